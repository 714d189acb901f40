/*
 * Collects up to four key presses in a buffer and shows each one as a dot in a row above the
 * keypad that the view builds itself. When the fourth digit arrives, the buffer and the dots are
 * cleared before the PIN is handed on, so the next entry starts empty. Which listener gets the PIN
 * depends on the last mode set; with neither mode set, a full PIN is discarded.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;

/**
 * The PIN screen's entry: a row with one dot image per digit entered, above its own keypad. A PIN
 * has four digits. In setup mode the first PIN is entered and then confirmed; in authenticate mode
 * it is compared with the saved "password".
 */
public class PinViewImage extends LinearLayout implements PinEntryView {

    private static final int PIN_LENGTH = 4;

    /**
     * The digits entered so far; its length always equals the number of dot views in the row,
     * because every append and every delete changes both.
     */
    private final StringBuilder entered = new StringBuilder();
    private final LinearLayout dots;
    private final PINPreferences preferences;
    private PinEntrySetupListener setupListener;
    private PinEntryAuthenticationListener authenticationListener;
    /**
     * In setup mode, the first PIN while it waits for its confirmation; null otherwise.
     */
    private String firstPin;

    public PinViewImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        preferences = new PINPreferences(context);
        // 24 density-independent pixels in device pixels, e.g. 72 px at density 3; giving the row
        // twice that as its minimum height keeps its height while it holds no dots.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        dots.setMinimumHeight(2 * size);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        PinKeyboardView keyboard = new PinKeyboardView(context);
        // The keypad sends every press back to this view's sendKey.
        keyboard.setPinEntryView(this);
        addView(keyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setModeSetup(PinEntrySetupListener listener) {
        setupListener = listener;
        authenticationListener = null;
        // Resetting firstPin makes a half-finished setup start again from the first entry.
        firstPin = null;
        clear();
    }

    public void setModeAuthenticate(PinEntryAuthenticationListener listener) {
        authenticationListener = listener;
        setupListener = null;
        clear();
    }

    @Override
    public void sendKey(PinButtons button) {
        if (button == PinButtons.BUTTON_DELETE) {
            // Delete on an empty entry does nothing.
            if (entered.length() > 0) {
                entered.deleteCharAt(entered.length() - 1);
                dots.removeViewAt(dots.getChildCount() - 1);
            }
        } else if (button != PinButtons.BUTTON_DOT && entered.length() < PIN_LENGTH) {
            // The ordinal becomes the digit, so the first ten PinButtons constants must be the
            // digit keys 0 to 9, in that order.
            entered.append(button.ordinal());
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.pin_dot);
            // This padding is in raw pixels and is not scaled by density, unlike the row height.
            dot.setPadding(8, 0, 8, 0);
            dots.addView(dot);
            if (entered.length() == PIN_LENGTH) {
                String pin = entered.toString();
                // The entry is cleared before complete runs, so the dots are gone and the buffer
                // is empty by the time a listener reacts.
                clear();
                complete(pin);
            }
        }
    }

    private void complete(String pin) {
        if (authenticationListener != null) {
            // The saved "password" setting is read afresh on every attempt, so a change made
            // elsewhere applies at once.
            if (pin.equals(preferences.getPreference("password", ""))) {
                authenticationListener.onPinCorrect();
            } else {
                authenticationListener.onPinWrong();
            }
        } else if (setupListener != null) {
            if (firstPin == null) {
                firstPin = pin;
                setupListener.onPinEntered(pin);
            } else {
                // firstPin is cleared before the callbacks, so after a mismatch the next four
                // digits count as a new first PIN. For example, 1234 followed by 1243 calls
                // onPinConfirmed and then onPinMismatch; onPinConfirmed is called for every second
                // entry, matching or not.
                String first = firstPin;
                firstPin = null;
                setupListener.onPinConfirmed(pin);
                if (first.equals(pin)) {
                    setupListener.onPinSet(pin);
                } else {
                    setupListener.onPinMismatch();
                }
            }
        }
    }

    private void clear() {
        entered.setLength(0);
        dots.removeAllViews();
    }
}
