/*
 * Switches one container between three pages. Each tab click builds a new page that replaces
 * whatever is shown, so a page's state is not kept when switching tabs. The first page is chosen
 * only on a fresh start; after recreation the fragment manager restores the page that was showing.
 * Coming back to the activity re-attaches the current page, and the options menu opens the
 * feedback screen.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.fragment.AppsFragment;
import darkshadow.secret.lock.app.security.diy.theme.protector.fragment.SettingFragment;
import darkshadow.secret.lock.app.security.diy.theme.protector.fragment.ThemeFragment;

/**
 * The main screen: the Apps, Themes and Settings pages behind three tabs. With the extra "id" set
 * to "1" (a forgotten password was just answered) it opens on Settings, where the password is
 * changed.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tabApps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new AppsFragment());
            }
        });
        findViewById(R.id.tabThemes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new ThemeFragment());
            }
        });
        findViewById(R.id.tabSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new SettingFragment());
            }
        });
        // Skipped when restoring from saved state, so the restored page is not replaced by the
        // default; rotating while on Themes stays on Themes.
        if (savedInstanceState == null) {
            // Any other value of "id", or no extra at all, opens Apps.
            show("1".equals(getIntent().getStringExtra("id")) ? new SettingFragment() : new AppsFragment());
        }
    }

    /**
     * Back from another screen (the usage-access settings, or Home and back): the current page is
     * shown afresh, so that AppsFragment checks the access again and reloads its list. The state
     * is saved once stopped; the transaction runs in onStart.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Finds the page that show added or that the fragment manager restored; onCreate always
        // leaves one in the container.
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.container);
        // Detaching and then attaching in one transaction destroys and rebuilds the page's view,
        // so the page's view-creation code runs again.
        getSupportFragmentManager().beginTransaction().detach(page).attach(page).commitAllowingStateLoss();
    }

    private void show(Fragment page) {
        // commit schedules the replacement on the main thread, so the new page is not yet attached
        // when show returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.feedback) {
            startActivity(new Intent(this, Feedback.class));
            return true;
        }
        // Other items get the default handling.
        return super.onOptionsItemSelected(item);
    }
}
