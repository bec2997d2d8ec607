/*
 * Wraps a view in a new FrameLayout that takes the view's place, id and layout params in its
 * parent, and stacks an EmptyErrorView over it. A second call on the same view finds that overlay
 * and returns it instead of wrapping again.
 */
package com.pelvinia.xyhuser.util;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.pelvinia.xyhuser.widget.EmptyErrorView;

public class EmptyViewUtils {
    public static EmptyErrorView bindTarget(View targetView) {
        if (targetView == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        ViewParent parent = targetView.getParent();
        if (parent == null || !(parent instanceof ViewGroup)) {
            throw new IllegalStateException("targetView must have a parent");
        }
        ViewGroup container = (ViewGroup) parent;
        // After a first wrap, the parent is the FrameLayout holding the target at index 0 and the
        // overlay at index 1.
        if (container.getChildCount() == 2 && container instanceof FrameLayout) {
            View child = container.getChildAt(1);
            if (child instanceof EmptyErrorView) {
                return (EmptyErrorView) child;
            }
        }
        // Constraints are keyed by view id, and the frame takes the target's id, so the clone
        // taken before removal can be applied back to the frame.
        ConstraintSet constraintSet = null;
        boolean isConstraintLayout = container instanceof ConstraintLayout;
        if (isConstraintLayout) {
            constraintSet = new ConstraintSet();
            constraintSet.clone(((ConstraintLayout) container));
        }

        int index = container.indexOfChild(targetView);
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        container.removeView(targetView);
        FrameLayout frameLayout = new FrameLayout(targetView.getContext());
        frameLayout.setId(targetView.getId());
        // Reusing the old index keeps the order of the siblings unchanged.
        container.addView(frameLayout, index, layoutParams);
        frameLayout.addView(targetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The overlay is added after the target so it draws on top of it.
        EmptyErrorView emptyErrorView = new EmptyErrorView(container.getContext());
        frameLayout.addView(emptyErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (isConstraintLayout) {
            constraintSet.applyTo((ConstraintLayout) container);
        }

        return emptyErrorView;
    }
}
