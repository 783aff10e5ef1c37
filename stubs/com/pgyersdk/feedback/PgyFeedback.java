// Stands in for com.pgyersdk.feedback.PgyFeedback (Pgyer SDK, not served): opens the plain
// feedback screen.
package com.pgyersdk.feedback;

import android.app.Activity;
import android.content.Intent;

import com.pgyersdk.activity.FeedbackActivity;

public final class PgyFeedback {
    private static final PgyFeedback INSTANCE = new PgyFeedback();

    private PgyFeedback() {
    }

    public static PgyFeedback getInstance() {
        return INSTANCE;
    }

    public void showActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
