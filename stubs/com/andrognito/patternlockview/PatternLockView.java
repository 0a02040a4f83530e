// Stand-in for the PatternLockView library (com.andrognito.patternlockview), written for this project.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern lock. The finger's path (including the straight segment between successive
 * touch samples) selects every dot it passes within a third of a cell of, each dot at most once.
 */
public class PatternLockView extends View {

    /**
     * The grid is fixed at three by three, so getDotCount and Dot ids here always assume 3. The
     * library's PatternLockView lets the dot count be set, for example through its dotCount
     * attribute.
     */
    private static final int DOT_COUNT = 3;

    /** One cell of the grid; instances are cached, so Dot.of returns the same object per cell. */
    public static class Dot {

        private static final Dot[][] CACHE = new Dot[DOT_COUNT][DOT_COUNT];

        static {
            for (int r = 0; r < DOT_COUNT; r++) {
                for (int c = 0; c < DOT_COUNT; c++) {
                    CACHE[r][c] = new Dot(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Dot of(int row, int column) {
            if (row < 0 || row >= DOT_COUNT || column < 0 || column >= DOT_COUNT) {
                throw new IllegalArgumentException("row and column must be in 0.." + (DOT_COUNT - 1));
            }
            return CACHE[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getId() {
            return row * DOT_COUNT + column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;

    private boolean inStealthMode;
    private boolean inProgress;
    private float lastX;
    private float lastY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    /**
     * Colors and stroke width are fixed below, and attrs only reach View. The library's view reads
     * dot count, colors, sizes and other styling from its own XML attributes.
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.GRAY);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(Color.rgb(0, 191, 165));
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setColor(Color.rgb(0, 191, 165));
        pathPaint.setAlpha(200);
        pathPaint.setStrokeWidth(3 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void addPatternLockListener(PatternLockViewListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /** Empties the pattern, redraws and reports onCleared. */
    public void clearPattern() {
        inProgress = false;
        pattern.clear();
        invalidate();
        for (PatternLockViewListener l : new ArrayList<>(listeners)) {
            l.onCleared();
        }
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public boolean isInStealthMode() {
        return inStealthMode;
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    public List<Dot> getPattern() {
        return new ArrayList<>(pattern);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (240 * density);
        int w = resolveSize(wanted + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(wanted + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                inProgress = true;
                lastX = event.getX();
                lastY = event.getY();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                trackSegment(lastX, lastY, lastX, lastY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!inProgress) {
                    return true;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!inProgress) {
                    return true;
                }
                moveTo(event.getX(), event.getY());
                inProgress = false;
                invalidate();
                if (!pattern.isEmpty()) {
                    for (PatternLockViewListener l : new ArrayList<>(listeners)) {
                        l.onComplete(new ArrayList<>(pattern));
                    }
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    clearPattern();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x, float y) {
        trackSegment(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
    }

    /** Adds every unselected dot near the segment (x0,y0)-(x1,y1), in order along it. */
    private void trackSegment(float x0, float y0, float x1, float y1) {
        float radius = hitRadius();
        if (radius <= 0) {
            return;
        }
        float dx = x1 - x0;
        float dy = y1 - y0;
        float lenSq = dx * dx + dy * dy;
        while (true) {
            Dot best = null;
            float bestT = Float.MAX_VALUE;
            for (int r = 0; r < DOT_COUNT; r++) {
                for (int c = 0; c < DOT_COUNT; c++) {
                    if (pattern.contains(Dot.of(r, c))) {
                        continue;
                    }
                    float cx = centerX(c);
                    float cy = centerY(r);
                    float t = lenSq == 0 ? 0f : ((cx - x0) * dx + (cy - y0) * dy) / lenSq;
                    t = Math.max(0f, Math.min(1f, t));
                    float px = x0 + t * dx - cx;
                    float py = y0 + t * dy - cy;
                    if (px * px + py * py <= radius * radius && t < bestT) {
                        bestT = t;
                        best = Dot.of(r, c);
                    }
                }
            }
            if (best == null) {
                return;
            }
            addDot(best);
            if (!inProgress) {
                return; // a listener cleared the pattern
            }
        }
    }

    private void addDot(Dot dot) {
        pattern.add(dot);
        List<PatternLockViewListener> snapshot = new ArrayList<>(listeners);
        if (pattern.size() == 1) {
            for (PatternLockViewListener l : snapshot) {
                l.onStarted();
            }
        }
        for (PatternLockViewListener l : snapshot) {
            l.onProgress(new ArrayList<>(pattern));
        }
    }

    private int viewWidth() {
        return getWidth() > 0 ? getWidth() : getMeasuredWidth();
    }

    private int viewHeight() {
        return getHeight() > 0 ? getHeight() : getMeasuredHeight();
    }

    private float cellWidth() {
        return (viewWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (viewHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float hitRadius() {
        return Math.min(cellWidth(), cellHeight()) / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(cellWidth(), cellHeight());
        if (cell <= 0) {
            return;
        }
        float dotRadius = Math.min(6 * density, cell / 8f);
        float selectedRadius = Math.min(12 * density, cell / 4f);
        boolean showPath = !inStealthMode && !pattern.isEmpty();

        if (showPath) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Dot d = pattern.get(i);
                float x = centerX(d.getColumn());
                float y = centerY(d.getRow());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (inProgress) {
                path.lineTo(lastX, lastY);
            }
            canvas.drawPath(path, pathPaint);
        }

        for (int r = 0; r < DOT_COUNT; r++) {
            for (int c = 0; c < DOT_COUNT; c++) {
                float x = centerX(c);
                float y = centerY(r);
                if (showPath && pattern.contains(Dot.of(r, c))) {
                    canvas.drawCircle(x, y, selectedRadius, selectedPaint);
                } else {
                    canvas.drawCircle(x, y, dotRadius, dotPaint);
                }
            }
        }
    }
}
