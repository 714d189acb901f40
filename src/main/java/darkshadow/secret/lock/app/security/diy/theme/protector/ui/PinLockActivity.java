/*
 * Runs PIN setup: PinViewImage is put in setup mode with this activity as its listener, and only
 * the final onPinSet callback acts. It saves the PIN as the password with type "3" in
 * PINPreferences, shows a toast, and closes the screen. The entry, confirmation and mismatch
 * callbacks are left empty, so those steps are handled inside the view.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.fragment.SettingFragment;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.pin.PinEntrySetupListener;
import darkshadow.secret.lock.app.security.diy.theme.protector.pin.PinViewImage;

public class PinLockActivity extends AppCompatActivity implements PinEntrySetupListener {

    PinViewImage pinview;
    ImageView app;
    LinearLayout main;
    LinearLayout linForgot;
    PINPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = new PINPreferences(getApplicationContext());
        setContentView(R.layout.activity_pin);
        BindControl();
    }

    public void BindControl() {
        main = (LinearLayout) findViewById(R.id.mainLayout);
        linForgot = (LinearLayout) findViewById(R.id.linForgot);
        pinview = (PinViewImage) findViewById(R.id.pinView);
        // Setup mode makes the view report its progress to this activity through
        // PinEntrySetupListener.
        pinview.setModeSetup(this);
        app = (ImageView) findViewById(R.id.app);
        this.prefs = new PINPreferences(this);
        // The forgot-PIN area is always hidden on this screen.
        linForgot.setVisibility(View.GONE);
    }

    @Override
    public void onPinEntered(String pin) {

    }

    @Override
    public void onPinConfirmed(String pin) {

    }

    @Override
    public void onPinMismatch() {

    }

    /**
     * Stores the type before the PIN, so "passwordType" marks the saved "password" as a PIN.
     */
    @Override
    public void onPinSet(String pin) {
        this.prefs.setPrefrence("passwordType", "3");
        this.prefs.setPrefrence("password", pin);
        Toast.makeText(getApplicationContext(),"Pin set",Toast.LENGTH_LONG).show();

        // Clears the static SettingFragment.setting flag when it is 1. The activity finishes
        // either way.
        if (SettingFragment.setting == 1){
            SettingFragment.setting = 0;
            finish();
        }
        finish();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
