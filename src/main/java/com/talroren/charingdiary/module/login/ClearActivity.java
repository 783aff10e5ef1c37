package com.talroren.charingdiary.module.login;

import android.os.Bundle;

import com.talroren.charingdiary.ui.BaseActivity;

/**
 * Finishes as soon as it is created; started on a cleared task to leave the app.
 */
public class ClearActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is shown; the activity finishes right after the base setup.
        finish();
    }
}
