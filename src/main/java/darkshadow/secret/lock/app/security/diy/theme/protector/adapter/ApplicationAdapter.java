/*
 * Lists installed applications with each one's label, icon and a lock toggle, keeping lock state
 * in the database through DBHelper. Each row reads its stored status when drawn ("1" shows the
 * lock icon, anything else the unlock icon) and caches it in itemChecked by position. Tapping the
 * row's layout flips both the stored status and the icon. One interstitial ad is loaded when the
 * adapter is built and shown from the tap handler on every fourth tap, counted across all rows.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.Application;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.DBHelper;

import java.util.List;

public class ApplicationAdapter extends ArrayAdapter<ApplicationInfo> {
    DBHelper db;
    /**
     * One flag per position, sized from the list at construction, so positions added to the list
     * later have no slot; true means the stored status is "1".
     */
    public boolean[] itemChecked;
    private List<ApplicationInfo> appsList = null;
    private Context context;
    private PackageManager packageManager;
    /**
     * mLockUnlockCount is shared by every row of this adapter, so taps on different apps add up
     * toward the same fourth tap.
     */
    Interstitial interstitial_Ad; int mLockUnlockCount=0;
    public ApplicationAdapter(Context context, int textViewResourceId,
                              List<ApplicationInfo> appsList) {
        super(context, textViewResourceId, appsList);
        this.context = context;
        this.appsList = appsList;
        packageManager = context.getPackageManager();
        db = new DBHelper(context);
        itemChecked = new boolean[appsList.size()];
        mLockUnlockCount=0;
        // Loading starts here so the ad can finish before the fourth tap; until it reports loaded,
        // taps skip it.
        loadAppNewxtInterstitial();
    }

    @Override
    public int getCount() {
        return null != appsList ? appsList.size() : 0;
    }

    @Override
    public ApplicationInfo getItem(int position) {
        return null != appsList ? appsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (null == view) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.snippet_list_row, null);
        }
        TextView appName = (TextView) view.findViewById(R.id.app_name);
        ImageView iconview = (ImageView) view.findViewById(R.id.app_icon);
        final ImageView lock = (ImageView) view.findViewById(R.id.idlockunlock);
        final LinearLayout lockimg=(LinearLayout)view.findViewById(R.id.layoutLinear);
        final ApplicationInfo applicationInfo = appsList.get(position);
        if (null != applicationInfo) {
            appName.setText(applicationInfo.loadLabel(packageManager));
        }
        // If the package is not installed the icon is cleared, so a recycled row does not keep the
        // previous app's icon.
        try {
            Drawable drawable = getContext().getPackageManager().getApplicationIcon(applicationInfo.packageName);
            iconview.setImageDrawable(drawable);
        } catch (PackageManager.NameNotFoundException e) {
            iconview.setImageDrawable(null);
            e.printStackTrace();
        }

        lock.setImageResource(R.drawable.unlock_icon);
        // Status is re-read on every bind, so the flag follows the stored value rather than any
        // earlier in-memory toggle; only the first returned record is used.
        List<Application> data = db.getStatusData(applicationInfo.packageName);
        String status = data.get(0).getStatus();
         if (status.equals("1")) {
            itemChecked[position] = true;
        } else {
            itemChecked[position] = false;
        }
        if (itemChecked[position]){
            lock.setImageResource(R.drawable.lock_icon);}
        else {
            lock.setImageResource(R.drawable.unlock_icon);
        }

        // A new listener is set on every bind, replacing the one from the view's previous
        // position, so a recycled row acts on the package at its current position.
        lockimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // every fourth lock/unlock tap shows the interstitial, if loaded
                mLockUnlockCount++;
                // With count 4 the remainder is 0; if the ad has not loaded by then it is skipped
                // and the next chance is tap 8. The toggle below runs whether or not the ad shows.
                if (mLockUnlockCount % 4 == 0 && interstitial_Ad != null && interstitial_Ad.isAdLoaded()) {
                    interstitial_Ad.showAd();
                }

                // The value written is chosen from the old flag before it flips, so a locked app
                // (true) is written "0" and then shows the unlock icon.
                if (itemChecked[position]) {
                    db.UpdateAppStatus(applicationInfo.packageName, "0");
                } else {
                    db.UpdateAppStatus(applicationInfo.packageName, "1");
                }
                itemChecked[position] = !itemChecked[position];
                lock.setImageResource(itemChecked[position] ?   R.drawable.lock_icon:R.drawable.unlock_icon);
            }

        });

        return view;
    }
    /**
     * Sets the interstitial's texts, color, playback and orientation, attaches callbacks that only
     * log each ad event, then starts loading.
     */
    private void loadAppNewxtInterstitial() {
        interstitial_Ad = new Interstitial(context, context.getString(R.string.appnext_interstitial_1));
        interstitial_Ad.setButtonText("Install"); // button text
        interstitial_Ad.setButtonColor("#6AB344"); // button colour
        interstitial_Ad.setSkipText("Skip"); //Skip button text
        interstitial_Ad.setCategories("category1,category2"); // categories filtering
        interstitial_Ad.setPostback("postback");
        interstitial_Ad.setBackButtonCanClose(false); //use in order to disable/enable closing the interstitial on back press click
        interstitial_Ad.setAutoPlay(true); //use in order to enable/disable autoPlay of video
        interstitial_Ad.setMute(false); //use in order to enable/disable mute
        interstitial_Ad.setCreativeType("managed");
        interstitial_Ad.setOrientation("automatic");
        interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
                Log.d("APP NEXT", "On Ad Loaded ");
            }
        });
        interstitial_Ad.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                Log.d("APP NEXT", "On Ad Opened ");
            }
        });
        interstitial_Ad.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                Log.d("APP NEXT", "On Ad Clicked ");
            }
        });
        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                Log.d("APP NEXT", "On Ad Closed ");
            }
        });
        interstitial_Ad.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                Log.d("APP NEXT", "Error : " + error);
            }
        });
        interstitial_Ad.loadAd();
    }
}
