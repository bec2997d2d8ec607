/*
 * Lets the user drag the button around the screen using raw touch coordinates, keeping it inside
 * the screen, and on release animates it to the nearer left or right edge. Screen sizes are read
 * once at construction. A move of under 3 px from the press point still counts as a tap, so normal
 * clicks keep working.
 */
package com.pelvinia.xyhuser.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.pelvinia.xyhuser.util.DisplayUtils;

/**
 * Des: 可拖动的FloatActionButton
 */

public class DragFloatActionButton extends AppCompatImageButton {

    /**
     * Raw position of the previous event; each move shifts the view by the change since then.
     */
    private int lastX;
    private int lastY;
    /**
     * Raw press position, used only to measure total travel against the tap threshold.
     */
    private int downX;
    private int downY;
    private boolean isDrag;
    private int screenWidth;
    private int screenWidthHalf;
    private int screenHeight;
    private int statusHeight;
    private int virtualHeight;

    public DragFloatActionButton(Context context) {
        super(context);
        init();
    }

    public DragFloatActionButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragFloatActionButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        screenWidth = DisplayUtils.getScreenWidth(getContext());
        screenWidthHalf = screenWidth/2;
        screenHeight = DisplayUtils.getScreenHeight(getContext());
        statusHeight = DisplayUtils.getStatusBarHeight(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int curX = (int) event.getRawX();
        int curY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                // Stops scrolling parents from taking the gesture once the finger starts moving.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = curX;
                lastY = curY;
                downX = curX;
                downY = curY;
                break;
            case MotionEvent.ACTION_MOVE:
                isDrag = true;
                int offX = curX - lastX;
                int offY = curY - lastY;
                //过滤掉滑动时的误差值
                int overall = (int) Math.sqrt((curX - downX) * (curX - downX) + (curY - downY) * (curY - downY));
                if (overall < 3){
                    isDrag = false;
                    break;
                }
                float goalTranX = offX + getX();
                float goalTranY = offY + getY();
                //父容器类的移动范围
                if (goalTranX < 0) {
                    goalTranX = 0;
                } else if (goalTranX > screenWidth - this.getWidth()) {
                    goalTranX = screenWidth - this.getWidth();
                }
                //TODO:判断虚拟导航键
                if (goalTranY < 0) {
                    goalTranY = 0;
                }
                // The bottom limit subtracts the status bar height; with a 1920 px screen, a 60 px
                // status bar and a 150 px button, y stops at 1710.
                if (goalTranY > screenHeight - statusHeight - this.getHeight()) {
                    goalTranY = screenHeight - statusHeight - this.getHeight();
                }
                setX(goalTranX);
                setY(goalTranY);
                lastX = curX;
                lastY = curY;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isDrag) {
                    // 设置按钮不为点中状态
                    setPressed(false);
                    // The side is chosen by the finger's raw x. Both branches end at x = 0 or x =
                    // screenWidth - width over 500 ms.
                    if (curX >= screenWidthHalf) {
                        this.animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).xBy(screenWidth - this.getWidth() - getX()).start();
                    } else {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.setDuration(500);
                        animator.start();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                //屏幕上加了一根手指
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //屏幕上减了一根手指
                break;
            default:
                break;
        }

        // Consuming drag events keeps super from firing a click after a drag, while DOWN always
        // reaches super because isDrag is false then.
        return isDrag || super.onTouchEvent(event);
    }
}
