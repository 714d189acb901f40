/*
 * Adds a text banner through the window manager in onCreate and removes it in onDestroy; the field
 * that holds the view is what links the two. The banner is neither focusable nor touchable, so
 * touches reach the screen below it. When the app may not draw overlays on Android 6 and later,
 * nothing is added and the field stays null, which onDestroy checks.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;

/**
 * While it runs, an overlay over the usage-access settings tells the user to allow usage access
 * for this app. It is removed when the service stops.
 */
public class OverlayShowingService extends Service {

    private TextView overlay;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without permission to draw overlays, adding the window would fail, so the service runs
        // without a banner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        overlay = new TextView(this);
        overlay.setText(R.string.usage_access);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
        overlay.setPadding(24, 24, 24, 24);
        // TYPE_APPLICATION_OVERLAY is the overlay window type from Android 8 on; older releases
        // use TYPE_PHONE.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Full width, as tall as its text, and pinned to the bottom edge.
        params.gravity = Gravity.BOTTOM;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(overlay, params);
    }

    @Override
    public void onDestroy() {
        if (overlay != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
            overlay = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }
}
