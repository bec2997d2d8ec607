/*
 * Turns raw touches on a RecyclerView into row taps. Both touch callbacks feed every event to one
 * gesture detector. Its single-tap-up callback finds the row under the finger and calls the
 * subclass's onItemClick. The RecyclerView is captured from each event, because the constructor
 * only receives a Context. Events are never intercepted, so scrolling and the rows' own touch
 * handling keep working.
 */
package com.pelvinia.xyhuser.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a RecyclerView row, with the row's adapter position. Scrolls are not taps.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetectorCompat mGestureDetector;
    /**
     * Null until the first touch reaches this listener; a tap seen before then is ignored.
     */
    private RecyclerView mRecyclerView;

    public OnRecyclerItemClickListener(Context context) {
        mGestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mRecyclerView == null) {
                    return false;
                }
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    return false;
                }
                int position = mRecyclerView.getChildAdapterPosition(child);
                // A row that is being removed, or is not yet bound after an adapter change, has no
                // position, and such taps are dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                onItemClick(child, position);
                return true;
            }
        });
    }

    public abstract void onItemClick(View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mRecyclerView = rv;
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture with the RecyclerView; the detector only watches it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mRecyclerView = rv;
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
