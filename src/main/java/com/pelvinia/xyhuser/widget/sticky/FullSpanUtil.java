/*
 * Gives header rows (one view type) the full row width in grid layouts, through calls from an
 * adapter's matching attach callbacks. For GridLayoutManager it wraps the existing span lookup so
 * the header type takes every span. For StaggeredGridLayoutManager it marks each header's layout
 * params full-span when the view attaches.
 */
package com.pelvinia.xyhuser.widget.sticky;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

/**
 * Makes header rows (view type pinnedHeaderType) take the full width in grid layouts. Linear
 * layouts need nothing.
 */
public class FullSpanUtil {

    public static void onAttachedToRecyclerView(RecyclerView recyclerView, final RecyclerView.Adapter adapter,
                                                final int pinnedHeaderType) {
        // The layout manager must already be set on the RecyclerView, or nothing changes.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Kept so that other rows keep the span sizes set earlier; with no earlier lookup they
            // take 1 span.
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == pinnedHeaderType) {
                        // Example: with spanCount 3, a header takes all 3 spans.
                        return gridLayoutManager.getSpanCount();
                    }
                    return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    public static void onViewAttachedToWindow(RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter,
                                              int pinnedHeaderType) {
        // Only header holders are changed; other rows keep their layout params.
        if (holder.getItemViewType() != pinnedHeaderType) {
            return;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Only a staggered grid gives these params; under grid or linear layouts nothing happens
        // here.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }
}
