/*
 * Starts app-wide services when the process starts: keeps the application context for static
 * access, installs the debug log tree once, and opens Sugar's database before any record is used,
 * closing it again on terminate.
 */
package com.talroren.charingdiary;

import android.app.Application;
import android.content.Context;

import com.orm.SugarContext;

import timber.log.Timber;

public class MainApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs getAppContext returns null, so nothing may read it before the
        // application is created.
        appContext = getApplicationContext();
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        SugarContext.init(this);
    }

    @Override
    public void onTerminate() {
        SugarContext.terminate();
        super.onTerminate();
    }
}
