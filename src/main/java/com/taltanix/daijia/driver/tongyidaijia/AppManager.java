/*
 * Holds one process-wide list of activities that screens register into. It finishes either all of
 * them or only those whose simple class name starts with a given prefix, and drops each finished
 * one from the list.
 */
package com.taltanix.daijia.driver.tongyidaijia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {
    private static final AppManager appManager = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return appManager;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public void finishWaiting() {
        finishActivities("Waiting");
    }

    public void finishWorkCarLineBookingWork() {
        finishActivities("WorkCarLineBooking");
    }

    private void finishActivities(String namePrefix) {
        // Loops over a copy because removing from the list being iterated would throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getSimpleName().startsWith(namePrefix)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
