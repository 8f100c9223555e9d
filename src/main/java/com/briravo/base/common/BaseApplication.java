/*
 * Keeps a static reference to the running Application and, in onCreate, publishes it and its
 * package name into AppState for code that has no Context of its own.
 */
package com.briravo.base.common;

import android.app.Application;

import com.briravo.base.common.util.AppState;

public final class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        BaseApplication.instance = this;
        AppState.appContext = this;
        AppState.packageName = this.getPackageName();
    }
}
