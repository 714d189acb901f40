/*
 * Sets a pattern in two steps. The first draw, if long enough, restarts this same activity with
 * the pattern in the "confirmPassword" extra. The second draw must match it before it is saved as
 * password with passwordType "2". What follows depends on static flags: AppUtil.Identify 10 opens
 * a security-question dialog whose answer is stored before going to MainActivity; otherwise the
 * screen finishes, resetting SettingFragment.setting when it was 1. The question list joins a
 * string array, questions saved as PINPreferences favorites, and a final "Create a Question?"
 * entry that opens a dialog for a custom question. On Android M and later it also asks for the
 * draw-overlay permission when that is not granted.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.fragment.SettingFragment;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.util.AppUtil;
import darkshadow.secret.lock.app.security.diy.theme.protector.widget.Lock9View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class PatternLockActivity extends AppCompatActivity {
    Lock9View lock9View;
    TextView name_lock;
    LinearLayout main;
    LinearLayout textLayout;
    PINPreferences p;
    private Bundle extras;
    private String id;
    private List<String> data = new ArrayList<String>();
    /**
     * Backing list of the spinner adapter, rebuilt by getSpinnerData; addQue searches it for a
     * newly added question.
     */
    private ArrayList<String> listFinal;
    private List<String> list = new ArrayList<String>();
    /**
     * Question currently chosen in the spinner, set by its selection listener and read by the save
     * button.
     */
    private String que;
    private Spinner spinner;
    TextView txtMsg;
    int pos;
    LinearLayout linForgot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // These window calls must come before setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//Remove notification bar


        setContentView(R.layout.activity_pattern);
        BindControl();
        ClickMethod();
        // InitView creates p here; the pattern callback only uses it later, once a pattern is
        // finished.
        InitView();
        extras = getIntent().getExtras();
        // An empty id marks the first draw; a non-empty one holds the pattern that must be
        // matched.
        if (extras == null || !extras.containsKey("confirmPassword")) {
            id = "";
        } else {
            id = extras.getString("confirmPassword");
            txtMsg.setText("Please draw gestures password again");
        }
        checkDrawOverlayPermission();
    }

    private void BindControl() {
        lock9View = (Lock9View) findViewById(R.id.lock_9_view);
        name_lock = (TextView) findViewById(R.id.name_lock);
        txtMsg = (TextView) findViewById(R.id.txtMsg);
        main = (LinearLayout) findViewById(R.id.main_Layout);
        textLayout = (LinearLayout) findViewById(R.id.textLayout);
        linForgot = (LinearLayout) findViewById(R.id.linForgot);


    }

    public void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                // Opens the system overlay-permission page for this package, with request code
                // 200.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }

        }
    }

    private void ClickMethod() {
        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                // Confirm step: a pattern that does not match is ignored without a message, so the
                // user can draw again.
                if (!id.equals("")) {
                    if (id.equals(password)) {

                        p.setPrefrence("passwordType", "2");
                        p.setPrefrence("password", password);
                        Toast.makeText(getApplicationContext(), "Pattern set", Toast.LENGTH_LONG).show();
                        // Identify is reset to 0 and gridPosition set to "0" before the question
                        // dialog is shown.
                        if (AppUtil.Identify == 10) {//Identify code 10 for set AnswerQue Dialog
                            AppUtil.Identify = 0;
                            p.setPrefrence("gridPosition", "0");
                            DisplayAlert();
                        } else if (SettingFragment.setting == 1) {
                            SettingFragment.setting = 0;
                            finish();
                        } else {
                            finish();
                        }

                    }
                } else {
                    // First step: the pattern string must be longer than 3 characters; shorter
                    // ones get a toast.
                    if (password.length() > 3) {
                        Intent i = new Intent(PatternLockActivity.this, PatternLockActivity.class);
                        i.putExtra("confirmPassword", password);
                        // Disabling the transitions around start and finish makes the restart look
                        // like the same screen.
                        overridePendingTransition(0, 0);
                        startActivity(i);
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        Toast.makeText(PatternLockActivity.this, "select at least 4 dots", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void DisplayAlert() {
        // A dialog with no title that cannot be closed by tapping outside it, so the question must
        // be answered.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_activity);
        dialog.setCanceledOnTouchOutside(false);
        spinner = (Spinner) dialog.findViewById(R.id.spinQue);
        spinner.setVisibility(View.VISIBLE);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                que = parentView.getItemAtPosition(position).toString();
                // Choosing the last entry opens the custom-question dialog at once.
                if (que.equals("Create a Question?")) {
                    addQue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        String[] array = getResources().getStringArray(R.array.que_arrays);

        // Arrays.asList gives a fixed-size list; getSpinnerData copies it into listFinal instead
        // of changing it.
        list = Arrays.asList(array);
        getSpinnerData();
        final EditText ans = (EditText) dialog.findViewById(R.id.edit_ans);

        dialog.show();


        Button btnsave = (Button) dialog.findViewById(R.id.btnsave);

        btnsave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard(ans);
                // A blank answer is rejected. If the create entry is still selected, the question
                // creator opens again instead of saving.
                if (ans.getText().toString().trim().isEmpty()) {
                    ans.setError("Required");
                    ans.requestFocus();
                } else if (que.equals("Create a Question?")) {
                    addQue();
                } else {

                    // Question and answer are stored, then the app goes to MainActivity and this
                    // screen closes.
                    p.setPrefrence("question", que);
                    p.setPrefrence("answer", ans.getText().toString());
                    dialog.dismiss();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();

                }
            }
        });

    }

    private void getSpinnerData() {
        // getFavorites may return null; then the list holds only the built-in questions and the
        // create entry.
        List<String> create = p.getFavorites(this);

        listFinal = new ArrayList<>();
        listFinal.addAll(list);
        if (create != null) {
            listFinal.addAll(create);
        }
        // The create entry is always added last, after the saved questions.
        listFinal.add("Create a Question?");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listFinal);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

    }

    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }

    public void addQue() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        par.gravity = Gravity.CENTER;
        par.setMargins(10, 10, 10, 10);
        final TextView input = new TextView(this);
        input.setText("Enter security Que");
        input.setTextSize(20);
        input.setLayoutParams(par);
        input.setPadding(6, 10, 6, 6);

        final EditText answerInput = new EditText(this);
        answerInput.setTextSize(20);
        answerInput.setLayoutParams(par);
        answerInput.setPadding(6, 6, 6, 6);

        Button saveButton = new Button(this);
        saveButton.setText("Save");
        saveButton.setTextSize(20);
        saveButton.setLayoutParams(par);
        saveButton.setPadding(6, 6, 6, 6);


        layout.addView(input);
        layout.addView(answerInput);
        layout.addView(saveButton);
        final MaterialDialog mMaterialDialog = new MaterialDialog(this)
                .setView(layout);
        mMaterialDialog.setCanceledOnTouchOutside(true);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!answerInput.getText().toString().trim().isEmpty()) {
                    listFinal.clear();
                    // The new question is saved as a favorite and the list is rebuilt, so it comes
                    // just before the create entry. The loop finds its first index for the
                    // selection, or leaves 0 if it is absent. Example: 5 built-in questions and no
                    // favorites put the new one at index 5 and the create entry at 6.
                    p.addFavorite(PatternLockActivity.this, answerInput.getText().toString());
                    mMaterialDialog.dismiss();
                    getSpinnerData();
                    int pos = 0;
                    for (int i = 0; i < listFinal.size(); i++) {

                        if (listFinal.get(i).equals(answerInput.getText().toString())) {
                            pos = i;
                            break;
                        }
                    }
                    // Setting the selection fires the listener, which updates que to the new
                    // question.
                    spinner.setSelection(pos);

                } else {
                    answerInput.setError("Required");

                }
            }
        });
        mMaterialDialog.show();

    }

    private void InitView() {
        linForgot.setVisibility(View.GONE);
        p = new PINPreferences(getApplicationContext());
    }

    @Override
    public void onBackPressed() {
        // Going back clears Identify, so a later successful pattern does not open the question
        // dialog.
        AppUtil.Identify = 0;
        super.onBackPressed();
    }


}
