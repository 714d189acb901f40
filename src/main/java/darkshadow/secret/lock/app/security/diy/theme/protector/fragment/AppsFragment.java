/*
 * Shows the device's launchable apps in a list, with a lock on/off switch, an intruder-selfie
 * alert and one ad banner. onCreateView runs the steps in a fixed order: bindControl assigns the
 * views, db and p that every later step reads. enablePermission matches the lock service to the
 * saved "activateLock" value and checks usage access, getIntruder may show a dialog, and initView
 * binds the switch. The banner and the app list then load asynchronously. LoadApplications builds
 * the list off the UI thread and records newly seen apps in the database; onPause cancels it and
 * onResume starts another if no list was attached.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.fragment;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.adapter.ApplicationAdapter;
import darkshadow.secret.lock.app.security.diy.theme.protector.appnext.ImageDownloader;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.Application;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.DBHelper;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.Intruder;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.service.BackService;
import darkshadow.secret.lock.app.security.diy.theme.protector.service.OverlayShowingService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsFragment extends Fragment {

    ListView listapp;
    PackageManager packageManager;
    DBHelper db;
    PINPreferences p;
    SwitchCompat switchActivate;
    ProgressBar progressBar;
    /**
     * Replaced whole by LoadApplications on its background thread; holds the filtered, name-sorted
     * apps the adapter shows.
     */
    public List<ApplicationInfo> applist = new ArrayList<>();
    AsyncTask<Void, Void, Void> asyncTask;
    /**
     * Built in doInBackground and attached in onPostExecute, so it stays unattached if the task is
     * cancelled first.
     */
    private ApplicationAdapter listadapter;
    List<Intruder> intruderData = new ArrayList<>();
    private FrameLayout fullScreenLayout;

    AppnextAPI appnextAPI;
    /**
     * The single ad from the last successful load; the click and privacy listeners read it when
     * tapped.
     */
    AppnextAd ad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_listapp, container, false);

        // bindControl must run first, because every later step reads the views, db or p that it
        // assigns.
        bindControl(v);
        enablePermission();
        getIntruder();
        initView();
        loadAppnextBanner(v);

        // The task is kept so onPause can cancel it and onResume can decide whether to start
        // another.
        asyncTask = new LoadApplications().execute();

        return v;
    }

    void loadAppnextBanner(final View rootView) {
        // The placement id comes from a string resource; the listener is set before loadAds below
        // so the result reaches it.
        appnextAPI = new AppnextAPI(getActivity(), getActivity().getResources().getString(R.string.appnext_banner_1));

        appnextAPI.setAdListener(new AppnextAPI.AppnextAdListener() {

            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> apps) {
                // The ad container is made visible here, once an ad has arrived; the error path
                // leaves it as the layout set it.
                rootView.findViewById(R.id.llAdView).setVisibility(View.VISIBLE);

                // The request below asks for one ad, so only the first entry is used.
                ad = apps.get(0);

                rootView.findViewById(R.id.banner_view).setVisibility(View.VISIBLE);
                // The icon is fetched asynchronously from the ad's image URL, while the text
                // fields are filled right away.
                new ImageDownloader((ImageView) rootView.findViewById(R.id.icon)).execute(ad.getImageURL());

                ((TextView) rootView.findViewById(R.id.title)).setText(ad.getAdTitle());
                ((TextView) rootView.findViewById(R.id.rating)).setText(ad.getStoreRating());

                ((Button) rootView.findViewById(R.id.install)).setText(ad.getButtonText());

                rootView.findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appnextAPI.adClicked(ad);
                    }
                });

                rootView.findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appnextAPI.privacyClicked(ad);
                    }
                });

                // The impression is reported only after the banner has been filled and shown.
                appnextAPI.adImpression(ad);
            }

            @Override
            public void onError(String error) {
                // Load failures are only logged; no banner view is changed.
                Log.d("EROOR", "APP NEXT : " + error);
            }
        });

        AppnextAdRequest appnextAdRequest = new AppnextAdRequest().setCount(1);

        appnextAPI.loadAds(appnextAdRequest);
    }


    @Override
    public void onPause() {
        super.onPause();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the adapter is not
        // attached after a pause; onResume loads the list again.
        asyncTask.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the earlier task was cancelled and no adapter is attached, so a list
        // already shown before the pause is kept.
        if (asyncTask.isCancelled() && listapp.getAdapter() == null) {
            asyncTask = new LoadApplications().execute();
        }
    }

    private void bindControl(View v) {
        listapp = (ListView) v.findViewById(R.id.listapp);
        switchActivate = (SwitchCompat) v.findViewById(R.id.switch_activate);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        fullScreenLayout = (FrameLayout) v.findViewById(R.id.fullScreenLayout);

        packageManager = getContext().getPackageManager();
        db = new DBHelper(getContext());
        p = new PINPreferences(getContext());
    }

    // Check running as lock service or not
    // Check Usage stats permission enable or not
    private void enablePermission() {
        // The default "1" means the lock counts as on when the preference was never set; the
        // background service is started or stopped to match.
        if (p.getPreference("activateLock", "1").equals("1")) {
            Intent i1 = new Intent(getContext(), BackService.class);
            getContext().startService(i1);
        } else {
            Intent i1 = new Intent(getContext(), BackService.class);
            getContext().stopService(i1);
        }

        // Usage access is checked only on Lollipop and later; older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            boolean granted = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        android.os.Process.myUid(), getContext().getPackageName());
            }
            granted = mode == AppOpsManager.MODE_ALLOWED;
            // Without usage access, the overlay service is started and the system usage-access
            // settings screen opened so the user can grant it; once it is granted, the overlay
            // service is stopped.
            if (!granted) {
                Intent svc = new Intent(getContext(), OverlayShowingService.class);
                getContext().startService(svc);
                startActivity(new Intent(
                        Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } else {
                getContext().stopService(new Intent(getContext(),
                        OverlayShowingService.class));
            }
        }
    }

    // Show the latest unseen intruder selfie and mark it as seen
    private void getIntruder() {
        final Intruder intruder = db.getIntruderData();

        // An id of "-1" or any status other than "1" skips the dialog, so only an entry still
        // flagged as unseen is shown.
        if (!intruder.getId().equals("-1") && intruder.getStatus().equals("1")) {
            final Dialog dialog = new Dialog(getContext(), R.style.Theme_Dialog);
            WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
            WMLP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

            dialog.getWindow().setAttributes(WMLP);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.dialog_intruder_selfie);
            dialog.setCancelable(false);

            TextView txtDate = (TextView) dialog.findViewById(R.id.txtDate);
            TextView txtTime = (TextView) dialog.findViewById(R.id.txtTime);
            ImageView appIcon = (ImageView) dialog.findViewById(R.id.appIcon);
            ImageView imgIntruder = (ImageView) dialog.findViewById(R.id.imgIntruder);
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            txtDate.setText(intruder.getDate());
            txtTime.setText(intruder.getTime());
            try {
                // If the recorded package is no longer installed, the lookup throws and the dialog
                // is shown without an app icon.
                appIcon.setImageDrawable(getActivity().getPackageManager().getApplicationIcon(intruder.getPacName()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The stored value is a file path; decodeFile returns null when the file cannot be
            // read, leaving the image empty.
            File f = new File(intruder.getImgIntruder());
            Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
            imgIntruder.setImageBitmap(bmp);

            dialog.show();

            // Setting the status to "0" right after showing keeps the same selfie from appearing
            // again on the next onCreateView.
            db.UpdateIntruderStatus(intruder.getId(), "0");
        }

    }

    private void initView() {

        // The initial state is set before the listener is attached, so restoring it does not start
        // or stop the service a second time.
        if (p.getPreference("activateLock", "1").equals("1")) {
            switchActivate.setChecked(true);
        } else {
            switchActivate.setChecked(false);
        }
        switchActivate
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            // Start lock
                            p.setPrefrence("activateLock", "1");
                            // Each toggle saves the new state first, so enablePermission reads it
                            // on the next onCreateView.
                            Intent i1 = new Intent(getContext(), BackService.class);
                            getContext().startService(i1);
                        } else {
                            p.setPrefrence("activateLock", "0");
                            Intent intent = new Intent(getContext(), BackService.class);
                            getContext().stopService(intent);
                        }
                    }
                });
    }

    /**
     * Keeps apps that have a launcher intent, excluding the package named by R.string.pac_name,
     * and records each kept app in the database with status "0". For example, of three packages
     * where one has no launch intent and one matches pac_name, only the third is returned.
     */
    private List<ApplicationInfo> checkForLaunchIntent(
            List<ApplicationInfo> list) {
        // This local list shadows the field; the caller assigns the result to the field.
        ArrayList<ApplicationInfo> applist = new ArrayList<>();
        for (ApplicationInfo info : list) {
            try {
                if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                    boolean exists = db.Exists(String.valueOf(info
                            .loadLabel(packageManager)), info.packageName);
                    if (!info.packageName.equals(getResources().getString(R.string.pac_name))) {
                        applist.add(info);
                        // Inserted only when db.Exists returned false for this label and package
                        // name.
                        if (!exists)
                            db.addAppInfo(new Application((String) info
                                    .loadLabel(packageManager), info.packageName,
                                    "0"));
                    }
                }
            } catch (Exception e) {
                // A failure for one package is logged and that package skipped; the rest of the
                // list is still processed.
                e.printStackTrace();
            }
        }
        return applist;
    }

    /**
     * onPreExecute shows the spinner, doInBackground builds the list and adapter, and
     * onPostExecute attaches it on the UI thread.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The installed apps are filtered to launchable ones before sorting, so the sort and
            // the adapter only see kept entries.
            applist = checkForLaunchIntent(packageManager
                    .getInstalledApplications(PackageManager.GET_META_DATA));

            // Sorted by the label the package manager reports, so the list appears in display-name
            // order.
            Collections.sort(applist,
                    new ApplicationInfo.DisplayNameComparator(packageManager));
            // The adapter is created here, off the UI thread, but attached to the ListView only in
            // onPostExecute.
            listadapter = new ApplicationAdapter(getContext(),
                    R.layout.snippet_list_row, applist);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Hides the spinner that onPreExecute showed; this runs only when the task finished
            // without being cancelled.
            progressBar.setVisibility(View.GONE);
            listapp.setAdapter(listadapter);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
