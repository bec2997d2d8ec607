// Replacement of library WheelPicker (cn.aigestudio.wheelpicker:WheelPicker, package com.aigestudio.wheelpicker):
// a vertical wheel of items (their toString()) drawn around the current one; dragging scrolls it item by item,
// releasing selects the item in the middle. setSelectedItemPosition moves it there; getCurrentItemPosition reads it.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws up to nine labels, four either side of the current item, and moves one whole item each
 * time a drag passes half an item height. mScrollOffset keeps the leftover drag and is clamped at
 * the first and last item. No XML wheel attributes are read here, so there are always seven rows
 * of 16 sp text.
 */
public class WheelPicker extends View {

    private static final int VISIBLE_ITEM_COUNT = 7;

    private List mData = new ArrayList();
    private int mSelectedItemPosition;
    private int mCurrentItemPosition;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private float mLastY;
    private float mScrollOffset;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        mItemHeight = (int) (mPaint.getTextSize() * 2);
    }

    public void setData(List data) {
        if (data == null) {
            throw new NullPointerException("WheelPicker's data can not be null!");
        }
        mData = data;
        int last = Math.max(0, data.size() - 1);
        if (mSelectedItemPosition > last || mCurrentItemPosition > last) {
            mSelectedItemPosition = mCurrentItemPosition = last;
        } else {
            mSelectedItemPosition = mCurrentItemPosition;
        }
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public List getData() {
        return mData;
    }

    public void setSelectedItemPosition(int position) {
        position = Math.min(position, mData.size() - 1);
        position = Math.max(position, 0);
        mSelectedItemPosition = position;
        mCurrentItemPosition = position;
        mScrollOffset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (Object item : mData) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) maxWidth + getPaddingLeft() + getPaddingRight() + mItemHeight;
        int height = mItemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItemPosition + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            mPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(String.valueOf(mData.get(index)), centerX,
                    centerY + i * mItemHeight + mScrollOffset + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Finger down shows earlier items, finger up later ones.
                while (mScrollOffset >= mItemHeight / 2f && mCurrentItemPosition > 0) {
                    mCurrentItemPosition--;
                    mScrollOffset -= mItemHeight;
                }
                while (mScrollOffset <= -mItemHeight / 2f && mCurrentItemPosition < mData.size() - 1) {
                    mCurrentItemPosition++;
                    mScrollOffset += mItemHeight;
                }
                if (mCurrentItemPosition == 0) {
                    mScrollOffset = Math.min(mScrollOffset, 0);
                }
                if (mCurrentItemPosition == mData.size() - 1) {
                    mScrollOffset = Math.max(mScrollOffset, 0);
                }
                invalidate();
                return true;
            // Release snaps straight to the middle item with no fling or settling motion, unlike
            // the library, which keeps scrolling after a fast swipe.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                mSelectedItemPosition = mCurrentItemPosition;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
