package com.pelvinia.xyhuser.widget.sticky;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps a StickyHeadContainer in step with a RecyclerView: it shows the last header (items of
 * view type stickyHeadType) at or above the first visible row, and lets the next header push it
 * up. Nothing shows while the list has no header above its first row.
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadContainer mStickyHeadContainer;
    private final int mStickyHeadType;

    public StickyItemDecoration(StickyHeadContainer stickyHeadContainer, int stickyHeadType) {
        mStickyHeadContainer = stickyHeadContainer;
        mStickyHeadType = stickyHeadType;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || parent.getChildCount() == 0) {
            hide();
            return;
        }
        View first = parent.getChildAt(0);
        int firstPosition = parent.getChildAdapterPosition(first);
        if (firstPosition == RecyclerView.NO_POSITION || firstPosition >= adapter.getItemCount()) {
            hide();
            return;
        }
        int stickyPosition = -1;
        for (int i = firstPosition; i >= 0; i--) {
            if (adapter.getItemViewType(i) == mStickyHeadType) {
                stickyPosition = i;
                break;
            }
        }
        // A header that is itself the first row and not yet scrolled under the top needs no copy.
        if (stickyPosition < 0 || (stickyPosition == firstPosition && first.getTop() > 0)) {
            hide();
            return;
        }
        mStickyHeadContainer.onDataChange(stickyPosition);
        if (mStickyHeadContainer.getVisibility() != View.VISIBLE) {
            mStickyHeadContainer.setVisibility(View.VISIBLE);
        }

        int headHeight = mStickyHeadContainer.getChildHeight();
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position <= stickyPosition || position == RecyclerView.NO_POSITION
                    || position >= adapter.getItemCount()) {
                continue;
            }
            if (adapter.getItemViewType(position) == mStickyHeadType) {
                int top = child.getTop();
                if (top < headHeight) {
                    offset = Math.min(0, top - headHeight);
                }
                break;
            }
        }
        mStickyHeadContainer.scrollChild(offset);
    }

    private void hide() {
        mStickyHeadContainer.reset();
        if (mStickyHeadContainer.getVisibility() != View.INVISIBLE) {
            mStickyHeadContainer.setVisibility(View.INVISIBLE);
        }
    }
}
