/*
 * Checks pattern setup and unlock. On first run, SplashActivity forwards to PatternLockActivity,
 * where a pattern is drawn, confirmed and followed by the security-question dialog. It also covers
 * custom questions joining the spinner, PatternUnlockActivity matching the saved pattern,
 * forgot-pattern through the question, and pattern lines following a preference. Patterns are
 * drawn with synthetic touches at computed dot centres on lock_9_view; dots are numbered 1 to 9
 * row by row, and a pattern is stored as its digits in order, such as "1236". reset clears static
 * fields shared with the app between tests.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.Tap;
import darkshadow.secret.lock.app.security.diy.theme.protector.fragment.SettingFragment;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;
import darkshadow.secret.lock.app.security.diy.theme.protector.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {
    private PINPreferences prefs;

    @Before
    public void reset() {
        SplashActivity.unlockingOtherApp = 0;
        AppUtil.Identify = 0;
        SettingFragment.setting = 0;
        ShadowSettings.setCanDrawOverlays(true);
        prefs = new PINPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunSetsPatternAndQuestion() throws Exception {
        // left during the five-second wait: its thread ends at once
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The splash is torn down at once; any thread whose class is nested in SplashActivity must
        // then end within a second.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getClass().getEnclosingClass() == SplashActivity.class) {
                t.join(1000);
                assertFalse(t.isAlive());
            }
        }

        // A fresh splash with no password stored forwards to pattern setup after its wait; the
        // loop polls up to 80 times at 100 ms.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 80 && next == null; i++) {
            Thread.sleep(100);
            next = nextStarted(splash);
        }
        assertEquals(PatternLockActivity.class.getName(), next.getComponent().getClassName());
        // Identify 10 is the state in which a confirmed pattern leads to the question dialog;
        // createdQuestionsJoinTheSpinnerInOrder sets it directly.
        assertEquals(10, AppUtil.Identify);
        Activity first = Robolectric.buildActivity(PatternLockActivity.class, next).setup().get();
        // The first drawing is not saved; it is passed on as the confirmPassword extra of a new
        // PatternLockActivity.
        draw(first, 1, 2, 3, 6);
        Intent confirm = nextStarted(first);
        assertEquals(PatternLockActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("1236", confirm.getStringExtra("confirmPassword"));

        // recreated once (a configuration change) before the confirmation is drawn
        Activity second = Robolectric.buildActivity(PatternLockActivity.class, confirm).setup().recreate().get();
        draw(second, 1, 2, 3, 6);
        // A matching second drawing saves passwordType "2" with the digits and opens the question
        // dialog.
        assertEquals("Pattern set", ShadowToast.getTextOfLatestToast());
        assertEquals("2", prefs.getPreference("passwordType", ""));
        assertEquals("1236", prefs.getPreference("password", ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.spinQue).getVisibility());
        EditText ans = dialog.findViewById(R.id.edit_ans);
        // An empty answer sets the "Required" error, saves nothing and starts nothing.
        dialog.findViewById(R.id.btnsave).performClick();
        idle();
        assertEquals("Required", ans.getError());
        assertEquals("", prefs.getPreference("answer", ""));
        assertNull(nextStarted(second));

        ans.setText("Rex");
        dialog.findViewById(R.id.btnsave).performClick();
        idle();
        // The spinner's current selection is saved as the question along with the typed answer,
        // then MainActivity opens.
        assertEquals("What is your pet's name?", prefs.getPreference("question", ""));
        assertEquals("Rex", prefs.getPreference("answer", ""));
        assertEquals(MainActivity.class.getName(), nextStarted(second).getComponent().getClassName());
    }

    @Test
    public void tooFewDotsAreRefused() {
        Activity a = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
        draw(a, 1, 2, 3);
        // Three dots are refused with a toast and the setup step does not advance.
        assertEquals("select at least 4 dots", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));

        // extras without the first pattern: this is the first step
        a = Robolectric.buildActivity(PatternLockActivity.class, new Intent().putExtra("id", "1")).setup().get();
        draw(a, 1, 2, 3, 6);
        assertEquals("1236", nextStarted(a).getStringExtra("confirmPassword"));
    }

    @Test
    public void createdQuestionsJoinTheSpinnerInOrder() {
        // Identify 10 and a confirmPassword extra make this the confirm step, so drawing the same
        // 1478 opens the question dialog.
        AppUtil.Identify = 10;
        Intent in = new Intent().putExtra("confirmPassword", "1478");
        Activity a = Robolectric.buildActivity(PatternLockActivity.class, in).setup().get();
        draw(a, 1, 4, 7, 8);
        Spinner spinner = ShadowDialog.getLatestDialog().findViewById(R.id.spinQue);
        List<String> builtIn = Arrays.asList(a.getResources().getStringArray(R.array.que_arrays));
        List<String> expected = new ArrayList<>(builtIn);
        // The spinner lists the built-in questions with "Create a Question?" last.
        expected.add("Create a Question?");
        assertEquals(expected, items(spinner));
        // getFavorites stays null until a question is created.
        assertNull(prefs.getFavorites(a));

        Dialog create = createQuestion(spinner);
        // The create dialog's field and button have no ids used here, so they are found by type
        // and by the button text.
        EditText q = (EditText) find(create.getWindow().getDecorView(), EditText.class, null);
        Button save = (Button) find(create.getWindow().getDecorView(), Button.class, "Save");
        // Saving an empty question sets "Required" and stores nothing.
        save.performClick();
        assertEquals("Required", q.getError());
        assertNull(prefs.getFavorites(a));

        q.setText("First car?");
        save.performClick();
        idle();
        createQuestion(spinner);
        q = (EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null);
        q.setText("Best friend?");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Save").performClick();
        idle();
        assertEquals(Arrays.asList("First car?", "Best friend?"), prefs.getFavorites(a));
        // Created questions go after the built-ins and before the create entry, in creation order,
        // and the newest one becomes selected.
        expected.addAll(builtIn.size(), prefs.getFavorites(a));
        assertEquals(expected, items(spinner));
        assertEquals("Best friend?", spinner.getSelectedItem());
    }

    @Test
    public void unlockNeedsTheSavedPattern() {
        prefs.setPrefrence("passwordType", "2");
        prefs.setPrefrence("password", "7415");
        Activity a = Robolectric.buildActivity(PatternUnlockActivity.class).setup().get();
        nextStarted(a);
        // 7412 differs from 7415 in its last dot, so a toast appears and nothing starts.
        draw(a, 7, 4, 1, 2);
        assertEquals("Pattern doesn't match,try again", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        draw(a, 7, 4, 1, 5);
        // Only the exact saved sequence opens MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void forgotPatternAsksTheSecurityQuestion() {
        prefs.setPrefrence("passwordType", "2");
        prefs.setPrefrence("password", "7415");
        prefs.setPrefrence("question", "Pet?");
        prefs.setPrefrence("answer", "Rex");
        Activity a = Robolectric.buildActivity(PatternUnlockActivity.class).setup().get();
        nextStarted(a);
        // Tapping the forgot icon reveals the forgot link.
        Tap.on(a.findViewById(R.id.imgForgot));
        View forgot = a.findViewById(R.id.txtforgot);
        assertEquals(View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Pet?", ((TextView) d.findViewById(R.id.txt_que)).getText().toString());
        EditText ans = d.findViewById(R.id.edit_ans);
        d.findViewById(R.id.btnsave).performClick();
        assertEquals("Required", ans.getError());
        ans.setText("Tom");
        d.findViewById(R.id.btnsave).performClick();
        idle();
        // A wrong answer only shows a toast; the right answer opens MainActivity with id "1",
        // which open("1") in MainScreenTest shows lands on settings.
        assertEquals("Pleaze Enter correct ans", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(a));
        ans.setText("Rex");
        d.findViewById(R.id.btnsave).performClick();
        idle();
        Intent main = nextStarted(a);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("id"));
    }

    @Test
    public void lineFollowsTheVisibilitySetting() {
        Activity a = Robolectric.buildActivity(PatternLockActivity.class).setup().get();
        View v = a.findViewById(R.id.lock_9_view);
        touch(v, MotionEvent.ACTION_DOWN, 1);
        // Down on dot 1 and a move onto dot 2 with no UP, so the gesture is still in progress when
        // the view is drawn.
        touch(v, MotionEvent.ACTION_MOVE, 2);
        // midway between dots 1 and 2, far from either dot
        float x = (x(v, 1) + x(v, 2)) / 2, y = y(v, 1);
        assertTrue(lineThrough(v, x, y));
        prefs.setPrefrence("patternLineVisibility", "0");
        // With patternLineVisibility "0", the same in-progress gesture draws no line through that
        // point.
        assertFalse(lineThrough(v, x, y));
    }

    /**
     * Draws the view onto a canvas whose drawLine checks whether any segment passes within about 1
     * px of the point. The cross product divided by the segment length is the perpendicular
     * distance, and the box test with 1 px slack rejects points past the segment ends. For
     * (0,0)→(10,0) and the point (5,0.5), cross is 5, under 1×10, so it is a hit. Only drawLine
     * calls count.
     */
    private static boolean lineThrough(View v, float px, float py) {
        final boolean[] hit = {false};
        Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint p) {
                float cross = (x1 - x0) * (py - y0) - (y1 - y0) * (px - x0);
                hit[0] |= Math.abs(cross) < 1f * Math.hypot(x1 - x0, y1 - y0)
                        && px >= Math.min(x0, x1) - 1 && px <= Math.max(x0, x1) + 1
                        && py >= Math.min(y0, y1) - 1 && py <= Math.max(y0, y1) + 1;
            }
        };
        v.draw(c);
        return hit[0];
    }

    /**
     * Selecting the last spinner entry must open a new, showing dialog; the returned dialog is
     * that one.
     */
    private Dialog createQuestion(Spinner spinner) {
        Dialog before = ShadowDialog.getLatestDialog();
        spinner.setSelection(spinner.getCount() - 1);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotSame(before, d);
        assertTrue(d.isShowing());
        return d;
    }

    private static List<String> items(Spinner s) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) l.add((String) s.getItemAtPosition(i));
        return l;
    }

    /**
     * Depth-first search for the first visible view of the class, and, when text is given, with
     * exactly that text. A non-null text assumes the class is a TextView type.
     */
    private static View find(View v, Class<?> cls, String text) {
        if (cls.isInstance(v) && v.getVisibility() == View.VISIBLE
                && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Idles first so starts posted to the main looper happen, then consumes the next started
     * intent.
     */
    private static Intent nextStarted(Activity a) {
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float x(View v, int dot) {
        float c = Math.min(v.getWidth(), v.getHeight()) / 3f;
        // The column is (dot − 1) % 3, so dot 6 gives column 2 and x = offset + 2.5 cells.
        return (v.getWidth() - 3 * c) / 2 + c * ((dot - 1) % 3 + 0.5f);
    }

    private static float y(View v, int dot) {
        float c = Math.min(v.getWidth(), v.getHeight()) / 3f;
        // The row is (dot − 1) / 3, so dot 6 gives row 1 and y = offset + 1.5 cells.
        return (v.getHeight() - 3 * c) / 2 + c * ((dot - 1) / 3 + 0.5f);
    }

    private static void touch(View v, int action, int dot) {
        // The view must be laid out, or every dot would map to the origin.
        assertTrue(v.getWidth() > 0);
        MotionEvent e = MotionEvent.obtain(0, 0, action, x(v, dot), y(v, dot), 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * DOWN on the first dot, MOVE on each dot in turn, then UP at the last, so a single dot yields
     * DOWN, MOVE and UP on the same point.
     */
    private static void draw(Activity a, int... dots) {
        View v = a.findViewById(R.id.lock_9_view);
        for (int i = 0; i < dots.length; i++) {
            touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, dots[i]);
        }
        touch(v, MotionEvent.ACTION_UP, dots[dots.length - 1]);
        idle();
    }
}
