/*
 * Shows a splash screen and routes to the right lock screen. When launched to guard another app
 * ("110"), it jumps straight to the pattern or PIN unlock screen and marks unlockingOtherApp as
 * 10. Otherwise it waits five seconds on a background thread, then opens lock setup if no password
 * type is stored, the pattern unlock screen for "2", or the PIN unlock screen for anything else.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.util.AppUtil;

public class SplashActivity extends AppCompatActivity {
    PINPreferences prefs;
    Thread background;
/**
 * Process-wide flag shared with PinUnlockActivity: 10 means an unlock is for another app, and the
 * unlock screens reset it to 0.
 */
public static int unlockingOtherApp = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        prefs = new PINPreferences(getApplicationContext());
        if (prefs.getPreference("fromOtherApp", "").equals("110")) {
            if (prefs.getPreference("passwordType", "").equals("2")) {
                unlockingOtherApp = 10;
                Intent i = new Intent(this.getBaseContext(), PatternUnlockActivity.class);
                startActivity(i);
                finish();
            } else if (prefs.getPreference("passwordType", "").equals("3")) {
                unlockingOtherApp = 10;
                Intent i = new Intent(this.getBaseContext(), PinUnlockActivity.class);
                startActivity(i);
                finish();
            }
        } else {

            background = new Thread() {
                public void run() {
                    try {
                        sleep(5 * 1000);
                        Intent i = null;
                        if (prefs.getPreference("passwordType", "").equals("")) {
                            // An empty password type means no lock has been set yet, so lock setup
                            // opens with AppUtil.Identify set to 10.
                            AppUtil.Identify=10;
                            prefs.getPreference("gridPosition","0");
                           i =new Intent(SplashActivity.this.getBaseContext(), PatternLockActivity.class);
                        } else if (prefs.getPreference("passwordType", "").equals("2")) {
                            i = new Intent(SplashActivity.this.getBaseContext(), PatternUnlockActivity.class);
                        } else {
                            i = new Intent(SplashActivity.this.getBaseContext(), PinUnlockActivity.class);
                        }
                        startActivity(i);
                        finish();
                    } catch (Exception e) {

                    }
                }
            };

            background.start();

        }

    }

    @Override
    protected void onDestroy() {
        // Ends the wait, so a screen that was left opens nothing.
        if (background != null) {
            background.interrupt();
        }
        super.onDestroy();
    }
}
