/*
 * Reads all intruder rows from the database once, in onCreate, and hands them to an adapter for
 * the list. When there are no rows, the list shows the empty-text view instead. Records captured
 * while the screen is open appear only when the activity is created again.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.adapter.IntruderAdapter;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.DBHelper;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.Intruder;

import java.util.List;

/**
 * Every captured intruder, newest first, with date, time, app icon and photo.
 */
public class DisplayIntruder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_intruder);
        ListView listIntruder = (ListView) findViewById(R.id.listIntruder);
        listIntruder.setEmptyView(findViewById(R.id.txtEmpty));
        // Loaded synchronously on the main thread, again each time the activity is created.
        List<Intruder> data = new DBHelper(getApplicationContext()).getIntruderAllData();
        listIntruder.setAdapter(new IntruderAdapter(this, data));
    }
}
