/*
 * Shows the PIN lock screen, either for this app or for another app being guarded, and reacts to
 * the PinViewImage results it registers for. Theme preferences choose the status bar colour,
 * background and tinting, and a hidden front-camera config is started once camera permission is
 * granted. Wrong PINs are counted so that a photo is taken at the configured attempt; the photo is
 * saved privately and logged through DBHelper. A correct PIN either releases the guarded app or
 * opens MainActivity, and a security-question dialog offers another way into MainActivity.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.ui;

import android.Manifest;
import android.app.Dialog;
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
import darkshadow.secret.lock.app.security.diy.theme.protector.pin.PinEntryAuthenticationListener;
import darkshadow.secret.lock.app.security.diy.theme.protector.pin.PinViewImage;
import darkshadow.secret.lock.app.security.diy.theme.protector.util.AppUtil;
import darkshadow.secret.lock.app.security.diy.theme.protector.util.OnSwipeTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PinUnlockActivity extends HiddenCameraActivity implements PinEntryAuthenticationListener {
    /**
     * Set only by store, so it is valid only after a picture has been written.
     */
    private String dirPath;
    DBHelper db;

    /**
     * Wrong PIN entries made in this activity instance, compared against the intruder threshold.
     */
    int count = 0;
    File dir;
    PINPreferences prefs;
    ImageView appIcon;
    PinViewImage pinview;
    private ImageView imgdot;
    private TextView appName;
    TextView txtforgot;

    LinearLayout main;
    // image variables..
    private List<String> data = new ArrayList<>();
    private CameraConfig mCameraConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        prefs = new PINPreferences(getApplicationContext());

        // Status bar colouring only runs when another app's package is being guarded; grid ids "0"
        // to "9" map to theme1 to theme10, and any other value keeps the window's default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String gridId = prefs.getPreference("gridPosition", "0");
            if (!prefs.getPreference("fromOtherAppPackage", "").equals("")) {
                if (gridId.equals("0")) {
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme1));
                } else if (gridId.equals("1")) {
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme2));

                } else if (gridId.equals("2")) {
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme3));
                } else if (gridId.equals("3")) {
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme4));
                } else if (gridId.equals("4")) {
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme5));
                } else if (gridId.equals("5")) {
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme6));
                } else if (gridId.equals("6")) {
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme7));

                } else if (gridId.equals("7")) {
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme8));
                } else if (gridId.equals("8")) {
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme9));
                } else if (gridId.equals("9")) {
                    window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.theme10));
                }

            }
        }
        db = new DBHelper(getApplicationContext());

        setContentView(R.layout.activity_pin);
        // Views must be bound before initView, setData and the listeners below touch them.
        BindControl();
        // Builds mCameraConfig, which startCamera needs below and in onRequestPermissionsResult.
        initView();

        setData();
        // Tapping the dots reveals the forgot link; any touch on the main layout hides it again.
        imgdot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                txtforgot.setVisibility(View.VISIBLE);

            }
        });

        txtforgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DisplayAlert();
                txtforgot.setVisibility(View.GONE);
            }
        });
        // Without permission, the camera is started later from onRequestPermissionsResult, using
        // the same request code 101.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera(mCameraConfig);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        }
        main.setOnTouchListener(new OnSwipeTouchListener(PinUnlockActivity.this) {
            public void onSwipeRight() {

            }

            public void onSwipeLeft() {

            }

            public void onSwipeBottom() {

            }

            public void onSwipeTop() {

            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                txtforgot.setVisibility(View.GONE);
                return super.onTouch(v, event);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving the lock screen drops the other-app unlock state that SplashActivity set.
        SplashActivity.unlockingOtherApp = 0;
        // When guarding another app ("110"), the guard state is cleared and the home screen is
        // opened instead of returning to the locked app.
        if (prefs.getPreference("fromOtherApp", "").equals("110")) {

            prefs.setPrefrence("fromOtherApp", "0");
            prefs.setPrefrence("fromOtherAppPackage", "");
            Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(homeIntent);
            super.onBackPressed();
        }
        super.onBackPressed();
    }

    /**
     * Applies the theme for a guarded app: a background image chosen by grid position. For this
     * app's own lock screen it instead uses black text and a black-tinted dots icon.
     */
    private void setData() {
        Bitmap b = null;

        if (!prefs.getPreference("fromOtherAppPackage", "").equals("")) {
            int pos = Integer.parseInt(prefs.getPreference("gridPosition", "0"));

            imgdot.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dots));
            try {
                data = AppUtil.listFiles("theme_bg", getApplicationContext());

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Position 9 wraps to the first asset, and every other position uses the next one; for
            // example, gridPosition "2" loads data.get(3).
            if (pos == 9) {
                b = AppUtil.getImageFromAssest(data.get(0), this);
            } else {
                b = AppUtil.getImageFromAssest(data.get(pos + 1), this);
            }
            Drawable draw = new BitmapDrawable(getResources(), b);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                main.setBackground(draw);
            } else {
                main.setBackgroundDrawable(draw);
            }
        } else {
            appName.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            Drawable myIcon = getResources().getDrawable(R.drawable.dots);
            int black = ContextCompat.getColor(getApplicationContext(), R.color.black);
            // LightingColorFilter multiplies RGB by black's zero channels and adds zero, so every
            // pixel becomes black while its alpha is kept.
            ColorFilter filter = new LightingColorFilter(black, black);
            myIcon.setColorFilter(filter);
            imgdot.setImageDrawable(myIcon);
        }

        try {
            // Shows the guarded app's icon, falling back to this app's own package name when no
            // package preference is stored; a name that cannot be found leaves the default image.
            Drawable icon = getPackageManager().getApplicationIcon(prefs.getPreference("fromOtherAppPackage", getResources().getString(R.string.pac_name)));
            appIcon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        prefs = new PINPreferences(getApplicationContext());
        // Front camera, image rotated by 270 degrees
        mCameraConfig = new CameraConfig()
                .getBuilder(this)
                .setCameraFacing(1)
                .setCameraResolution(7821)
                .setImageFormat(849)
                .setImageRotation(270)

                .build();
    }

    private void BindControl() {
        main = (LinearLayout) findViewById(R.id.mainLayout);
        pinview = (PinViewImage) findViewById(R.id.pinView);
        txtforgot = (TextView) findViewById(R.id.txtforgot);
        imgdot = (ImageView) findViewById(R.id.imgForgot);
        appName = (TextView) findViewById(R.id.appName);
        // Registers this activity to receive onPinCorrect and onPinWrong.
        pinview.setModeAuthenticate(this);
        appIcon = (ImageView) findViewById(R.id.app);
        prefs = new PINPreferences(this);


    }

    /**
     * Asks the stored security question and opens MainActivity with extra id "1" when the answer
     * matches.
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

                // Whitespace-only input is treated as empty, but the comparison below uses the
                // untrimmed text. It is exact and case-sensitive, so " cat" does not match "cat".
                if (ans.getText().toString().trim().isEmpty()) {
                    ans.setError("Required");
                    ans.requestFocus();
                } else {

                    hideSoftKeyboard(ans);
                    if (ans.getText().toString().equals(savedAnswer)) {
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        i.putExtra("id", "1");
                        startActivity(i);
                        // The dialog is dismissed after finish so it does not stay attached to the
                        // finishing activity.
                        PinUnlockActivity.this.finish();
                        dialog.dismiss();
                    } else {

                        Toast.makeText(PinUnlockActivity.this, "Pleaze Enter correct ans", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    public void hideSoftKeyboard(EditText editText) {
        // A null field is ignored; otherwise the keyboard is closed for the field's window.
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void onPinCorrect() {
        // A value of 10 means SplashActivity opened this screen for a guarded app. Clearing the
        // state and finishing the whole task lets the guarded app show again, while the normal
        // path opens MainActivity.
        if (SplashActivity.unlockingOtherApp == 10) {
            SplashActivity.unlockingOtherApp = 0;
            prefs.setPrefrence("fromOtherApp", "0");
            prefs.setPrefrence("fromOtherAppPackage", "");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // finishAndRemoveTask exists only from Lollipop, so older devices rely on
                // finishAffinity alone.
                finishAndRemoveTask();
            }
            finishAffinity();
            finish();
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }


    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        SplashActivity.unlockingOtherApp = 0;
        prefs.setPrefrence("fromOtherApp", "0");
        prefs.setPrefrence("fromOtherAppPackage", "");

    }

    @Override
    public void onPinWrong() {
        // Runs only when the intruder feature is set to "1". The threshold is the first word of
        // intruderTime, so "2 times" gives 2, and the picture is taken when count equals it.
        if (prefs.getPreference("intruder", "0").equals("1")) {
            String[] splited = prefs.getPreference("intruderTime", "2 times").split("\\s+");
            count++;

            if (count == Integer.parseInt(splited[0])) {
                takePicture();

            }
        }

    }

    @Override
    public void onImageCapture(@NonNull File imageFile) {


        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and no alpha, which halves the memory of the default
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        Calendar cal = Calendar.getInstance();
        // Time reads like "03:07 PM" and the date like day/month/year; both are stored in the
        // intruder record.
        SimpleDateFormat mdformat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");


        String strTime = mdformat.format(cal.getTime());
        String pacName;
        // Records the guarded app's package when unlocking for another app, and this app's own
        // package otherwise.
        if (prefs.getPreference("fromOtherApp", "").equals("110")) {
            pacName = prefs.getPreference("fromOtherAppPackage", "");
        } else {
            pacName = getResources().getString(R.string.pac_name);
        }
        Date now = new Date();
        // Names the file with a timestamp in the form yyyy-MM-dd_HH-mm-ss plus ".png".
        String fileName = DateFormat.format("yyyy-MM-dd_HH-mm-ss", now) + ".png";
        // store must run first because it sets dirPath, which the database path below is built
        // from.
        store(bitmap, fileName);


        // The path stored matches the file written by store: the directory plus a leading dot and
        // the name.
        db.addIntruderInfo(new Intruder(dirPath + "." + fileName, pacName, simpledateformat.format(cal.getTime()), strTime, "1"));


    }

    public void store(Bitmap bm, final String fileName) {

        // The dot-prefixed folder sits in app-private storage, and the file name also gets a
        // leading dot.
        dirPath = getFilesDir().getAbsolutePath()
                + "/.Secret AppLock/";

        dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, "." + fileName);
        // try-with-resources closes the stream even if compress fails; errors are only printed, so
        // the database entry is still added.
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
        // Error codes not listed here are ignored without any message.
        switch (errorCode) {
            case 1122:
                // camera could not be opened
                Toast.makeText(this, "Cannot open camera.", Toast.LENGTH_LONG).show();
                break;
            case 9854:
                // captured image could not be written
                Toast.makeText(this, "Cannot write image captured by camera.", Toast.LENGTH_LONG).show();
                break;
            case 5472:
                // camera permission is not available
                Toast.makeText(this, "Camera permission not available.", Toast.LENGTH_LONG).show();
                break;
            case 8722:
                Toast.makeText(this, "Your device does not have front camera.", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 101 matches the request made in onCreate; other request codes go to the superclass.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera(mCameraConfig);
            } else {
                Toast.makeText(this, "Camera permission denied.", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
