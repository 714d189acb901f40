/*
 * Builds the lock settings screen and keeps it in step with the values stored through
 * PINPreferences. onCreateView binds the views, attaches the listeners and starts loading an
 * interstitial ad; onResume then copies the stored values into the switches and labels, so
 * bindControl must run before both clickMethod and initView. Switch and dialog listeners write
 * string values such as "1"/"0" or "2 times" back under fixed keys, and the lock-type row opens a
 * chooser that launches the pattern or PIN activity. A separate dialog saves a security question
 * and answer, and custom questions are added through a second dialog that rebuilds the shared
 * spinner list.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.DisplayIntruder;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.PatternLockActivity;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.PinLockActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class SettingFragment extends Fragment {
    SwitchCompat switchVibrate, switchIntruder, switchPattern;
    private Spinner spinner;
    /**
     * Text of the spinner item last reported by the security question dialog's listener; the save
     * button reads it to decide between saving and opening the add-question dialog.
     */
    public String que;
    /**
     * Questions from the resource array; Arrays.asList gives a fixed-size list, so the spinner is
     * fed from listFinal instead.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Spinner contents in order: resource questions, then saved custom questions, then the "Create
     * a Question?" entry last.
     */
    private ArrayList<String> listFinal = new ArrayList<>();
    LinearLayout txtcngque, captureTime, txtchange;
    /**
     * Static flag that the lock-type chooser sets to 1 just before starting the pattern or PIN
     * activity; nothing in this class resets it.
     */
    public static int setting = 0;
    PINPreferences pinPreferences;
    private InterstitialAd interstitial;
    TextView txtCapture, intruderTime, lockType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_setting, container, false);
        pinPreferences = new PINPreferences(getContext());
        // Order matters: bindControl fills the view fields that clickMethod attaches listeners to,
        // and pinPreferences must exist before any listener can run.
        bindControl(v);
        clickMethod();
        // The ad is only requested here; it is shown later from the lock-type dialog if it has
        // finished loading by then.
        displayIntertatialAds();
        return v;
    }

    private void displayIntertatialAds()
    {
        // Any exception while creating or loading the ad is printed and swallowed so the screen
        // still opens; the lock-type dialog checks interstitial for null and isLoaded() before
        // showing it.
        try {

            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId( getResources().getString(R.string.google_interstitial));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")

                    .addTestDevice("").build();

            interstitial.loadAd(adRequest);
            // These overrides only forward to AdListener and add no behaviour; no new ad is
            // requested after one closes.
            interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {



                    super.onAdClosed();
                }
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                }



                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    super.onAdOpened();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void clickMethod() {
        txtcngque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayAlert();
            }
        });

        //Capture
        txtCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), DisplayIntruder.class));

            }
        });

        captureTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialog);
                dialog.setTitle("Incorrect code entries");
                final RadioGroup radioTime = (RadioGroup) dialog.findViewById(R.id.radioSex);

                // Preselects the radio button matching the stored count: "1 time" → child 0, "2
                // times" → child 1, "3 times" → child 2, "4 times" → child 3; any other stored
                // text leaves none checked. The child order in the dialog layout must match this
                // mapping.
                if (pinPreferences.getPreference("intruderTime", "2 times").equals("2 times")) {
                    RadioButton rButton = (RadioButton) radioTime.getChildAt(1);
                    rButton.setChecked(true);
                } else if (pinPreferences.getPreference("intruderTime", "2 times").equals("1 time")) {
                    RadioButton rButton = (RadioButton) radioTime.getChildAt(0);
                    rButton.setChecked(true);
                } else if (pinPreferences.getPreference("intruderTime", "2 times").equals("3 times")) {
                    RadioButton rButton = (RadioButton) radioTime.getChildAt(2);
                    rButton.setChecked(true);
                } else if (pinPreferences.getPreference("intruderTime", "2 times").equals("4 times")) {
                    RadioButton rButton = (RadioButton) radioTime.getChildAt(3);
                    rButton.setChecked(true);
                }

                // Attached after the preselection, so the setChecked calls above do not save and
                // close the dialog. Picking a button stores its visible text, e.g. "3 times",
                // updates the label and dismisses, so the button labels must be exactly the
                // strings matched above.
                radioTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // find which radio button is selected
                        int selectedId = radioTime.getCheckedRadioButtonId();

                        // find the radiobutton by returned id
                        RadioButton radioButton = (RadioButton) dialog.findViewById(selectedId);
                        pinPreferences.setPrefrence("intruderTime", radioButton.getText().toString());
                        intruderTime.setText(pinPreferences.getPreference("intruderTime", "2 times"));
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

        switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored as "1"/"0"; initView reads it back with default "0", so the switch starts
                // off when nothing is stored.
                if (isChecked) {
                    pinPreferences.setPrefrence("vibrate", "1");

                } else {
                    pinPreferences.setPrefrence("vibrate", "0");
                }
            }
        });

        switchIntruder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The request is made on every toggle, on or off, while either storage permission
                // is missing; the preference is saved right away whatever the user answers, and
                // the result for request code 200 goes to the host activity.
                String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!hasPermissions(getContext(), PERMISSIONS)) {
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, 200);

                }
                if (isChecked) {
                    pinPreferences.setPrefrence("intruder", "1");
                } else {
                    pinPreferences.setPrefrence("intruder", "0");
                }
            }
        });
        switchPattern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // initView reads this key with default "1", so with nothing stored the switch
                // shows on.
                if (isChecked) {
                    pinPreferences.setPrefrence("patternLineVisibility", "1");
                } else {
                    pinPreferences.setPrefrence("patternLineVisibility","0");
                }
            }
        });
        txtchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(getContext());
                // requestFeature has to come before setContentView, or the window throws.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.change_pass_dialog);

                LinearLayout linPattern = (LinearLayout) dialog.findViewById(R.id.linPattern);
                LinearLayout linPin = (LinearLayout) dialog.findViewById(R.id.linPin);
                              dialog.show();

                // When the ad is ready, a full-screen "Loading Ads" progress dialog covers the
                // chooser for 1000 ms and then the ad is shown; if the progress dialog has already
                // been dismissed by then, the ad is skipped.
                if(interstitial != null && interstitial.isLoaded()) {
                    final ProgressDialog pd = new ProgressDialog(getActivity());
                    pd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    pd.setMessage("Loading Ads");
                    pd.show();
                    Handler handler = new Handler();
                    Runnable r = new Runnable() {
                        public void run() {
                            if (pd != null && pd.isShowing()) {
                                pd.dismiss();
                                interstitial.show();
                            }
                        }
                    };
                    handler.postDelayed(r, 1000);
                }

                linPattern.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set before the activity starts and the chooser closes; the
                        // PIN branch below follows the same steps.
                        setting=1;
                        startActivity(new Intent(getContext(),PatternLockActivity.class));
                        dialog.dismiss();
                    }
                });
                linPin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setting=1;
                        startActivity(new Intent(getContext(),PinLockActivity.class));

                        dialog.dismiss();
                    }
                });

            }
        });

    }

    private void initView() {
        // Runs on each resume, so values changed on other screens show on return. Because
        // listeners are attached in onCreateView first, a setChecked that changes a switch fires
        // its listener, which rewrites the same value; for the intruder switch this can also
        // trigger the permission request.
        if (pinPreferences.getPreference("vibrate", "0").equals("1")) {
            switchVibrate.setChecked(true);
        } else {
            switchVibrate.setChecked(false);
        }
        if (pinPreferences.getPreference( "patternLineVisibility","1").equals("1")) {
            switchPattern.setChecked(true);
        } else {
            switchPattern.setChecked(false);
        }

        if (pinPreferences.getPreference("intruder", "0").equals("1")) {
            switchIntruder.setChecked(true);
        } else {
            switchIntruder.setChecked(false);
        }
        // When nothing is stored the read returns the blank default, so "2 times" is written once
        // and the label and the radio dialog start from the same value.
        if (pinPreferences.getPreference("intruderTime", "").equals("")) {
            pinPreferences.setPrefrence("intruderTime", "2 times");
        }
        intruderTime.setText(pinPreferences.getPreference("intruderTime", "2 times"));

        // Only "2" counts as pattern; any other value, including none stored, shows "Number".
        if (pinPreferences.getPreference("passwordType","").equals("2")) {
            lockType.setText("Pattern");
        } else{
            lockType.setText("Number");
        }

    }
    private void bindControl(View v) {
        txtchange=(LinearLayout)v.findViewById(R.id.change_pass);
        intruderTime=(TextView)v.findViewById(R.id.intruderTime);
        lockType=(TextView)v.findViewById(R.id.lockType);
        txtCapture=(TextView)v.findViewById(R.id.txtCapture);
        txtcngque = (LinearLayout) v.findViewById(R.id.txtcngque);
        captureTime = (LinearLayout) v.findViewById(R.id.captureTime);

        switchPattern = (SwitchCompat) v.findViewById(R.id.switch_pattern);
        switchVibrate = (SwitchCompat) v.findViewById(R.id.switch_vibrate);
        switchIntruder = (SwitchCompat) v.findViewById(R.id.switch_intruder);

    }

    /**
     * Touching outside does not close this dialog; in this code only a successful save dismisses
     * it.
     */
    private void DisplayAlert() {
        final Dialog dialog = new Dialog(getContext());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_activity);
        dialog.setCanceledOnTouchOutside(false);

        spinner = (Spinner) dialog.findViewById(R.id.spinQue);
        spinner.setVisibility(View.VISIBLE);
        // Choosing the last entry, "Create a Question?", opens addQue instead of keeping that text
        // as a question.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                que = parentView.getItemAtPosition(position).toString();
                if (que.equals("Create a Question?")) {
                    addQue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        String[] array = getResources().getStringArray(R.array.que_arrays);
        // getSpinnerData copies this fixed-size list into a new ArrayList before appending, since
        // Arrays.asList cannot grow.
        list = Arrays.asList(array);
        getSpinnerData();

        final EditText ans = (EditText) dialog.findViewById(R.id.edit_ans);
        dialog.show();
        Button btnsave = (Button) dialog.findViewById(R.id.btnsave);

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(ans);
                // Blank or whitespace-only answers are rejected, but a valid answer is saved
                // untrimmed. If the "Create a Question?" entry is still selected, the add-question
                // dialog reopens instead of saving.
                if (ans.getText().toString().trim().isEmpty()) {
                    ans.setError("Required");
                    ans.requestFocus();
                } else if (que.equals("Create a Question?")) {
                    addQue();
                } else {
                    // Question and answer are stored together under fixed keys, overwriting any
                    // earlier pair.
                    pinPreferences.setPrefrence("question", que);
                    pinPreferences.setPrefrence("answer", ans.getText().toString());
                    dialog.dismiss();

                }
            }
        });
    }

    /**
     * Rebuilds listFinal from scratch and sets a new adapter on the current spinner. Example:
     * three resource questions and one saved custom question give five entries, with "Create a
     * Question?" at index 4. A null list from getFavorites just means no custom entries.
     */
    private void getSpinnerData() {
        List<String> create = pinPreferences.getFavorites(getContext());
        listFinal = new ArrayList<>();
        listFinal.addAll(list);

        if (create != null) {
            listFinal.addAll(create);

        }

        listFinal.add("Create a Question?");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, listFinal);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

    }

    /**
     * A null EditText is ignored; otherwise the keyboard attached to its window is closed.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Builds the dialog content in code; the label, field and button share one LayoutParams
     * instance, centred with 10-pixel margins.
     */
    public void addQue() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        par.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        par.setMargins(10, 10, 10, 10);

        TextView input = new TextView(getContext());
        input.setText("Enter security Que");
        input.setTextSize(20);
        input.setLayoutParams(par);
        input.setPadding(6, 10, 6, 6);

        final EditText answerInput = new EditText(getContext());
        answerInput.setTextSize(20);
        answerInput.setLayoutParams(par);
        answerInput.setPadding(6, 6, 6, 6);

        Button saveButton = new Button(getContext());
        saveButton.setText("Save");
        saveButton.setTextSize(20);
        saveButton.setLayoutParams(par);
        saveButton.setPadding(6, 6, 6, 6);

        layout.addView(input);
        layout.addView(answerInput);
        layout.addView(saveButton);

        final MaterialDialog mMaterialDialog = new MaterialDialog(getContext())
                .setView(layout);
        mMaterialDialog.setCanceledOnTouchOutside(true);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-blank question is stored through addFavorite, then the spinner list is
                // rebuilt and the new entry selected. With three resource questions and no earlier
                // custom ones, entering "Pet name?" gives [q0, q1, q2, "Pet name?", "Create a
                // Question?"], so pos becomes 3, provided getFavorites returns the added text. If
                // no entry matches, pos stays 0 and the first question is selected.
                if (!answerInput.getText().toString().trim().isEmpty()) {
                    listFinal.clear();

                    pinPreferences.addFavorite(getContext(), answerInput.getText().toString());

                    mMaterialDialog.dismiss();
                    getSpinnerData();
                    int pos = 0;
                    for (int i = 0; i < listFinal.size(); i++) {
                        if (listFinal.get(i).equals(answerInput.getText().toString())) {
                            pos = i;
                            break;
                        }
                    }
                    // Moves the security question spinner to the new entry so it shows as the
                    // current choice.
                    spinner.setSelection(pos);
                } else {
                    answerInput.setError("Required");
                }
            }
        });
        mMaterialDialog.show();
    }

    /**
     * Returns true below Android 6.0 (API 23), where permissions are granted at install, and also
     * when context or permissions is null. Otherwise it returns false at the first permission not
     * granted, e.g. write granted but read denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the switches and labels each time the fragment becomes visible again.
        initView();
    }
}
