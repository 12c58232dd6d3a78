/*
 * Checks under Robolectric that the launcher entry in the manifest resolves to WorkActivity and
 * that the screen starts through the full lifecycle, then prints its title and notice text.
 */
package com.taltanix.daijia.driver.tongyidaijia;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.taltanix.daijia.driver.tongyidaijia.view.WorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTrackedWorkScreen() throws Exception {
        DriverApp app = (DriverApp) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names its target only as a class string, so the class is loaded by
        // reflection and narrowed to an Activity subclass before it is built.
        Class<?> screen = Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), launch).setup().get();
        assertTrue(activity instanceof WorkActivity);
        System.out.println(activity.getTitle() + "\n" + ((TextView) activity.findViewById(R.id.notice)).getText());
        AppManager.getAppManager().finishAllActivity();
    }
}
