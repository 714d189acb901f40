/*
 * Robolectric tests that drive MainActivity's settings and themes screens, DisplayIntruder and
 * Feedback through real clicks, then check both the views and the values stored through
 * PINPreferences. Each test gets a fresh application context and clears the static
 * SettingFragment.setting, because that static survives from one test to the next. The helpers
 * start the settings screen, click a view, drain the main looper so posted work has finished
 * before any assertion, and return the dialog a click just opened. Stored values are strings:
 * switches write "1" or "0", and the attempt count is stored as its label text.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.fragment.SettingFragment;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.DBHelper;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.Intruder;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private Application app;
    private PINPreferences prefs;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PINPreferences(app);
        // Cleared because a static field keeps its value between tests in the same process; the
        // change-password test expects it to go from 0 to 1.
        SettingFragment.setting = 0;
    }

    /**
     * Runs every task queued on the main looper, so work that a click or a lifecycle call posts is
     * done before the test reads views or preferences.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts MainActivity with the extra "id" set to "1"; with that extra the tests below expect
     * the settings views to exist right after setup().
     */
    private ActivityController<MainActivity> settings() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("id", "1")).setup();
        idle();
        return c;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Fails at once if the latest dialog is not showing, so later lookups run against the dialog
     * this click opened rather than an older one.
     */
    private static Dialog open(Activity a, int id) {
        click(a, id);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * getView with a null convertView builds a new cell each time, so this checks what the adapter
     * produces rather than the children on screen. It expects exactly ten cells, cell i showing
     * res[i], and the check mark visible only on cell checked.
     */
    private static void thumbs(GridView grid, int[] res, int checked) {
        assertEquals(10, grid.getAdapter().getCount());
        for (int i = 0; i < 10; i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            assertEquals(res[i], shadowOf(((android.widget.ImageView) v.findViewById(R.id.myImageView))
                    .getDrawable()).getCreatedFromResId());
            assertEquals(i == checked ? View.VISIBLE : View.GONE, v.findViewById(R.id.checked).getVisibility());
        }
    }

    @Test
    public void themesGridShowsThumbnailsAndMovesTheCheckMark() {
        int[] pattern = new int[10], pin = new int[10];
        for (int i = 0; i < 10; i++) {
            // getIdentifier gives 0 for a name that does not exist, so a missing thumbnail would
            // show up as a failed drawable comparison.
            pattern[i] = app.getResources().getIdentifier("pattern_thumb" + (i + 1), "drawable", app.getPackageName());
            pin[i] = app.getResources().getIdentifier("pin_thumb" + (i + 1), "drawable", app.getPackageName());
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        click(a, R.id.tabThemes);
        GridView grid = a.findViewById(R.id.gridapp);
        // At least three children must be laid out, because the clicks below reach child 2
        // directly.
        assertTrue(grid.getChildCount() > 2);
        thumbs(grid, pattern, 0);
        // Picking the third cell must store its index as the string "2" under gridPosition and
        // move the mark away from cell 0.
        grid.getChildAt(2).findViewById(R.id.myImageView).performClick();
        idle();
        assertEquals("2", prefs.getPreference("gridPosition", null));
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.checked).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.checked).getVisibility());
        thumbs(grid, pattern, 2);

        // With passwordType "3", clicking the tab again must refill the grid with PIN thumbnails
        // and keep the saved position 2. The grid is looked up again in case the tab rebuilt it.
        prefs.setPrefrence("passwordType", "3");
        click(a, R.id.tabThemes);
        thumbs((GridView) a.findViewById(R.id.gridapp), pin, 2);
    }

    @Test
    public void switchesFollowAndWritePreferences() {
        ActivityController<MainActivity> c = settings();
        Activity a = c.get();
        int[] ids = {R.id.switch_vibrate, R.id.switch_pattern, R.id.switch_intruder};
        String[] keys = {"vibrate", "patternLineVisibility", "intruder"};
        // Expected defaults are vibrate off, pattern line shown and intruder capture off. For
        // pattern, the first click must write "0" and the second "1".
        boolean[] initial = {false, true, false};
        for (int i = 0; i < 3; i++) {
            android.widget.CompoundButton s = a.findViewById(ids[i]);
            assertEquals(initial[i], s.isChecked());
            s.performClick();
            assertEquals(initial[i] ? "0" : "1", prefs.getPreference(keys[i], null));
            s.performClick();
            assertEquals(initial[i] ? "1" : "0", prefs.getPreference(keys[i], null));
        }
        // With no passwordType saved, the lock type label reads Number.
        assertEquals("Number", ((TextView) a.findViewById(R.id.lockType)).getText().toString());

        // Writes the flipped values straight to preferences. After pause and resume, all three
        // switches and the Pattern label for passwordType "2" must match, so the screen has to
        // reread preferences when it resumes.
        for (int i = 0; i < 3; i++) prefs.setPrefrence(keys[i], initial[i] ? "0" : "1");
        prefs.setPrefrence("passwordType", "2");
        c.pause().resume();
        idle();
        for (int i = 0; i < 3; i++)
            assertEquals(!initial[i], ((android.widget.CompoundButton) a.findViewById(ids[i])).isChecked());
        assertEquals("Pattern", ((TextView) a.findViewById(R.id.lockType)).getText().toString());
    }

    @Test
    public void incorrectEntriesDialogSavesAndPreChecksChoice() {
        Activity a = settings().get();
        TextView label = a.findViewById(R.id.intruderTime);
        // On first open the default is both shown and already saved as the text "2 times".
        assertEquals("2 times", label.getText().toString());
        assertEquals("2 times", prefs.getPreference("intruderTime", null));
        int[] radios = {R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4};
        String[] texts = {"1 time", "2 times", "3 times", "4 times"};
        int current = 1;
        // The order 2, 0, 3, 1 picks every radio once, and each reopened dialog must pre-check the
        // previous pick. For example, after index 2 the next dialog must have radio3 checked.
        for (int next : new int[]{2, 0, 3, 1}) {
            Dialog d = open(a, R.id.captureTime);
            RadioGroup group = d.findViewById(R.id.radioSex);
            assertEquals(radios[current], group.getCheckedRadioButtonId());
            d.findViewById(radios[next]).performClick();
            idle();
            assertEquals(texts[next], prefs.getPreference("intruderTime", null));
            assertEquals(texts[next], label.getText().toString());
            // Picking a radio saves the choice and closes the dialog, with no confirm button.
            assertFalse(d.isShowing());
            current = next;
        }
    }

    @Test
    public void securityQuestionPasswordAndIntruderLinks() {
        Activity a = settings().get();
        Dialog d = open(a, R.id.txtcngque);
        Spinner spinner = d.findViewById(R.id.spinQue);
        EditText ans = d.findViewById(R.id.edit_ans);
        // An answer of only spaces counts as empty: the dialog stays open with the error Required,
        // and nothing is saved.
        ans.setText("  ");
        d.findViewById(R.id.btnsave).performClick();
        assertEquals("Required", ans.getError().toString());
        assertTrue(d.isShowing());
        assertNull(prefs.getPreference("answer", null));
        // The question is stored as the full text of que_arrays entry 2, not as its index.
        spinner.setSelection(2);
        idle();
        ans.setText("Paris");
        d.findViewById(R.id.btnsave).performClick();
        idle();
        assertEquals(app.getResources().getStringArray(R.array.que_arrays)[2], prefs.getPreference("question", null));
        assertEquals("Paris", prefs.getPreference("answer", null));
        assertFalse(d.isShowing());

        // Choosing the pattern option must set SettingFragment.setting to 1, close the dialog and
        // start PatternLockActivity.
        d = open(a, R.id.change_pass);
        d.findViewById(R.id.linPattern).performClick();
        idle();
        assertEquals(1, SettingFragment.setting);
        assertFalse(d.isShowing());
        assertEquals(PatternLockActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so this call sees only what
        // txtCapture started.
        click(a, R.id.txtCapture);
        assertEquals(DisplayIntruder.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void displayIntruderListsNewestFirstOrShowsEmpty() {
        // With an empty database the list has no rows and txtEmpty is visible.
        DisplayIntruder empty = Robolectric.buildActivity(DisplayIntruder.class).setup().get();
        assertEquals(0, ((ListView) empty.findViewById(R.id.listIntruder)).getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtEmpty).getVisibility());

        DBHelper db = new DBHelper(app);
        // The second insert, which also has the later date, must come back as row 0. The image
        // paths do not exist and no.such.pkg is not installed, so both rows must still render
        // without them.
        db.addIntruderInfo(new Intruder("/none/a.jpg", app.getPackageName(), "01-02-2024", "10:00", "1"));
        db.addIntruderInfo(new Intruder("/none/b.jpg", "no.such.pkg", "03-04-2024", "11:30", "0"));
        DisplayIntruder a = Robolectric.buildActivity(DisplayIntruder.class).setup().get();
        ListView list = a.findViewById(R.id.listIntruder);
        assertEquals(2, list.getAdapter().getCount());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.txtEmpty).getVisibility());
        String[][] rows = {{"03-04-2024", "11:30"}, {"01-02-2024", "10:00"}};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.txtTime)).getText().toString());
        }
    }

    @Test
    public void feedbackRequiresTextThenSendsMailChooser() {
        Feedback a = Robolectric.buildActivity(Feedback.class).setup().get();
        // Submitting with empty text only shows a toast and starts no activity.
        click(a, R.id.btnsubmit);
        assertEquals("Please fill feedback from", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        ((EditText) a.findViewById(R.id.edit_feedback)).setText("Nice app");
        click(a, R.id.btnsubmit);
        // The mail intent is wrapped in a chooser. Its ACTION_SEND extra carries the address from
        // R.string.email, the subject app_name + " User Feedback", and the typed text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{a.getString(R.string.email)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(a.getString(R.string.app_name) + " User Feedback", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Nice app", send.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities(true), Robolectric throws when no activity can handle an intent, so
        // the screen must catch that and show the no-email toast.
        shadowOf(app).checkActivities(true);
        click(a, R.id.btnsubmit);
        assertEquals("There are no app to send email", ShadowToast.getTextOfLatestToast());
    }
}
