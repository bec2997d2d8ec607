/*
 * Swaps a button's label for a spinning 270-degree arc drawn in the text colour, and swaps it
 * back. startAnimation2 saves and blanks the text, then starts an endless linear animator. Each
 * animator value becomes the arc's start angle and triggers a redraw. onDraw paints the arc only
 * while mAnimating is set. The animator is dropped on detach and rebuilt on reattach if the flag
 * is still set.
 */
package com.pelvinia.xyhuser.widget.progressbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * A button that can show a spinning progress arc in place of its text while some work runs:
 * startAnimation2() starts it, revertAnimation2() brings the text back, stopAnimation() only
 * stops the spinning (for onDestroy).
 */
public class CircularProgressButton2 extends AppCompatButton {

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private ValueAnimator mSpinAnimator;
    /**
     * Set by startAnimation2 and cleared only by revertAnimation2. After stopAnimation or a detach
     * it stays true, so the arc is still drawn at its last angle, and reattaching restarts the
     * spin.
     */
    private boolean mAnimating;
    private float mStartAngle;
    /**
     * The label taken by startAnimation2 and put back by revertAnimation2.
     */
    private CharSequence mSavedText;

    public CircularProgressButton2(Context context) {
        this(context, null);
    }

    public CircularProgressButton2(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.buttonStyle);
    }

    public CircularProgressButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        // 2 dp stroke, for example 4 px at density 2.
        mArcPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void startAnimation2() {
        // Prevents a second call from overwriting mSavedText with the now blank text.
        if (mAnimating) {
            return;
        }
        mAnimating = true;
        mSavedText = getText();
        setText("");
        startSpinning();
        invalidate();
    }

    public void revertAnimation2() {
        // Reverts only after a start, so mSavedText holds the real label.
        if (!mAnimating) {
            return;
        }
        mAnimating = false;
        stopSpinning();
        setText(mSavedText);
        invalidate();
    }

    public void stopAnimation() {
        stopSpinning();
    }

    private void startSpinning() {
        // Cancels any running animator first, so two never drive mStartAngle at once.
        stopSpinning();
        mSpinAnimator = ValueAnimator.ofFloat(0f, 360f);
        mSpinAnimator.setDuration(800);
        mSpinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mSpinAnimator.setInterpolator(new LinearInterpolator());
        mSpinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Runs 0 to 360 in each 800 ms loop, so the arc turns at a steady speed.
                mStartAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSpinAnimator.start();
    }

    private void stopSpinning() {
        if (mSpinAnimator != null) {
            mSpinAnimator.cancel();
            mSpinAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view was detached mid-spin: onDetachedFromWindow nulled the animator, so a new one
        // is built here.
        if (mAnimating && mSpinAnimator == null) {
            startSpinning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer invalidates a view that is off screen.
        stopSpinning();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mAnimating) {
            return;
        }
        // Example: a 300x120 button with 10 px padding on each side gives min(280, 100) * 0.6 =
        // 60, a 60 px square centred on the view.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) * 0.6f;
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mArcBounds.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // Reads the current text colour on each draw, so the arc follows state colours such as
        // disabled.
        mArcPaint.setColor(getCurrentTextColor());
        canvas.drawArc(mArcBounds, mStartAngle, 270f, false, mArcPaint);
    }
}
