/*
 * The base screen: when usesEventBus is true it registers with the default EventBus in onCreate
 * and unregisters in onDestroy, and setToolbar installs a toolbar as the action bar.
 */
package com.talroren.charingdiary.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import org.greenrobot.eventbus.EventBus;

/**
 * Every screen's base: a screen whose usesEventBus() is true gets events from its creation to its
 * end, so one covered by another screen still hears what that screen posts.
 */
public class BaseActivity extends AppCompatActivity {

    public boolean usesEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (usesEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (usesEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
