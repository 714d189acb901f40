/*
 * Shows a pattern lock screen and, when the pattern matches the stored password, either opens
 * MainActivity or closes itself to release another app that was being locked. When the saved
 * "fromOtherAppPackage" preference is non-empty, the status bar, background and icons take the
 * theme picked by "gridPosition". Wrong patterns are counted, and if the intruder option is on,
 * one failure triggers a hidden front-camera photo. The photo arrives in onImageCapture, is
 * written to external storage, and is recorded through DBHelper. The shared preferences and the
 * static SplashActivity.unlockingOtherApp flag carry the "unlocking another app" state, and every
 * exit path resets them.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidhiddencamera.CameraConfig;
import com.androidhiddencamera.HiddenCameraActivity;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.DBHelper;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.Intruder;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.util.AppUtil;
import darkshadow.secret.lock.app.security.diy.theme.protector.util.OnSwipeTouchListener;
import darkshadow.secret.lock.app.security.diy.theme.protector.widget.Lock9View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PatternUnlockActivity extends HiddenCameraActivity {

    DBHelper db;
    LinearLayout main;
    Lock9View lock9View;
    PINPreferences prefs;
    ImageView app, imgdot;
    TextView txtforgot, name_lock, txtMsg, appName;
    /**
     * Built in initView and passed to startCamera, so initView must run before any camera start.
     */
    private CameraConfig mCameraConfig;
    /**
     * Set only inside store, so onImageCapture must call store before it reads this to build the
     * database path.
     */
    private String dirPath;
    private File dir;
    /**
     * Asset file names under "theme_bg", indexed by the chosen theme position in setData.
     */
    private List<String> data = new ArrayList<>();
    /**
     * Counts wrong patterns since this activity was created; it is never reset, so each intruder
     * threshold fires at most once per screen.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();

        // Lets the window paint its own status bar colour, which setStatusBarColor below needs in
        // order to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);


        prefs = new PINPreferences(getApplicationContext());

        // Themes the status bar only on Lollipop and later, and only while another app's package
        // is being locked. Positions "0" to "9" map to theme1 to theme10; any other value keeps
        // the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) if (!prefs.getPreference("fromOtherAppPackage", "").equals(""))
            if (prefs.getPreference("gridPosition", "0").equals("0")) {
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme1));
            } else if (prefs.getPreference("gridPosition", "0").equals("1")) {
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme2));
            } else if (prefs.getPreference("gridPosition", "0").equals("2")) {
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme3));
            } else if (prefs.getPreference("gridPosition", "0").equals("3")) {
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme4));
            } else if (prefs.getPreference("gridPosition", "0").equals("4")) {
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme5));
            } else if (prefs.getPreference("gridPosition", "0").equals("5")) {
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme6));
            } else if (prefs.getPreference("gridPosition", "0").equals("6")) {
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme7));
            } else if (prefs.getPreference("gridPosition", "0").equals("7")) {
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme8));
            } else if (prefs.getPreference("gridPosition", "0").equals("8")) {
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme9));
            } else if (prefs.getPreference("gridPosition", "0").equals("9")) {
                window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme10));
            }
        setContentView(R.layout.activity_pattern);
        // Views must be bound before ClickMethod, setData and the listeners below use them.
        // initView must also run before startCamera reads mCameraConfig.
        BindControl();
        ClickMethod();
        initView();
        setData();
        // Request code 101 is the one onRequestPermissionsResult checks before starting the camera
        // after a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            //Start camera preview
            startCamera(mCameraConfig);
        } else {

            //Request camera permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        }
        // Tapping the dots icon reveals the "forgot" link, and touching the main layout hides it
        // again.
        imgdot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtforgot.setVisibility(View.VISIBLE);
            }
        });
        // Opens the security-question dialog and hides the link, so it has to be revealed again
        // through the dots icon.
        txtforgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisplayAlert();
                txtforgot.setVisibility(View.GONE);
            }
        });
        // The swipe callbacks do nothing; only onTouch matters here, hiding the forgot link on any
        // touch before the base class handles the event.
        main.setOnTouchListener(new OnSwipeTouchListener(this) {
            public boolean onTouch(View v, MotionEvent event) {
                txtforgot.setVisibility(View.GONE);
                return super.onTouch(v, event);
            }

            public void onSwipeRight() {
            }

            public void onSwipeLeft() {
            }

            public void onSwipeTop() {
            }

            public void onSwipeBottom() {
            }

        });
    }

    /**
     * Recovery path: a correct answer to the saved security question opens MainActivity without
     * the pattern.
     */
    private void DisplayAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.security_activity);
        final String question = prefs.getPreference("question", "");
        final String savedAnswer = prefs.getPreference("answer", "");
        TextView text = (TextView) dialog.findViewById(R.id.txt_que);
        text.setVisibility(View.VISIBLE);
        text.setText(question);
        final EditText ans = (EditText) dialog.findViewById(R.id.edit_ans);
        dialog.show();
        Button btnsave = (Button) dialog.findViewById(R.id.btnsave);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check the given value
                if (ans.getText().toString().trim().isEmpty()) {
                    // Blank or whitespace-only input never reaches the comparison.
                    ans.setError("Required");
                    ans.requestFocus();
                } else {

                    hideSoftKeyboard(ans);

                    // Compared untrimmed and case-sensitive, so "blue " does not match a saved
                    // "blue" even though it passed the blank check.
                    if (ans.getText().toString().equals(savedAnswer)) {
                        Intent in = new Intent(getApplicationContext(), MainActivity.class);
                        // Marks MainActivity as reached through the answer; both this activity and
                        // the dialog are closed afterwards.
                        in.putExtra("id", "1");
                        startActivity(in);
                        finish();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(PatternUnlockActivity.this, "Pleaze Enter correct ans", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void hideSoftKeyboard(EditText editText) {
        // A null field is ignored rather than passed to the input manager.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Colours the screen for the locked app or for this app itself, then shows the icon of
     * whichever package is being unlocked.
     */
    private void setData() {
        try {
            if (!prefs.getPreference("fromOtherAppPackage", "").equals("")) {
                name_lock.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                txtMsg.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                // The theme position picks a background asset: 9 wraps to index 0 and the others
                // use i + 1. For example, position 3 loads data.get(4).
                int i = Integer.parseInt(prefs.getPreference("gridPosition", "0"));
                data = AppUtil.listFiles("theme_bg", getApplicationContext());
                Bitmap bitmap;
                if (i == 9) {
                    bitmap = AppUtil.getImageFromAssest(data.get(0), PatternUnlockActivity.this);
                } else {
                    bitmap = AppUtil.getImageFromAssest(data.get(i + 1), PatternUnlockActivity.this);
                }
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    main.setBackground(drawable);
                else
                    main.setBackgroundDrawable(drawable);
                // A LightingColorFilter with white as both multiply and add pushes every channel
                // to full, so the dots icon turns solid white on the themed background.
                Drawable myIcon = getResources().getDrawable(R.drawable.dots);
                int white = ContextCompat.getColor(getApplicationContext(), R.color.white);
                ColorFilter filter = new LightingColorFilter(white, white);
                myIcon.setColorFilter(filter);
                imgdot.setImageDrawable(myIcon);
            } else {
                // When no other app is locked, the dots are forced to black by the same filter
                // trick, for the unthemed layout.
                Drawable myIcon = getResources().getDrawable(R.drawable.dots);
                int black = ContextCompat.getColor(getApplicationContext(), R.color.black);
                ColorFilter filter = new LightingColorFilter(black, black);
                myIcon.setColorFilter(filter);
                imgdot.setImageDrawable(myIcon);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Falls back to this app's own package name from resources when no other package is
            // stored. An unknown package only logs the error and leaves the icon unchanged.
            Drawable icon = getPackageManager().getApplicationIcon(prefs.getPreference("fromOtherAppPackage", getResources().getString(R.string.pac_name)));
            app.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();

        //This is called when the user press the home button.
        SplashActivity.unlockingOtherApp = 0;
        // Clears the locked-app markers so a later launch starts unthemed and without the "from
        // other app" state.
        prefs.setPrefrence("fromOtherApp", "0");
        prefs.setPrefrence("fromOtherAppPackage", "");
    }

    private void initView() {
        db = new DBHelper(getApplicationContext());
        // Front camera with a 270 degree rotation; the other two values are passed to the library
        // builder as they stand.
        mCameraConfig = new CameraConfig()
                .getBuilder(this)
                .setCameraFacing(1) // front camera
                .setCameraResolution(7821)
                .setImageFormat(849)
                .setImageRotation(270)
                .build();
    }

    private void BindControl() {
        lock9View = (Lock9View) findViewById(R.id.lock_9_view);
        main = (LinearLayout) findViewById(R.id.main_Layout);
        app = (ImageView) findViewById(R.id.app);
        txtforgot = (TextView) findViewById(R.id.txtforgot);
        name_lock = (TextView) findViewById(R.id.name_lock);
        txtMsg = (TextView) findViewById(R.id.txtMsg);
        appName = (TextView) findViewById(R.id.appName);
        imgdot = (ImageView) findViewById(R.id.imgForgot);

    }

    /**
     * Only pattern completion is handled; the listener receives the drawn pattern as a string to
     * compare with the stored "password".
     */
    private void ClickMethod() {
        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                String savedPassword = prefs.getPreference("password", "");

                if (password.equals(savedPassword)) {
                    // The value 10 means another app is being unlocked. The task is closed instead
                    // of opening MainActivity, and the flag and preferences are reset first so the
                    // next lock starts clean.
                    if (SplashActivity.unlockingOtherApp == 10) {
                        SplashActivity.unlockingOtherApp = 0;

                        prefs.setPrefrence("fromOtherApp", "0");
                        prefs.setPrefrence("fromOtherAppPackage", "");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            finishAndRemoveTask();

                        // finishAndRemoveTask runs only on Lollipop and later, while
                        // finishAffinity and finish always run as the fallback.
                        finishAffinity();
                        finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    }
                } else {
                    // Intruder photos are taken only when the "intruder" preference is "1".
                    if (prefs.getPreference("intruder", "0").equals("1")) {
                        String intruderTime = prefs.getPreference("intruderTime", "2 times");
                        // The threshold is the first word of a setting such as "2 times": it
                        // splits to "2", so the photo is taken on exactly the second failure.
                        String[] splited = intruderTime.split("\\s+");
                        count++;
                        if (count == Integer.parseInt(splited[0]))
                            takePicture();
                    }
                    Toast.makeText(PatternUnlockActivity.this, "Pattern doesn't match,try again", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The value "110" in "fromOtherApp" means back was pressed on another app's lock. The markers
     * are cleared and the home screen is launched before this activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (SplashActivity.unlockingOtherApp == 10)
            SplashActivity.unlockingOtherApp = 0;

        if (prefs.getPreference("fromOtherApp", "").equals("110")) {

            prefs.setPrefrence("fromOtherApp", "0");
            prefs.setPrefrence("fromOtherAppPackage", "");

            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_HOME);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(i);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The library delivers the captured file here. It is decoded as RGB_565, re-saved as a hidden
     * PNG named after the current time, and logged with the date, time and locked package.
     */
    @Override
    public void onImageCapture(@NonNull File imageFile) {

        //Get bitmap from image stored at image file path
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmOptions);

        final Calendar c = Calendar.getInstance();
        SimpleDateFormat mdformat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");

        String strTime = mdformat.format(c.getTime());
        String pacName;

        // Records the other app's package only while "fromOtherApp" is "110"; otherwise the photo
        // is attributed to this app.
        if (prefs.getPreference("fromOtherApp", "").equals("110")) {
            pacName = prefs.getPreference("fromOtherAppPackage", "");
        } else {
            pacName = getResources().getString(R.string.pac_name);
        }


        Date now = new Date();
        // For example, a capture at 14:05:09 on 3 March 2024 gives "2024-03-03_14-05-09.png".
        String fileName = DateFormat.format("yyyy-MM-dd_HH-mm-ss", now) + ".png";
        store(bitmap, fileName);
        // The path matches the file store wrote: the folder, then a dot, then the file name. store
        // must therefore run first, because it sets dirPath.
        db.addIntruderInfo(new Intruder(dirPath + "." + fileName, pacName, simpledateformat.format(c.getTime()), strTime, "1"));
    }

    public void store(Bitmap bm, String fileName) {
        // A dot-prefixed folder on external storage; mkdirs creates it on first use.
        dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Secret AppLock/";
        dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The leading dot hides the file from ordinary directory listings.
        File file = new File(dirPath, "." + fileName);
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 85 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraError(int errorCode) {
        switch (errorCode) {
            case 1122:
                //Camera open failed
                Toast.makeText(this, "Cannot open camera.", Toast.LENGTH_LONG).show();
                break;
            case 9854:
                //Image write failed
                Toast.makeText(this, "Cannot write image captured by camera.", Toast.LENGTH_LONG).show();
                break;
            case 5472:
                //camera permission is not available
                Toast.makeText(this, "Camera permission not available.", Toast.LENGTH_LONG).show();
                break;
            case 8722:
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 101) {
            // An empty result array, which happens when the request is interrupted, is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Start camera preview
                startCamera(mCameraConfig);
            } else {
                Toast.makeText(this, "Camera permission denied.", Toast.LENGTH_LONG).show();
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
