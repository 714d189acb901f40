/*
 * Drives the PIN screens end to end under Robolectric: setting a PIN from the settings page,
 * unlocking with it, recovering through the security question, and key vibration. Each test writes
 * the preference values it depends on through PINPreferences, and setUp puts two static flags of
 * the screens back to 0 before each test.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.pin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.Tap;
import darkshadow.secret.lock.app.security.diy.theme.protector.fragment.SettingFragment;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.MainActivity;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.PinLockActivity;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.PinUnlockActivity;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /**
     * Indexed by digit, so KEYS[7] is the id of the 7 key; press relies on this order.
     */
    private static final int[] KEYS = {R.id.pin0, R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4,
            R.id.pin5, R.id.pin6, R.id.pin7, R.id.pin8, R.id.pin9};

    private PINPreferences prefs;

    @Before
    public void setUp() {
        SplashActivity.unlockingOtherApp = 0;
        SettingFragment.setting = 0;
        prefs = new PINPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Each character is one key, a digit for that key or 'x' for delete, and the looper is drained
     * after every press; "9x1234" types 9, deletes it, then types 1234.
     */
    private static void press(Activity a, String keys) {
        for (char c : keys.toCharArray()) {
            // performClick skips touch dispatch, so unlike Tap it does not check where the key
            // lies on screen.
            a.findViewById(c == 'x' ? R.id.pinDelete : KEYS[c - '0']).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private PinUnlockActivity unlockScreen() {
        // The same type value that setting a PIN stores, as setPinFromSettings checks.
        prefs.setPrefrence("passwordType", "3");
        prefs.setPrefrence("password", "1234");
        // Granted before the screen is built, so the permission is already held when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(PinUnlockActivity.class).setup().get();
    }

    @Test
    public void setPinFromSettings() {
        // "id" = "1" makes MainActivity open on Settings.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("id", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.change_pass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one the change-password button opened, and its PIN option is
        // chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.linPin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PinLockActivity.class.getName(), next.getComponent().getClassName());
        // The flag reads 1 while the PIN is being changed from settings and goes back to 0 once it
        // is set.
        assertEquals(1, SettingFragment.setting);

        PinLockActivity lock = Robolectric.buildActivity(PinLockActivity.class, next).setup().get();
        // 1234 then 5678 do not match, so nothing is saved and the screen stays open, waiting for
        // a new first PIN.
        press(lock, "12345678");
        assertEquals("", prefs.getPreference("password", ""));
        assertEquals("", prefs.getPreference("passwordType", ""));
        assertFalse(lock.isFinishing());
        // 5678 twice matches: the PIN and its type are saved, the toast appears, the flag resets
        // and the screen finishes.
        press(lock, "56785678");
        assertEquals("Pin set", ShadowToast.getTextOfLatestToast());
        assertEquals("3", prefs.getPreference("passwordType", ""));
        assertEquals("5678", prefs.getPreference("password", ""));
        assertEquals(0, SettingFragment.setting);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void unlockWithPin() {
        PinUnlockActivity lock = unlockScreen();
        // A wrong PIN starts nothing and keeps the screen open.
        press(lock, "5678");
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        // Delete removes the stray 9, so the PIN entered is 1234, which matches.
        press(lock, "9x1234");
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void forgotPinThroughQuestion() {
        prefs.setPrefrence("question", "First pet?");
        prefs.setPrefrence("answer", "rex");
        PinUnlockActivity lock = unlockScreen();
        TextView forgot = lock.findViewById(R.id.txtforgot);
        // Tap rather than performClick, so these presses also check that pin0 and imgForgot lie
        // within the window.
        Tap.on(lock.findViewById(R.id.pin0));
        Tap.on(lock.findViewById(R.id.imgForgot));
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("First pet?", ((TextView) dialog.findViewById(R.id.txt_que)).getText().toString());
        EditText ans = dialog.findViewById(R.id.edit_ans);
        View save = dialog.findViewById(R.id.btnsave);
        // Saving with an empty field only sets the "Required" error.
        save.performClick();
        assertEquals("Required", String.valueOf(ans.getError()));
        ans.setText("cat");
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong answer only shows a toast and starts nothing.
        assertEquals("Pleaze Enter correct ans", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());
        ans.setText("rex");
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The right answer opens MainActivity with "id" = "1", the Settings page.
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void keyPressVibratesOnlyWhenOn() {
        PinUnlockActivity lock = unlockScreen();
        Vibrator vibrator = (Vibrator) lock.getSystemService(Context.VIBRATOR_SERVICE);
        press(lock, "1");
        // With the "vibrate" setting absent, a key press does not vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());
        // Set after the screen is built and still honoured on the next press, so the setting is
        // read on each press.
        prefs.setPrefrence("vibrate", "1");
        press(lock, "2");
        assertTrue(shadowOf(vibrator).isVibrating());
        // Each vibrating press lasts 20 ms.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());
    }
}
