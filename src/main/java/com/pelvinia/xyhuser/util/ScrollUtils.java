/*
 * Scrolls a RecyclerView so that a given adapter position ends up at the top or in the centre. It
 * jumps instantly to get near a far-away item, then smooth-scrolls the final stretch. Both methods
 * read the first and last attached children to learn which positions are laid out. Follow-up work
 * is posted so it runs after the jump has been laid out.
 */
package com.pelvinia.xyhuser.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ScrollUtils
{

    public static void fastScrollToTop(final RecyclerView recyclerView, final int position)
    {
        // Layout position of the first attached child, which is the top of the range now laid out.
        final int minPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        if (position < minPosition)
        {
            // A far target is first jumped to within ten items so the animation stays short; e.g.
            // with first visible 50 and target 5, the list jumps to 15 and then animates to 5.
            if (minPosition - position > 10)
            {
                recyclerView.scrollToPosition(position + 10);
                // Posted so the smooth scroll starts only after the jump has been laid out.
                recyclerView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        recyclerView.smoothScrollToPosition(position);
                    }
                });
            }
            else
            {
                recyclerView.smoothScrollToPosition(position);
            }
        }
        else
        {
            int maxPosition = recyclerView.getChildLayoutPosition(
                    recyclerView.getChildAt(recyclerView.getChildCount() - 1));
            if (position > maxPosition)
            {
                // The target is not attached yet, so jump to it and, once it is laid out, shift it
                // to the top by its top offset.
                recyclerView.scrollToPosition(position);
                recyclerView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        View child = recyclerView.getLayoutManager().findViewByPosition(position);
                        if (child != null)
                        {
                            recyclerView.smoothScrollBy(0, child.getTop());
                        }
                    }
                });
            }
            else
            {
                // Already attached: scrolling by its top offset brings its top edge to the list's
                // top, and a negative top scrolls up.
                View child = recyclerView.getLayoutManager().findViewByPosition(position);
                if (child != null)
                {
                    recyclerView.smoothScrollBy(0, child.getTop());
                }
            }
        }
    }

    public static void fastScrollToCenter(final RecyclerView recyclerView, final int position)
    {
        int minPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int maxPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < minPosition || position > maxPosition)
        {
            recyclerView.scrollToPosition(position);
        }
        // Posted because after scrollToPosition the child exists only after the next layout;
        // before that, findViewByPosition gives null and nothing scrolls.
        recyclerView.post(new Runnable()
        {
            @Override
            public void run()
            {
                View child = recyclerView.getLayoutManager().findViewByPosition(position);
                if (child != null)
                {
                    // Distance from the list centre to the child centre; e.g. list height 1000,
                    // child top 700 and child height 100 give -500 + 750 = 250, so the list
                    // scrolls down 250 px.
                    recyclerView.smoothScrollBy(
                            0,
                            (-recyclerView.getHeight()) / 2 + (child.getTop() + child.getHeight() / 2)
                    );
                }
            }
        });
    }

}
