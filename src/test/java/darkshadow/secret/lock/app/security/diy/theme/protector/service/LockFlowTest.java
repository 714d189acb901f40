/*
 * Drives the lock flow end to end under Robolectric. In the first test, a usage-stats record makes
 * BackService notice the locked package and start SplashActivity. The splash forwards to the
 * themed PIN screen, and a correct PIN clears the "from other app" markers. In the second test,
 * two wrong patterns store an intruder photo, which MainActivity shows once in a dialog and
 * DisplayIntruder lists. setUp resets static fields the app shares across tests and seeds
 * preferences, the database and the package icon, so each test starts alike.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.service;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.DBHelper;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.Intruder;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.RunApp;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.DisplayIntruder;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.MainActivity;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.PatternUnlockActivity;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.PinUnlockActivity;
import darkshadow.secret.lock.app.security.diy.theme.protector.ui.SplashActivity;
import darkshadow.secret.lock.app.security.diy.theme.protector.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {

    /**
     * The package treated as locked; its icon is also registered with the package manager so
     * screens showing the locked app's icon can be checked.
     */
    private static final String LOCKED = "com.example.locked";
    private Application app;
    private PINPreferences prefs;
    private DBHelper db;
    /**
     * One instance shared with the package manager, so assertSame proves a screen shows exactly
     * this drawable.
     */
    private final Drawable icon = new ColorDrawable(Color.RED);

    @Before
    public void setUp() {
        // Static fields outlive a single test in the same JVM, so leftover values from one flow
        // could steer the next unless reset here.
        SplashActivity.unlockingOtherApp = 0;
        AppUtil.Identify = 0;
        app = RuntimeEnvironment.getApplication();
        prefs = new PINPreferences(app);
        db = new DBHelper(app);
        shadowOf(app.getPackageManager()).setApplicationIcon(LOCKED, icon);
        // Camera permission is granted up front so the intruder-photo path can run without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        db.addAppInfo(new darkshadow.secret.lock.app.security.diy.theme.protector.model.Application("Locked", LOCKED, "1"));
    }

    @Test
    public void backServiceOpensThemedPinScreenForLockedApp() throws Exception {
        // passwordType "3" selects the PIN screen, as the started PinUnlockActivity shows;
        // gridPosition "4" is the theme choice the later asserts tie to R.color.theme5 and a
        // bitmap background.
        prefs.setPrefrence("activateLock", "1");
        prefs.setPrefrence("passwordType", "3");
        prefs.setPrefrence("password", "1234");
        prefs.setPrefrence("gridPosition", "4");
        long now = System.currentTimeMillis();
        // A daily usage record with LOCKED last used now, spanning from just before now to a
        // minute after, gives the service a foreground app to detect.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(LOCKED).setFirstTimeStamp(now - 500).setLastTimeStamp(now + 60000)
                .setLastTimeUsed(now).build());
        // Thread snapshot taken before the service starts, so timers() counts only Timer threads
        // created by this test.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<BackService> service = Robolectric.buildService(BackService.class).create().startCommand(0, 1);
        final Intent[] started = new Intent[1];
        // Detection happens on the service's timer thread, so this polls; getNextStartedActivity
        // consumes the intent, hence it is kept in the array.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), started[0].getComponent().getClassName());
        // "110" together with the package name marks the lock screen as opened on behalf of
        // another app; both are reset to "0" and "" after unlock.
        assertEquals("110", prefs.getPreference("fromOtherApp", ""));
        assertEquals(LOCKED, prefs.getPreference("fromOtherAppPackage", ""));
        // The last row of the run table is the detected package, showing the service recorded it.
        List<RunApp> run = db.dataRun();
        assertEquals(LOCKED, run.get(run.size() - 1).getPacname());

        // setup() runs create, start and resume, during which the splash forwards straight to the
        // PIN screen and finishes itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started[0]).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PinUnlockActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        PinUnlockActivity pin = Robolectric.buildActivity(PinUnlockActivity.class, next).setup().get();
        assertEquals(ContextCompat.getColor(app, R.color.theme5), pin.getWindow().getStatusBarColor());
        assertHasBitmap(pin.findViewById(R.id.mainLayout).getBackground());
        assertEquals(ContextCompat.getColor(app, R.color.white), ((TextView) pin.findViewById(R.id.txt1)).getCurrentTextColor());
        assertSame(icon, ((ImageView) pin.findViewById(R.id.app)).getDrawable());
        // Four key clicks enter the stored "1234".
        for (int key : new int[]{R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4}) {
            pin.findViewById(key).performClick();
        }
        idle();
        // When opened for another app, a correct PIN only finishes the screen and starts nothing,
        // so the locked app comes back to the front.
        assertTrue(pin.isFinishing());
        assertNull(shadowOf(pin).getNextStartedActivity());
        assertEquals("0", prefs.getPreference("fromOtherApp", ""));
        // The default "x" tells a stored empty string apart from a missing key.
        assertEquals("", prefs.getPreference("fromOtherAppPackage", "x"));

        // Back on the lock screen goes home and forgets the locked app.
        prefs.setPrefrence("fromOtherApp", "110");
        // The markers are set again because the unlock above cleared them.
        prefs.setPrefrence("fromOtherAppPackage", LOCKED);
        PinUnlockActivity back = Robolectric.buildActivity(PinUnlockActivity.class).setup().get();
        back.onBackPressed();
        idle();
        Intent home = shadowOf(back).getNextStartedActivity();
        // Back sends the user to the home screen rather than into the locked app.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("0", prefs.getPreference("fromOtherApp", ""));
        assertEquals("", prefs.getPreference("fromOtherAppPackage", "x"));

        // A second start keeps one polling timer; with the lock switched off the service stops
        // itself, and its timer ends when it is destroyed.
        service.startCommand(0, 2);
        // Only threads newer than the snapshot are counted, so 1 means the second start did not
        // add a timer.
        waitFor(() -> timers(before) == 1);
        prefs.setPrefrence("activateLock", "0");
        // isStoppedBySelf is true once the service calls stopSelf, here after it sees activateLock
        // "0".
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        waitFor(() -> timers(before) == 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void secondWrongPatternTakesIntruderSelfieShownOnce() throws Exception {
        prefs.setPrefrence("passwordType", "2");
        prefs.setPrefrence("password", "123");
        prefs.setPrefrence("intruder", "1");
        // With "2 times", the first wrong attempt stores nothing (id "-1") and the second stores
        // one intruder row.
        prefs.setPrefrence("intruderTime", "2 times");
        prefs.setPrefrence("fromOtherApp", "110");
        prefs.setPrefrence("fromOtherAppPackage", LOCKED);
        PatternUnlockActivity lock = Robolectric.buildActivity(PatternUnlockActivity.class).setup().get();
        View grid = lock.findViewById(R.id.lock_9_view);
        assertTrue(grid.getWidth() > 0);
        // A single dot never matches the stored "123", so each call counts as one wrong attempt.
        drawFirstDot(grid);
        assertEquals("-1", db.getIntruderData().getId());
        drawFirstDot(grid);
        Intruder row = db.getIntruderData();
        // Status "1" marks the row as not yet seen; MainActivity shows it and marks it seen.
        assertEquals("1", row.getStatus());
        assertEquals(LOCKED, row.getPacName());
        assertTrue(new File(row.getImgIntruder()).isFile());
        assertNotNull(row.getDate());
        assertNotNull(row.getTime());

        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(row.getDate(), ((TextView) dialog.findViewById(R.id.txtDate)).getText().toString());
        assertHasBitmap(((ImageView) dialog.findViewById(R.id.imgIntruder)).getDrawable());
        assertSame(icon, ((ImageView) dialog.findViewById(R.id.appIcon)).getDrawable());
        // After OK, a second MainActivity must show no new dialog, so the latest dialog stays the
        // same object.
        dialog.findViewById(R.id.btnOk).performClick();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());

        Activity list = Robolectric.buildActivity(DisplayIntruder.class).setup().get();
        ListView lv = list.findViewById(R.id.listIntruder);
        assertEquals(1, lv.getAdapter().getCount());
        View item = lv.getAdapter().getView(0, null, lv);
        assertEquals(row.getTime(), ((TextView) item.findViewById(R.id.txtTime)).getText().toString());
    }

    private void drawFirstDot(View grid) {
        // The 3×3 grid is a square of side min(width, height), centred in the view. For 900×1200,
        // cell is 300, so the first dot is at x = 0 + 150 = 150 and y = 150 + 150 = 300.
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        float x = (grid.getWidth() - 3 * cell) / 2 + cell / 2, y = (grid.getHeight() - 3 * cell) / 2 + cell / 2;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up at the same point 50 ms after down, so the gesture covers one dot only; idle lets the
        // view's posted work run.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void assertHasBitmap(Drawable drawable) {
        assertTrue(drawable instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) drawable).getBitmap());
    }

    private static long timers(Set<Thread> before) {
        // "Timer-" is the default thread name java.util.Timer gives its worker thread, so this
        // counts the service's timers.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).count();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 40 polls of 100 ms (about four seconds), idling the main looper each time so work
     * posted from the timer thread runs; fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 40);
            Thread.sleep(100);
            idle();
        }
    }
}
