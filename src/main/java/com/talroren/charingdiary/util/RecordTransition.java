/*
 * Clips a view to a square centred on another view's middle and animates the square's half-width.
 * The factories pick the mode and the chained setters fill in the target, start radius and colour;
 * start then reads positions, builds one ValueAnimator, and on its end clears the clip, hides a
 * collapsed view, runs the callback and removes any overlay.
 */
package com.talroren.charingdiary.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * The reveal animation between screens: a view is clipped to a square growing from, or shrinking
 * to, the centre of another view. collapse hides the target, expand shows it from a radius, fill
 * and with cover the window in a colour from the touched view; the callback runs at the end.
 */
public class RecordTransition {
    /**
     * The animation length in milliseconds.
     */
    private static final long DURATION = 300;

    private final View source;
    /**
     * Non-null only for fill and with, and start uses that to choose the overlay mode.
     */
    private final Activity activity;
    private final boolean collapse;
    /**
     * The view clipped in collapse and expand; it defaults to source, so without target() the
     * touched view itself animates.
     */
    private View target;
    /**
     * The starting half-width when growing; 0 unless set, so the reveal starts from a point, and
     * it is ignored when collapsing.
     */
    private int radius;
    /**
     * A colour resource id resolved in start; only fill mode reads it, and that mode needs it set.
     */
    private int colorRes;

    private RecordTransition(Activity activity, View source, boolean collapse) {
        this.activity = activity;
        this.source = source;
        this.collapse = collapse;
        this.target = source;
    }

    public static RecordTransition collapse(View view) {
        return new RecordTransition(null, view, true);
    }

    public static RecordTransition expand(View view) {
        return new RecordTransition(null, view, false);
    }

    public static RecordTransition fill(Activity activity, View view) {
        return new RecordTransition(activity, view, false);
    }

    public static RecordTransition with(Activity activity, View view) {
        return fill(activity, view);
    }

    public RecordTransition target(View target) {
        this.target = target;
        return this;
    }

    public RecordTransition radius(int radius) {
        this.radius = radius;
        return this;
    }

    public RecordTransition color(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    /**
     * Must run after layout, because positions and sizes are read from the views at this moment.
     */
    public void start(final RecordTransitionCallback callback) {
        final View view;
        final ViewGroup overlayParent;
        if (activity != null) {
            // fill: a coloured view over the whole window
            overlayParent = (ViewGroup) activity.getWindow().getDecorView();
            // The overlay is added to the decor view at full size, so it covers the whole window
            // content.
            view = new View(activity);
            view.setBackgroundColor(activity.getResources().getColor(colorRes));
            overlayParent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            overlayParent = null;
            view = target;
        }
        // The centre of the touched view in the coordinates of the view being clipped, since clip
        // bounds are in that view's own coordinates.
        int[] centre = centreIn(source, overlayParent != null ? overlayParent : view);
        final int cx = centre[0];
        final int cy = centre[1];
        View extent = overlayParent != null ? overlayParent : view;
        // The distance to the farthest corner, so the square at full size covers the whole view:
        // e.g. a centre of (100, 300) in a 400x1000 view gives hypot(300, 700), about 761.
        int full = (int) Math.hypot(Math.max(cx, extent.getWidth() - cx), Math.max(cy, extent.getHeight() - cy));
        // Collapse runs from full to 0; expand and fill run from radius to full.
        ValueAnimator animator = collapse ? ValueAnimator.ofInt(full, 0) : ValueAnimator.ofInt(radius, full);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int r = (Integer) animation.getAnimatedValue();
                // A square of side 2r around the centre; parts outside the view are simply not
                // drawn.
                view.setClipBounds(new Rect(cx - r, cy - r, cx + r, cy + r));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setClipBounds(null);
                if (collapse) {
                    // Collapse leaves the view hidden rather than clipped to nothing, since the
                    // clip was just cleared.
                    view.setVisibility(View.INVISIBLE);
                }
                if (callback != null) {
                    // The callback runs before the overlay is removed, so anything it does happens
                    // while the window is still covered.
                    callback.onTransitionEnd();
                }
                if (overlayParent != null) {
                    overlayParent.removeView(view);
                }
            }
        });
        // Made visible first, so a hidden target can be expanded and a collapse starts from a
        // visible view.
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    /** The centre of the source view, in the coordinates of the other view. */
    private static int[] centreIn(View source, View other) {
        int[] sourceAt = new int[2];
        int[] otherAt = new int[2];
        source.getLocationInWindow(sourceAt);
        other.getLocationInWindow(otherAt);
        // Subtracts the window positions of the two views and adds half the source size; e.g. a
        // source at (50, 200) sized 100x40 inside a view at (0, 100) gives (100, 120).
        return new int[]{sourceAt[0] - otherAt[0] + source.getWidth() / 2,
                sourceAt[1] - otherAt[1] + source.getHeight() / 2};
    }

    public interface RecordTransitionCallback {
        void onTransitionEnd();
    }
}
