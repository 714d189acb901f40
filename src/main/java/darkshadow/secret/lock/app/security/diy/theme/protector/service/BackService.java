/*
 * Runs a timer that works out once a second which package is in the foreground and, while locking
 * is on, records it and starts this app's own launch activity when that package's stored status is
 * "1". On Lollipop and later the package comes from the most recently used usage-stats entry of
 * the last two seconds, or else from the first running process; on older releases it comes from
 * the top task. Each sighting is appended to the run history in DBHelper, and callApp reads that
 * history back to decide whether to launch. The timer is replaced on every start command and
 * cancelled in onDestroy. An activateLock preference other than "1" makes the service stop itself.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.Application;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.DBHelper;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.RunApp;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class BackService extends Service {

    /**
     * Package seen in the foreground on the latest tick; written on the timer thread and read by
     * callApp and LaunchApp.
     */
    String foregroundapppac;
    DBHelper db;
    List<RunApp> getdata;
    PINPreferences p;
    private Handler handler;
    private Timer timer;
    /**
     * Holds the status of the last row returned by getStatusData and keeps that value between
     * ticks.
     */
    String status = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        db = new DBHelper(this);
        getdata = new ArrayList<RunApp>();
        p = new PINPreferences(getApplicationContext());
        handler = new Handler();
        // Cancelling any earlier timer first keeps repeated start commands from running several
        // polling loops at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Runs on the Timer's own background thread, at once and then every 1000 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Starting value: the first entry of the running-process list, replaced below
                    // when usage stats yield a package.
                    ActivityManager.RunningAppProcessInfo fg =
                            am.getRunningAppProcesses().get(0);

                    foregroundapppac = fg.processName;
                    try {
                        UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                        long time = System.currentTimeMillis();
                        // Only stats used within the last 2000 ms are requested, so the newest of
                        // them stands for the app now on screen.
                        List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 2, time);
                        if (stats != null) {
                            // Keyed by last-used time so lastKey gives the most recent package;
                            // entries with equal times overwrite each other, and the later one in
                            // list order wins.
                            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                            for (UsageStats usageStats : stats) {
                                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                            }
                            if (mySortedMap != null && !mySortedMap.isEmpty()) {
                                foregroundapppac = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    // Before Lollipop the top activity of the single most recent task is taken as
                    // the foreground app.
                    ActivityManager.RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).
                            get(0);

                    String foregroundTaskPackageName = foregroundTaskInfo.
                            topActivity.
                            getPackageName();

                    PackageManager pm = getPackageManager();

                    PackageInfo foregroundAppPackageInfo = null;
                    try {
                        foregroundAppPackageInfo = pm.getPackageInfo(foregroundTaskPackageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String foregroundTaskAppName = foregroundAppPackageInfo.
                            applicationInfo.
                            loadLabel(pm).
                            toString();

                    foregroundapppac = foregroundTaskPackageName;

                }

                // A missing preference defaults to "1", so locking stays on until it is switched
                // off.
                String activateLock = p.getPreference("activateLock", "1");
                if (activateLock.equals("1")) {
                    List<RunApp> getlist = db.dataRun();

                    // Trims the history once it exceeds 21 rows by deleting the first half of the
                    // list by id, e.g. 22 rows deletes indices 0 to 10, 11 rows.
                    if (getlist.size() > 21) {
                        for (int i = 0; i < (getlist.size() / 2); i++) {
                            db.deleteAllRecord(getlist.get(i).getId());
                        }
                    }
                    // This app's own package is never recorded or checked, so its lock screen
                    // cannot trigger itself.
                    if (!foregroundapppac.equals(getResources().getString(R.string.pac_name))) {
                        db.addRunApp(foregroundapppac);
                        // Only packages that pass db.Exists are checked; the status of the last
                        // returned row decides, and "1" leads to callApp.
                        if (db.Exists(foregroundapppac)) {
                            List<Application> statusData = db.getStatusData(foregroundapppac);
                            for (int i = 0; i < statusData.size(); i++) {
                                status = statusData.get(i).getStatus();
                            }
                            if (status.equals("1")) {
                                callApp();
                            }
                        }
                    }
                }else {
                    // Stopping the service reaches onDestroy, which cancels this timer.
                    stopSelf();
                }

            }
        }, 0, 1000);
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;

    }

    /**
     * Rereads the history, which already holds the current package. With one row it always
     * launches. Otherwise it launches only when the second-to-last row names a different package,
     * so staying in a locked app across ticks does not relaunch the lock screen every second.
     */
    private void callApp() {
        getdata = db.dataRun();
        if (getdata.size() == 1) {
            LaunchApp();
        } else {
            String seclastdata = getdata.get(getdata.size() - 2).getPacname();

            if (!seclastdata.equals(foregroundapppac)) {
                LaunchApp();
            }
        }
    }

    /**
     * Stores "110" under fromOtherApp and the locked package name in preferences before starting
     * this app's launch intent; nothing happens if the package manager returns no launch intent.
     */
    private void LaunchApp() {

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getResources().getString(R.string.pac_name));
        if (launchIntent != null) {
            p.setPrefrence("fromOtherApp", "110");
            p.setPrefrence("fromOtherAppPackage", foregroundapppac);
            startActivity(launchIntent);
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only ever started.
        return null;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
