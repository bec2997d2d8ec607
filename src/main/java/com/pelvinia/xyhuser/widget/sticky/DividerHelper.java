package com.pelvinia.xyhuser.widget.sticky;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws list dividers for item decorations.
 */
public class DividerHelper {

    /**
     * Draws divider right under child, as wide as the child with its margins.
     */
    public static void drawBottomAlignItem(Canvas c, Drawable divider, View child, RecyclerView.LayoutParams params) {
        if (divider == null) {
            return;
        }
        int left = child.getLeft() - params.leftMargin;
        int right = child.getRight() + params.rightMargin;
        int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
        int bottom = top + Math.max(divider.getIntrinsicHeight(), 0);
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }
}
