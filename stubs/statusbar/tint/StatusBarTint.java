/*
 * Below Lollipop the window colour stays unchanged, though the scrim is still set.
 */
package statusbar.tint;

import android.app.Activity;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;

/**
 * Plain stand-in for the status-bar tint library: sets the window's status bar colour, and the
 * collapsing toolbar's status bar scrim to the same colour.
 */
public final class StatusBarTint {
    private StatusBarTint() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setStatusBarColor(Activity activity, AppBarLayout appBarLayout,
                                         CollapsingToolbarLayout collapsingToolbarLayout, Toolbar toolbar, int color) {
        setStatusBarColor(activity, color);
        collapsingToolbarLayout.setStatusBarScrimColor(color);
    }
}
