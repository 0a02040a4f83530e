// Stand-in for the PinLockView library (com.andrognito.pinlockview), written for this project.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of PIN-length dots; the first N (digits typed) are filled, the rest outlined. */
public class IndicatorDots extends View {

    private static final int DOT_COUNT = PinLockView.PIN_LENGTH;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotDiameter;
    private final float dotSpacing;
    private int filledCount;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    /**
     * Diameter and spacing are fixed at 16 and 8 dp here, and attrs reach only View. The library's
     * IndicatorDots takes dot diameter, spacing and indicator type from its attributes.
     */
    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotDiameter = 16 * density;
        dotSpacing = 8 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(0, 191, 165));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Math.max(1f, 2 * density));
        strokePaint.setColor(Color.rgb(0, 191, 165));
    }

    /** Sets how many dots are filled (the number of digits typed so far). */
    public void updateDot(int length) {
        int clamped = Math.max(0, Math.min(DOT_COUNT, length));
        if (clamped != filledCount) {
            filledCount = clamped;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = (int) Math.ceil(DOT_COUNT * dotDiameter + (DOT_COUNT - 1) * dotSpacing)
                + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(dotDiameter) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = DOT_COUNT * dotDiameter + (DOT_COUNT - 1) * dotSpacing;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float startX = getPaddingLeft() + (contentWidth - rowWidth) / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        float radius = dotDiameter / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            float cx = startX + radius + i * (dotDiameter + dotSpacing);
            if (i < filledCount) {
                canvas.drawCircle(cx, cy, radius, fillPaint);
            } else {
                canvas.drawCircle(cx, cy, radius - strokePaint.getStrokeWidth() / 2f, strokePaint);
            }
        }
    }
}
