/*
 * Tracks the chosen dots in one list that the touch handler fills and onDraw reads: a down starts
 * a new list, every move adds a dot under the finger that was not already chosen, and lifting the
 * finger turns the list into the digit string and empties it. The grid is a square of three cells
 * a side, centred in the view. Dot positions are computed from the current size rather than
 * stored, so they follow any resize. Patterns of any length from one dot upward are passed on.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import darkshadow.secret.lock.app.security.diy.theme.protector.model.PINPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots to draw a pattern on. The pattern is the dots touched, in order, each once,
 * written as the digits 1 to 9 (row by row from the top left). It is handed to the CallBack when
 * the finger lifts. The line through the chosen dots is drawn only while the setting
 * "patternLineVisibility" is "1".
 */
public class Lock9View extends View {

    public interface CallBack {
        void onFinish(String password);
    }

    /**
     * Dot indices 0 to 8 in the order touched, with no duplicates; emptied on down, up and cancel.
     */
    private final List<Integer> chosen = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint chosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PINPreferences preferences;
    private CallBack callBack;
    /**
     * The last touch position, where the trailing line from the last chosen dot ends.
     */
    private float fingerX, fingerY;

    public Lock9View(Context context) {
        this(context, null);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferences = new PINPreferences(context);
        dotPaint.setColor(Color.GRAY);
        chosenPaint.setColor(Color.rgb(33, 150, 243));
        linePaint.setColor(Color.rgb(33, 150, 243));
        linePaint.setStrokeWidth(8);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private float cell() {
        // The side of one cell, a third of the smaller dimension, e.g. 300 for a 900x1200 view.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int dot) {
        // Left edge of the centred square plus a whole number of cells plus half a cell; in a
        // 900x1200 view, dot 4 (the centre) is at x = 0 + 300 * 1.5 = 450, and centerY gives y =
        // 150 + 300 * 1.5 = 600.
        return (getWidth() - 3 * cell()) / 2 + cell() * (dot % 3 + 0.5f);
    }

    private float centerY(int dot) {
        return (getHeight() - 3 * cell()) / 2 + cell() * (dot / 3 + 0.5f);
    }

    /**
     * The dot under the point, or -1 when the point is not on a dot.
     */
    private int dotAt(float x, float y) {
        // The hit radius is a third of a cell (100 px for 300 px cells), larger than the drawn
        // radius of an eighth of a cell, so a touch need not land on the drawn dot.
        float radius = cell() / 3;
        for (int dot = 0; dot < 9; dot++) {
            // Neighbouring centres are a whole cell apart and two hit radii cover only two thirds
            // of a cell, so at most one dot can match.
            if (Math.hypot(x - centerX(dot), y - centerY(dot)) <= radius) {
                return dot;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            // There is no break here: a down also runs the move step, so the dot under the first
            // touch is chosen at once.
            case MotionEvent.ACTION_DOWN:
                chosen.clear();
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(fingerX, fingerY);
                if (dot >= 0 && !chosen.contains(dot)) {
                    chosen.add(dot);
                }
                break;
            case MotionEvent.ACTION_UP:
                StringBuilder password = new StringBuilder();
                for (int d : chosen) {
                    // Index plus one gives the digit, so top-left, centre and bottom-right (0, 4,
                    // 8) give "159".
                    password.append(d + 1);
                }
                chosen.clear();
                // A touch that crossed no dot reports nothing.
                if (password.length() > 0 && callBack != null) {
                    callBack.onFinish(password.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                chosen.clear();
                break;
        }
        // The view redraws after every event, so the chosen dots and the trailing line follow the
        // finger.
        invalidate();
        // Every event is consumed, so the move and up events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cell() / 8;
        for (int dot = 0; dot < 9; dot++) {
            canvas.drawCircle(centerX(dot), centerY(dot), radius, chosen.contains(dot) ? chosenPaint : dotPaint);
        }
        // The setting is read on every draw, so a change applies at the next redraw; when the
        // setting is absent, the line is shown.
        if (chosen.isEmpty() || !preferences.getPreference("patternLineVisibility", "1").equals("1")) {
            return;
        }
        for (int i = 1; i < chosen.size(); i++) {
            canvas.drawLine(centerX(chosen.get(i - 1)), centerY(chosen.get(i - 1)),
                    centerX(chosen.get(i)), centerY(chosen.get(i)), linePaint);
        }
        int last = chosen.get(chosen.size() - 1);
        // The last segment runs to the finger; after up or cancel the list is empty and the method
        // has already returned.
        canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
    }
}
