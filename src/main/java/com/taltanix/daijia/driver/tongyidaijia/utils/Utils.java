/*
 * Restarts the app at its launcher screen.
 */
package com.taltanix.daijia.driver.tongyidaijia.utils;

import android.content.Context;
import android.content.Intent;

public class Utils {

    public static void restartApplication(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK works only together with NEW_TASK, and the pair discards the existing task
        // before the launcher screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
