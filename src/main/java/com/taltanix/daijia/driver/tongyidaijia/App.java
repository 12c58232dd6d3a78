/*
 * Stores the running Application statically during onCreate so me() can reach it, and serves one
 * private preferences file named after the package.
 */
package com.taltanix.daijia.driver.tongyidaijia;

import android.app.Application;
import android.content.SharedPreferences;

public class App extends Application {
    private static App me;

    public static App me() {
        return me;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        me = this;
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }
}
