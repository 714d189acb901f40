/*
 * Builds a numeric PIN keypad as a custom LinearLayout. At construction it picks one of two keypad
 * layouts from a stored preference, inflates it and adds it as a child. It then collects ten digit
 * image buttons, their ten label text views and a delete control, and wires listeners to them.
 * Each click first runs vibrate() and then forwards a PinButtons value to the PinEntryView set
 * through setPinEntryView; until one is set, presses have no effect beyond vibration. With the
 * default layout, touch listeners also recolour a digit's label while it is held.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.pin;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;

/**
 * Reads PINPreferences at construction to choose the layout, and again on every touch and vibrate
 * call.
 */
public class PinKeyboardView extends LinearLayout {

    /**
     * Created in init and queried at event time. Changing the stored values later therefore
     * affects vibration and label colouring, but not which layout was already inflated.
     */
    PINPreferences preferences;
    /**
     * Indexed by digit: img[n] is the button for digit n, filled from ids pin0 to pin9 in
     * setupButtons.
     */
    ImageView[] img = new ImageView[10];
    /**
     * textViews[n] is the label paired with img[n], and the touch listener on img[n] recolours it.
     */
    TextView[] textViews = new TextView[10];
    TextView pinDelete;

    public PinKeyboardView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The two-argument constructor is the one layout inflation uses. Every constructor ends in
     * init so the keypad is built however the view is created.
     */
    public PinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The inflated keypad fills the width and takes only the height it needs.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // This instance backs the layout choice here and every later preference read in the
        // listeners and in vibrate().
        preferences = new PINPreferences(context);
        View keyboard;
        // A missing key reads as "", so the default layout is inflated. Any non-empty stored
        // value, for example a package name, selects activity_keyboard instead.
        if (!preferences.getPreference("fromOtherAppPackage", "").equals("")) {
            // Inflated with a null root, so the root's own XML layout params are not applied. The
            // params passed to addView below decide the size instead.
            keyboard = inflate(getContext(), R.layout.activity_keyboard, null);
        } else {
            keyboard = inflate(getContext(), R.layout.activity_keyboard_default, null);

        }
        keyboard.setVisibility(VISIBLE);
        // setupButtons must run before setupListeners because every listener call dereferences the
        // img and pinDelete fields. If the chosen layout lacks one of the ids, findViewById yields
        // null and setupListeners throws a NullPointerException.
        setupButtons(keyboard);
        setupListeners();
        // The keypad is attached only after its listeners are wired, using the match-parent width
        // and wrap-content height built above.
        addView(keyboard, layoutParams);
    }

    /**
     * Both keypad layouts must define pin0 to pin9, txt0 to txt9 and pinDelete. The array slot
     * equals the digit so the listeners can index by digit.
     */
    private void setupButtons(View view) {
        img[0] = view.findViewById(R.id.pin0);
        img[1] = view.findViewById(R.id.pin1);
        img[2] = view.findViewById(R.id.pin2);
        img[3] = view.findViewById(R.id.pin3);
        img[4] = view.findViewById(R.id.pin4);
        img[5] = view.findViewById(R.id.pin5);
        img[6] = view.findViewById(R.id.pin6);
        img[7] = view.findViewById(R.id.pin7);
        img[8] = view.findViewById(R.id.pin8);
        img[9] = view.findViewById(R.id.pin9);

        textViews[0] = view.findViewById(R.id.txt0);
        textViews[1] = view.findViewById(R.id.txt1);
        textViews[2] = view.findViewById(R.id.txt2);
        textViews[3] = view.findViewById(R.id.txt3);
        textViews[4] = view.findViewById(R.id.txt4);
        textViews[5] = view.findViewById(R.id.txt5);
        textViews[6] = view.findViewById(R.id.txt6);
        textViews[7] = view.findViewById(R.id.txt7);
        textViews[8] = view.findViewById(R.id.txt8);
        textViews[9] = view.findViewById(R.id.txt9);

        // pinDelete gets a click listener but no touch listener, so it has no press recolouring.
        pinDelete = view.findViewById(R.id.pinDelete);
    }

    /**
     * Registers two listeners per digit: a click listener that sends the key and a touch listener
     * that only changes label colour. The delete control gets only the click listener.
     */
    private void setupListeners() {
        // Every click runs vibrate() before sendKey, so feedback happens even when no entry view
        // is attached.
        img[0].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vibrate();
                sendKey(PinButtons.BUTTON_0);
            }
        });
        img[1].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vibrate();
                sendKey(PinButtons.BUTTON_1);
            }
        });
        img[2].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vibrate();
                sendKey(PinButtons.BUTTON_2);
            }
        });
        img[3].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vibrate();
                sendKey(PinButtons.BUTTON_3);
            }
        });
        img[4].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vibrate();
                sendKey(PinButtons.BUTTON_4);
            }
        });
        img[5].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vibrate();
                sendKey(PinButtons.BUTTON_5);
            }
        });
        img[6].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vibrate();
                sendKey(PinButtons.BUTTON_6);
            }
        });
        img[7].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vibrate();
                sendKey(PinButtons.BUTTON_7);
            }
        });
        img[8].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vibrate();
                sendKey(PinButtons.BUTTON_8);
            }
        });
        img[9].setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vibrate();
                sendKey(PinButtons.BUTTON_9);
            }
        });
        // Sends BUTTON_DELETE through the same path as digits; what deletion does is left to
        // PinEntryView.
        pinDelete.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                vibrate();
                sendKey(PinButtons.BUTTON_DELETE);
            }
        });

        // Returning false leaves the touch event unconsumed, so the view still sees the press and
        // the click listener above still fires.
        img[0].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The preference is re-read on each touch, so recolouring applies only while
                // "fromOtherAppPackage" is empty, matching the default layout chosen in init.
                if (preferences.getPreference("fromOtherAppPackage", "").equals("")) {
                    // The press turns the label white and the release turns it black; other
                    // actions such as ACTION_MOVE leave the colour unchanged.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        textViews[0].setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        textViews[0].setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
                return false;
            }
        });
        img[1].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (preferences.getPreference("fromOtherAppPackage", "").equals("")) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        textViews[1].setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        textViews[1].setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
                return false;
            }
        });
        img[2].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (preferences.getPreference("fromOtherAppPackage", "").equals("")) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        textViews[2].setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        textViews[2].setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
                return false;
            }
        });
        img[3].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (preferences.getPreference("fromOtherAppPackage", "").equals("")) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        textViews[3].setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        textViews[3].setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
                return false;
            }
        });
        img[4].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (preferences.getPreference("fromOtherAppPackage", "").equals("")) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        textViews[4].setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        textViews[4].setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
                return false;
            }
        });
        img[5].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (preferences.getPreference("fromOtherAppPackage", "").equals("")) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        textViews[5].setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        textViews[5].setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
                return false;
            }
        });
        img[6].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (preferences.getPreference("fromOtherAppPackage", "").equals("")) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        textViews[6].setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        textViews[6].setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
                return false;
            }
        });
        img[7].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (preferences.getPreference("fromOtherAppPackage", "").equals("")) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        textViews[7].setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        textViews[7].setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
                return false;
            }
        });
        img[8].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (preferences.getPreference("fromOtherAppPackage", "").equals("")) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        textViews[8].setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        textViews[8].setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
                return false;
            }
        });
        img[9].setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (preferences.getPreference("fromOtherAppPackage", "").equals("")) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        textViews[9].setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        textViews[9].setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    }
                }
                return false;
            }
        });
    }

    /**
     * Looks up the system Vibrator on each call rather than caching it.
     */
    public void vibrate() {
        // Only the exact string "1" gives a 20 ms pulse. Any other value, including the "0"
        // default for a missing key, makes a vibrate call with a duration of 0.
        if (preferences.getPreference("vibrate", "0").equals("1")) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(20);
        } else {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(0);
        }
    }

    private PinKeyboardListener listener;
    /**
     * Target of every key press; null until setPinEntryView is called.
     */
    private PinEntryView pinEntryView;

    /**
     * Forwards one button to the attached entry view. Any exception thrown by PinEntryView.sendKey
     * is caught and printed here, so it never propagates into the click listener.
     */
    private void sendKey(PinButtons button) {

        try {
            if (pinEntryView != null) {
                pinEntryView.sendKey(button);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passing null detaches the entry view; later presses are then ignored by sendKey.
     */
    public void setPinEntryView(PinEntryView view) {
        // Replaces any previously attached view, so only the latest one receives presses.
        pinEntryView = view;
    }

}
