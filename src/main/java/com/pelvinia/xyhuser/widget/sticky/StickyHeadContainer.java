package com.pelvinia.xyhuser.widget.sticky;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the view that stays pinned above a RecyclerView (its first child). StickyItemDecoration
 * shows it, tells it which adapter position it now stands for (DataCallback.onDataChange) and
 * pushes it up when the next header arrives.
 */
public class StickyHeadContainer extends FrameLayout {

    private int mLastOffset = Integer.MIN_VALUE;
    private int mLastStickyHeadPosition = -1;
    private DataCallback mDataCallback;

    public StickyHeadContainer(Context context) {
        super(context);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeadContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataCallback(DataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    /**
     * Moves the pinned view by offset pixels (0 or negative).
     */
    void scrollChild(int offset) {
        if (mLastOffset == offset) {
            return;
        }
        mLastOffset = offset;
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null) {
            child.setTranslationY(offset);
        }
    }

    int getChildHeight() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null ? getHeight() : child.getHeight();
    }

    void onDataChange(int stickyHeadPosition) {
        if (mLastStickyHeadPosition == stickyHeadPosition) {
            return;
        }
        mLastStickyHeadPosition = stickyHeadPosition;
        if (mDataCallback != null) {
            mDataCallback.onDataChange(stickyHeadPosition);
        }
    }

    /**
     * Forgets the shown position, so the next onDataChange reports even the same position again.
     */
    void reset() {
        mLastStickyHeadPosition = -1;
    }

    public interface DataCallback {
        void onDataChange(int pos);
    }
}
