/*
 * Shows a grid of lock-screen theme thumbnails and stores which one the user picked. The inner
 * adapter chooses the pattern set or the PIN set of ten drawables from the stored "passwordType",
 * highlights the index stored under "gridPosition", and on a tap saves that index and redraws the
 * grid. The fragment loads an interstitial ad in onCreateView, and the adapter shows it on every
 * third tap while it is loaded, then requests a new one. A fresh adapter is built on each resume,
 * so the tap counter starts again from zero.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.widget.CustomImageView;

public class ThemeFragment extends Fragment {

    GridView gridApp;
    /**
     * Replaced in onResume; its constructor also assigns pinPreferences, which the adapter methods
     * rely on.
     */
    GridAdapterTheme listAdapter;

    SharedPreferences pref;
    SharedPreferences.Editor edit;
    PINPreferences pinPreferences;
    private InterstitialAd interstitial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_grid, container, false);
        gridApp = (GridView) v.findViewById(R.id.gridapp);
        displayIntertatialAds();       return v;
    }


    @Override
    public void onResume() {
        // Creating the adapter here re-reads passwordType, so a switch between pattern and PIN
        // made elsewhere shows the matching thumbnails on return.
        listAdapter = new GridAdapterTheme(getContext());
        gridApp.setAdapter(listAdapter);
        super.onResume();
    }


    private void displayIntertatialAds()
    {
        // Failures while creating or loading the ad are only printed; the click handler checks for
        // null and isLoaded() before showing. This method is called again after each shown ad,
        // replacing interstitial with a new instance.
        try {

            interstitial = new InterstitialAd(getActivity());

             interstitial.setAdUnitId( getResources().getString(R.string.google_interstitial));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID")

                    .addTestDevice("").build();

            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                public void onAdClosed() {



                    super.onAdClosed(); }
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                }



                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    super.onAdOpened();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class GridAdapterTheme extends BaseAdapter {

        private Context context;
        public int res;

        private LayoutInflater inflater = null;
        /**
         * Counts taps since this adapter was created; each multiple of 3 is a chance to show the
         * ad.
         */
        int mThemeSelectCount = 0;

        public GridAdapterTheme(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            pinPreferences = new PINPreferences(context);
            mThemeSelectCount = 0;
        }


        /**
         * Both arrays hold ten thumbnails, so any position below getCount is a valid index into
         * either one.
         */
        int pattern[] = {R.drawable.pattern_thumb1, R.drawable.pattern_thumb2,
                R.drawable.pattern_thumb3, R.drawable.pattern_thumb4, R.drawable.pattern_thumb5,
                R.drawable.pattern_thumb6, R.drawable.pattern_thumb7, R.drawable.pattern_thumb8,
                R.drawable.pattern_thumb9, R.drawable.pattern_thumb10};

        int pin[] = {R.drawable.pin_thumb1, R.drawable.pin_thumb2,
                R.drawable.pin_thumb3, R.drawable.pin_thumb4, R.drawable.pin_thumb5,
                R.drawable.pin_thumb6, R.drawable.pin_thumb7, R.drawable.pin_thumb8,
                R.drawable.pin_thumb9, R.drawable.pin_thumb10};

        @Override

        public int getCount() {
            // "2", or no stored value, selects the pattern set and anything else the PIN set;
            // getView applies the same test, so the count matches the array it indexes.
            return (pinPreferences.getPreference("passwordType", "2").equals("2")) ? pattern.length : pin.length;
        }

        @Override
        public Object getItem(int position) {
            // Items carry no data beyond their index, so the item and its id are both the
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A cell is inflated only when none is recycled, and its child views are cached in a
            // ViewHolder tag so recycled cells skip the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
                viewHolder.info = (CustomImageView) convertView.findViewById(R.id.myImageView);
                viewHolder.checked = (ImageView) convertView.findViewById(R.id.checked);
                viewHolder.rel = (RelativeLayout) convertView.findViewById(R.id.rel);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (pinPreferences.getPreference("passwordType", "2").equals("2")) {
                viewHolder.info.setImageResource(pattern[position]);
            } else {
                viewHolder.info.setImageResource(pin[position]);
            }

            // The stored index is compared as a string; with nothing stored, the default "0"
            // highlights the first thumbnail.
            if (pinPreferences.getPreference("gridPosition", "0").equals(String.valueOf(position))) {
                viewHolder.rel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent1));
                viewHolder.checked.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rel.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                viewHolder.checked.setVisibility(View.GONE);
            }

            viewHolder.info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The third, sixth and ninth taps and so on show the ad if it is loaded; a
                    // multiple of 3 with no loaded ad is passed over and counting goes on. A
                    // "Loading Ads" dialog shows for 1000 ms first, and the ad appears only if
                    // that dialog is still up.
                    mThemeSelectCount++;
                    if (mThemeSelectCount % 3 == 0) {
                        if (interstitial != null && interstitial.isLoaded()) {
                            final ProgressDialog pd = new ProgressDialog(getActivity());
                            pd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            pd.setMessage("Loading Ads");
                            pd.show();
                            Handler handler = new Handler();
                            Runnable r = new Runnable() {
                                public void run() {
                                    if (pd != null && pd.isShowing()) {
                                        pd.dismiss();
                                        interstitial.show();
                                        displayIntertatialAds();
                                    }
                                }
                            };
                            handler.postDelayed(r, 1000);
                        }
                    }

                    // The choice is saved at once, even while an ad is pending;
                    // notifyDataSetChanged redraws every cell so the highlight moves to the new
                    // position.
                    pinPreferences.setPrefrence("gridPosition", String.valueOf(position));
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public CustomImageView info;
            public ImageView checked;
            RelativeLayout rel;
        }
    }
}
