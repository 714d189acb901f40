/*
 * Boots the app under Robolectric as a JUnit test. The launcher activity is built through its full
 * startup, then the main looper is drained so that pending work runs. If that activity asked to
 * start another, the second one is built too. The text of the resulting window is printed, one
 * line for each non-empty visible TextView, depth first. Only one such step is followed.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app in its host, Robolectric. It takes the launch intent that
 * the manifest declares, starts that activity, lets it move on, and prints the screen it reached.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Returns null when there is no launcher activity, so this run needs one.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup takes the activity through create, start, post-create, resume and visible, so its
        // layout exists on return.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + screen.getClass().getSimpleName());
        Thread.sleep(5500);
        // Runs the tasks queued on the main looper that are due.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the most recent start request, which getNextStartedActivity also removes from the
        // queue.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Reached " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is hidden or gone is skipped together with its whole subtree, since its
        // children are not on screen either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
