// Stands in for com.eftimoff.patternview.PatternView (eftimoff PatternView, not served): a 3 x 3
// pattern-lock grid with only the members LockActivity calls.
package com.eftimoff.patternview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots. A touch records, in order, each cell (0..8, row by row) it enters; when
 * the finger lifts after at least one cell the listener is told.
 */
public class PatternView extends View {

    public interface OnPatternDetectedListener {
        /** Called when a pattern has been drawn. */
        void onPatternDetected();
    }

    public enum DisplayMode { Correct, Animate, Wrong }

    private final List<Integer> cells = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternDetectedListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inProgress;
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.GRAY);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        this.listener = listener;
    }

    /** The recorded cells in order, joined with "-", e.g. "0-1-2-5". */
    public String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cells.size(); i++) {
            if (i > 0) {
                sb.append('-');
            }
            sb.append(cells.get(i));
        }
        return sb.toString();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /** Clears the pattern after the delay. */
    public void clearPattern(long delayMillis) {
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, delayMillis);
    }

    private void clearPattern() {
        cells.clear();
        inProgress = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private int cellAt(float x, float y) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0 || x < 0 || y < 0 || x >= w || y >= h) {
            return -1;
        }
        int col = Math.min(2, (int) (x * 3 / w));
        int row = Math.min(2, (int) (y * 3 / h));
        return row * 3 + col;
    }

    private void addCell(float x, float y) {
        int cell = cellAt(x, y);
        if (cell >= 0 && !cells.contains(cell)) {
            cells.add(cell);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clearRunnable);
                cells.clear();
                displayMode = DisplayMode.Correct;
                inProgress = true;
                addCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addCell(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    addCell(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    addCell(event.getX(), event.getY());
                    inProgress = false;
                    if (!cells.isEmpty() && listener != null) {
                        listener.onPatternDetected();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 3f;
        float ch = getHeight() / 3f;
        float radius = Math.min(cw, ch) / 10f;
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.GREEN;
        pathPaint.setColor(color);
        pathPaint.setStrokeWidth(radius / 2f);
        for (int i = 0; i < 9; i++) {
            dotPaint.setColor(cells.contains(i) ? color : Color.GRAY);
            canvas.drawCircle((i % 3 + 0.5f) * cw, (i / 3 + 0.5f) * ch, radius, dotPaint);
        }
        for (int i = 1; i < cells.size(); i++) {
            int a = cells.get(i - 1);
            int b = cells.get(i);
            canvas.drawLine((a % 3 + 0.5f) * cw, (a / 3 + 0.5f) * ch,
                    (b % 3 + 0.5f) * cw, (b / 3 + 0.5f) * ch, pathPaint);
        }
    }
}
