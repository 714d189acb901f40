/*
 * Sends a down event and an up event through the root view, so the tap goes through normal touch
 * dispatch, where a view drawn over the target gets it instead, rather than calling performClick.
 * The target must be laid out with a nonzero size, or the assertion fails and shows where it lies.
 * The main looper is drained at the end, so click handlers have run when on returns.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taps a view as a finger would, at its centre through its window, once it is checked to lie
 * wholly inside that window (the host's default screen unless a test sets another).
 */
public final class Tap {

    private Tap() {
    }

    public static void on(View v) {
        View window = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The message shows the vertical span, e.g. "at 1700..1900 of 1800", since falling off the
        // bottom is the usual failure.
        assertTrue(v + " at " + at[1] + ".." + (at[1] + v.getHeight()) + " of " + window.getHeight(),
                v.getWidth() > 0 && v.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                        && at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight());
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time t, and the up is stamped 50 ms later, well under a long
        // press.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
