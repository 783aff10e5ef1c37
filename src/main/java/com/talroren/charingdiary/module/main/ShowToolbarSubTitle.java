/*
 * A CoordinatorLayout behavior that shows or hides its child according to leftover vertical nested
 * scrolling. It accepts every nested scroll. On each scroll step it makes the child visible when
 * the unconsumed vertical distance is positive and invisible when it is negative, and leaves it
 * unchanged at zero. It also declares any AppBarLayout sibling as a dependency and reports a
 * change whenever that sibling changes.
 */
package com.talroren.charingdiary.module.main;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import timber.log.Timber;

public class ShowToolbarSubTitle extends CoordinatorLayout.Behavior {

    /**
     * This two-argument constructor lets the behavior be created when it is named in layout XML.
     */
    public ShowToolbarSubTitle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       View child, View directTargetChild, View target, int nestedScrollAxes) {
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                               View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {

        Timber.d("onNestedScroll %d %d %d %d", dxConsumed, dxUnconsumed, dyConsumed, dyUnconsumed);
        // show the child when scrolling past the top, hide it when scrolling the other way
        if (dyUnconsumed > 0) {
            child.setVisibility(View.VISIBLE);
        } else if (dyUnconsumed < 0) {
            // INVISIBLE keeps the child's layout space, so hiding it does not shift other views.
            child.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return true;
    }
}
