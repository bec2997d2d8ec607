package com.pelvinia.xyhuser.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 加入购物车的抛物线动画
 */
public class AnimUtils {

    private static final long MOVE_DURATION = 600;

    /**
     * Builds (does not start) an animator that flies image from where it is now to the centre of
     * target along a quadratic curve, by translation. Both views must be laid out.
     */
    public static ValueAnimator move(final View image, View target) {
        int[] from = new int[2];
        int[] to = new int[2];
        image.getLocationInWindow(from);
        target.getLocationInWindow(to);
        final float endX = to[0] + target.getWidth() / 2f - (from[0] + image.getWidth() / 2f);
        final float endY = to[1] + target.getHeight() / 2f - (from[1] + image.getHeight() / 2f);
        // The control point sits above the higher end, so the path arcs upward first.
        final float controlX = endX / 2f;
        final float controlY = Math.min(0f, endY) - DisplayUtils.dp2px(image.getContext(), 80);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(MOVE_DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                image.setTranslationX(2 * u * t * controlX + t * t * endX);
                image.setTranslationY(2 * u * t * controlY + t * t * endY);
            }
        });
        return animator;
    }
}
