/*
 * Draws a pill-shaped toggle whose whole look follows one float, fraction, from 0 for day to 1 for
 * night. The track and knob colours flip at 0.5, and the knob's centre slides with the fraction. A
 * click flips isNight and tells the switch listener at once. A ValueAnimator then moves fraction
 * to the new end, redrawing on each step and passing each value, the start and the end to the anim
 * listener. setIsNight sets both fields at once instead.
 */
package com.mivitra.securephoto.vault.DayNightSwitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A day/night toggle: a sky-blue track with a sun by day, a dark track with a moon by night. A tap
 * flips it, reports the new state, then slides the knob across while telling the anim listener.
 */
public class DayNightSwitch extends View {

    private static final int DAY_TRACK = Color.rgb(135, 206, 235);
    private static final int NIGHT_TRACK = Color.rgb(33, 33, 66);
    /**
     * Length of the knob slide in milliseconds, as ValueAnimator takes it.
     */
    private static final int DURATION = 400;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean isNight;
    /**
     * Knob position from 0 (left, day) to 1 (right, night); onDraw reads only this, not isNight,
     * so frames in mid-slide are drawn from it.
     */
    private float fraction;
    private DayNightSwitchListener listener;
    private DayNightSwitchAnimListener animListener;

    public DayNightSwitch(Context context) {
        this(context, null);
    }

    public DayNightSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
    }

    public void setListener(DayNightSwitchListener listener) {
        this.listener = listener;
    }

    public void setAnimListener(DayNightSwitchAnimListener animListener) {
        this.animListener = animListener;
    }

    /**
     * Jumps straight to the end state: no animator runs and neither listener is called.
     */
    public void setIsNight(boolean isNight, boolean forceNoAnimation) {
        this.isNight = isNight;
        fraction = isNight ? 1f : 0f;
        invalidate();
    }

    private void toggle() {
        isNight = !isNight;
        if (listener != null) {
            listener.onSwitch(isNight);
        }
        // Starts from the current fraction rather than the old end, so the knob moves on from
        // wherever it is drawn.
        ValueAnimator animator = ValueAnimator.ofFloat(fraction, isNight ? 1f : 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                if (animListener != null) {
                    animListener.onAnimValueChanged(fraction);
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float radius = h / 2f;
        track.set(0, 0, getWidth(), h);
        paint.setColor(fraction < 0.5f ? DAY_TRACK : NIGHT_TRACK);
        canvas.drawRoundRect(track, radius, radius, paint);
        // The centre runs from radius to width minus radius; e.g. width 200 and height 80 give 40
        // at fraction 0 and 40 + 120 = 160 at fraction 1.
        float cx = radius + fraction * (getWidth() - h);
        paint.setColor(fraction < 0.5f ? Color.rgb(255, 200, 0) : Color.rgb(230, 230, 230));
        canvas.drawCircle(cx, radius, radius * 0.8f, paint);
    }
}
