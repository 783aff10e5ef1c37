// Stands in for com.pgyersdk.update.PgyUpdateManager (Pgyer SDK, not served). No update server
// exists here: register only records the activity and unregister forgets it.
package com.pgyersdk.update;

import android.app.Activity;

public final class PgyUpdateManager {
    private static Activity registered;

    private PgyUpdateManager() {
    }

    public static void register(Activity activity) {
        registered = activity;
    }

    public static void unregister() {
        registered = null;
    }
}
