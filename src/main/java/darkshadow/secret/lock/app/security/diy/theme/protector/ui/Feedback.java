/*
 * Collects free-text feedback and passes it to an email app through a chooser. onCreate binds the
 * toolbar and container, then finds the text field and button, enables the up arrow, sets the
 * title, and draws a 2 px light grey stroke on the field's background. Pressing submit with an
 * empty field shows a toast; otherwise an ACTION_SEND intent addressed to the R.string.email
 * address is built from the text.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;

public class Feedback extends AppCompatActivity implements View.OnClickListener {
    LinearLayout linFeedback;
    EditText edit_feedback;
    Button submit;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // BindControl must run before InitView, since InitView uses linFeedback and mToolbar.
        BindControl();
        InitView();
        // The cast requires the field's background drawable to be a GradientDrawable; the stroke
        // is drawn on that drawable.
        GradientDrawable bgShape = (GradientDrawable) edit_feedback.getBackground();
        bgShape.setStroke(2, Color.parseColor("#d7d7d7"));
        submit.setOnClickListener(this);
    }

    private void InitView() {

        linFeedback.setVisibility(View.VISIBLE);
        edit_feedback = (EditText) findViewById(R.id.edit_feedback);
        submit = (Button) findViewById(R.id.btnsubmit);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getTitle());
        getSupportActionBar().setTitle(getResources().getString(R.string.feedback));
    }

    private void BindControl() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        linFeedback = (LinearLayout) findViewById(R.id.linFeedback);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnsubmit) {
            // Only an exactly empty string is rejected; text made only of spaces is still sent.
            if (edit_feedback.getText().toString().equals("")) {

                Toast.makeText(this, "Please fill feedback from", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
                // The subject is the app name followed by " User Feedback"; the body is the typed
                // text unchanged.
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " User Feedback");
                i.putExtra(Intent.EXTRA_TEXT, edit_feedback.getText().toString());
                try {
                    //start email intent
                    startActivity(Intent.createChooser(i, "Send Feedback Mail"));
                } catch (ActivityNotFoundException ex) {
                    // Thrown when no installed activity can handle the chooser intent.
                    Toast.makeText(this, "There are no app to send email", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
