/*
 * Checks MainActivity's screen: tab switching between fragments, the app list and its lock toggle,
 * the activate switch that starts and stops BackService, the one-time intruder dialog,
 * usage-access and overlay handling, and the ad banner. AsyncTasks are redirected into the
 * background list, so a test can look at the loading state before choosing when loading runs via
 * runBackground. setUp grants usage access by default, and a test can withdraw it. Helpers drain
 * the started and stopped service queues and count windows added to the window manager.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.ui;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.fragment.AppsFragment;
import darkshadow.secret.lock.app.security.diy.theme.protector.fragment.SettingFragment;
import darkshadow.secret.lock.app.security.diy.theme.protector.fragment.ThemeFragment;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.DBHelper;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.Intruder;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.service.BackService;
import darkshadow.secret.lock.app.security.diy.theme.protector.service.OverlayShowingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Work submitted to AsyncTasks, held until runBackground drains it.
     */
    private final List<Runnable> background = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Tasks are queued rather than run, which is why the list has no adapter until
        // runBackground.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        usageAccess(AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Sets the usage-stats app-op for this app's uid and package; with MODE_IGNORED the activity
     * asks for access (see usageAccessAndOverlay).
     */
    private void usageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A task may queue further tasks, such as the ad icon load, so this loops until the list is
     * empty and idles after each so results reach the UI.
     */
    private void runBackground() {
        while (!background.isEmpty()) {
            background.remove(0).run();
            idle();
        }
    }

    /**
     * A null id opens the default apps page; "1" opens the settings page, as tabsAndMenu shows.
     */
    private void open(String id) {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("id", id)).setup();
        activity = controller.get();
        idle();
    }

    private Object page() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Draining consumes the shadow's queue, so a bare call such as services(false) discards
     * earlier entries before the action under test.
     */
    private List<String> services(boolean started) {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = started ? shadowOf(app).getNextStartedService()
                : shadowOf(app).getNextStoppedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Only packages with a MAIN/LAUNCHER activity appear in the list; a package installed with
     * launcher false is left out.
     */
    private void install(String pkg, String label, boolean launcher) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Views added through the window manager; the overlay test counts them.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private int vis(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * The resource id the row's lock icon was created from, which tells lock_icon from
     * unlock_icon.
     */
    private int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.idlockunlock)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsAndMenu() {
        open(null);
        assertTrue(page() instanceof AppsFragment);
        click(R.id.tabThemes);
        assertTrue(page() instanceof ThemeFragment);
        click(R.id.tabSettings);
        assertTrue(page() instanceof SettingFragment);
        click(R.id.tabApps);
        assertTrue(page() instanceof AppsFragment);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.feedback));
        assertEquals(Feedback.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        open("1");
        assertTrue(page() instanceof SettingFragment);
    }

    @Test
    public void appListAndLockToggle() throws Exception {
        // The labels sort opposite to the package names, so the list order proves sorting by
        // label: Alpha (com.b) before Zeta (com.a).
        install("com.a", "Zeta", true);
        install("com.b", "Alpha", true);
        install("com.c", "Hidden", false);
        open(null);
        View progress = activity.findViewById(R.id.progress);
        ListView list = activity.findViewById(R.id.listapp);
        // The load is still queued, so the progress bar shows and no adapter is set yet.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertNull(list.getAdapter());
        // paused while loading (a screen over it), then back
        controller.pause().resume();
        // The load runs only after the pause and resume, checking that its result still reaches
        // the resumed screen.
        runBackground();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("com.b", ((ApplicationInfo) list.getAdapter().getItem(0)).packageName);
        assertEquals("com.a", ((ApplicationInfo) list.getAdapter().getItem(1)).packageName);
        DBHelper db = new DBHelper(app);
        // Loading stores a row with status "0" for each listed app, none for the non-launcher
        // package and none for this app itself.
        assertEquals("0", db.getStatusData("com.a").get(0).getStatus());
        assertEquals("0", db.getStatusData("com.b").get(0).getStatus());
        assertTrue(db.getStatusData("com.c").isEmpty());
        assertFalse(db.Exists(app.getPackageName()));

        View row = list.getChildAt(0);
        assertEquals("Alpha", text(row.findViewById(R.id.app_name)));
        assertEquals(R.drawable.unlock_icon, icon(row));
        // Each click on the row flips the stored status between "0" and "1" and swaps the icon to
        // match.
        row.findViewById(R.id.layoutLinear).performClick();
        assertEquals("1", db.getStatusData("com.b").get(0).getStatus());
        assertEquals(R.drawable.lock_icon, icon(row));
        row.findViewById(R.id.layoutLinear).performClick();
        assertEquals("0", db.getStatusData("com.b").get(0).getStatus());
        assertEquals(R.drawable.unlock_icon, icon(row));
        // The third click leaves com.b locked, so the reload below can show a stored locked state.
        row.findViewById(R.id.layoutLinear).performClick();

        // a second load keeps the stored rows and shows the stored state
        click(R.id.tabApps);
        runBackground();
        // The reload keeps a single row for com.b instead of adding a duplicate.
        assertEquals(1, db.getStatusData("com.b").size());
        list = activity.findViewById(R.id.listapp);
        assertEquals(R.drawable.lock_icon, icon(list.getChildAt(0)));
    }

    @Test
    public void activateSwitch() {
        open(null);
        CompoundButton sw = activity.findViewById(R.id.switch_activate);
        // With no stored setting, the switch starts checked and BackService is started.
        assertTrue(sw.isChecked());
        assertTrue(services(true).contains(BackService.class.getName()));
        services(false);
        PINPreferences p = new PINPreferences(app);
        sw.performClick();
        assertEquals("0", p.getPreference("activateLock", ""));
        assertEquals(List.of(BackService.class.getName()), services(false));
        sw.performClick();
        assertEquals("1", p.getPreference("activateLock", ""));
        assertEquals(List.of(BackService.class.getName()), services(true));

        // Changing the preference outside the switch and revisiting the tab shows the screen
        // rereads it, unchecking the switch and stopping the service.
        p.setPrefrence("activateLock", "0");
        click(R.id.tabApps);
        sw = activity.findViewById(R.id.switch_activate);
        assertFalse(sw.isChecked());
        assertTrue(services(false).contains(BackService.class.getName()));
        assertFalse(services(true).contains(BackService.class.getName()));
    }

    @Test
    public void newestUnseenIntruderShownOnce() {
        DBHelper db = new DBHelper(app);
        // Two unseen rows; only the later one is shown, and afterwards getIntruderData returns it
        // with status "0".
        db.addIntruderInfo(new Intruder("/none.jpg", "com.x", "01/02/2020", "10:00", "1"));
        db.addIntruderInfo(new Intruder("/none.jpg", "com.x", "03/04/2021", "11:30", "1"));
        open(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("03/04/2021", text(dialog.findViewById(R.id.txtDate)));
        assertEquals("11:30", text(dialog.findViewById(R.id.txtTime)));
        assertEquals("0", db.getIntruderData().getStatus());
        // Revisiting the tab shows no further dialog because the row is now marked seen.
        int shown = ShadowDialog.getShownDialogs().size();
        click(R.id.tabApps);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void usageAccessAndOverlay() throws Exception {
        install("com.a", "Zeta", true);
        // Without usage access, opening the screen starts the overlay service and sends the user
        // to the usage-access settings.
        usageAccess(AppOpsManager.MODE_IGNORED);
        open(null);
        assertTrue(services(true).contains(OverlayShowingService.class.getName()));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // the settings screen covers the main screen; access is granted there, then Back
        controller.pause().stop();
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Stops queued so far are discarded, so the next check only sees what the restart causes.
        services(false);
        controller.restart().resume();
        idle();
        // Back with access granted, the overlay service is stopped, no settings screen is opened
        // again, and the app list load begins.
        assertTrue(services(false).contains(OverlayShowingService.class.getName()));
        assertFalse(services(true).contains(OverlayShowingService.class.getName()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        runBackground();
        ListView list = activity.findViewById(R.id.listapp);
        assertEquals(View.GONE, vis(R.id.progress));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("com.a", ((ApplicationInfo) list.getAdapter().getItem(0)).packageName);

        int before = windows().size();
        // Without overlay permission the service adds no window.
        Robolectric.buildService(OverlayShowingService.class).create().destroy();
        assertEquals(before, windows().size());
        // With overlay permission granted, creating the service adds exactly one window and
        // destroying it removes that window.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<OverlayShowingService> overlay =
                Robolectric.buildService(OverlayShowingService.class).create();
        assertEquals(before + 1, windows().size());
        overlay.destroy();
        assertEquals(before, windows().size());
    }

    @Test
    public void banner() throws Exception {
        open(null);
        // With no ad queued, both banner views stay hidden.
        assertEquals(View.GONE, vis(R.id.llAdView));
        assertEquals(View.GONE, vis(R.id.banner_view));

        // Writes the embedded image bytes to a temporary .png file, deleted when the JVM exits;
        // its URI serves as the ad's image address.
        File png = File.createTempFile("adimg", ".png");
        png.deleteOnExit();
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        // The queued ad carries the image, title, rating and button text the asserts below read
        // back.
        AppnextAPI.queueAd(new AppnextAd(png.toURI().toString(), "Ad title", "4.5", "Get"));
        // Revisiting the apps tab fetches the queued ad and shows the banner.
        click(R.id.tabApps);
        assertEquals(View.VISIBLE, vis(R.id.llAdView));
        assertEquals(View.VISIBLE, vis(R.id.banner_view));
        assertEquals("Ad title", text(activity.findViewById(R.id.title)));
        assertEquals("4.5", text(activity.findViewById(R.id.rating)));
        assertEquals("Get", text(activity.findViewById(R.id.install)));
        ImageView icon = activity.findViewById(R.id.icon);
        // The icon is loaded by a background task, so it stays empty until runBackground.
        assertNull(icon.getDrawable());
        runBackground();
        assertNotNull(icon.getDrawable());
    }
}
