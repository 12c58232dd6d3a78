/*
 * Stand-in for the JPush push SDK, which no registry serves: it sends no statistics and
 * only logs, tag "JPush", the screen resumed or paused.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void onResume(Context context) {
        Log.d("JPush", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("JPush", "onPause " + context.getClass().getSimpleName());
    }
}
