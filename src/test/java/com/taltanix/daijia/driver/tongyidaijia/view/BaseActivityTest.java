/*
 * Drives the shared BaseActivity behaviour through a WorkActivity under Robolectric: loading
 * dialog, status bar, GPS check, back action, and the app-local broadcasts for token expiry,
 * forced offline, work-car changes, notices, location failure, network loss and push-link loss.
 * Each broadcast carries an int flag, and the main looper is idled so receivers run before
 * asserting.
 */
package com.taltanix.daijia.driver.tongyidaijia.view;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.taltanix.daijia.driver.tongyidaijia.view.BaseActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltanix.daijia.driver.tongyidaijia.App;
import com.taltanix.daijia.driver.tongyidaijia.AppManager;
import com.taltanix.daijia.driver.tongyidaijia.R;
import com.taltanix.daijia.driver.tongyidaijia.widget.ProgressHUD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Its simple name begins with the prefix finishWaiting matches, and the LOSE_WORKCAR test
     * expects it to close.
     */
    public static class WaitingOrderActivity extends BaseActivity {
    }

    /**
     * Matches the WorkCarLineBooking prefix, so the GET_WORKCAR test expects it to close.
     */
    public static class WorkCarLineBookingActivity extends BaseActivity {
    }

    /**
     * Spelled out here, unlike the other actions, which come from BaseActivity's static constants.
     */
    private static final String TOKEN_OUT_DATE = "com.taltanix.daijia.driver.tongyidaijia.location.TOKEN_OUT_DATE";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built and resumed anew for each test, because JUnit creates a new test object for every test
     * method.
     */
    private final ActivityController<WorkActivity> controller = Robolectric.buildActivity(WorkActivity.class).setup();
    private final WorkActivity work = controller.get();

    @After
    public void closeScreens() {
        // Empties AppManager's static list so no screen carries over into the next test.
        AppManager.getAppManager().finishAllActivity();
    }

    /**
     * Broadcasts are delivered on the main looper, so it is idled to run the receivers before the
     * caller asserts.
     */
    private void send(String action, int flag) {
        app.sendBroadcast(new Intent(action).putExtra("flag", flag));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Checks the message of the newest dialog before pressing the button, then idles so that the
     * click handlers and anything they post run.
     */
    private void clickLatestDialog(int messageId, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(messageId), text(dialog.findViewById(android.R.id.message)));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadingShowsWaitUntilHiddenOrStopped() {
        work.showLoading(false);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud instanceof ProgressHUD && hud.isShowing());
        assertEquals(app.getString(R.string.wait), text(hud.findViewById(R.id.message)));
        work.hideLoading();
        assertFalse(hud.isShowing());
        // A HUD still showing when the screen stops is expected to be dismissed by the stop path.
        work.showLoading(true);
        controller.pause().stop();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void statusBarIsTranslucentAndContentFits() {
        assertTrue((work.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        assertTrue(((ViewGroup) work.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows());
    }

    @Test
    public void checkGpsWarnsAndOpensSettings() {
        assertTrue(work.checkGps());

        // Removing the provider triggers the no-GPS toast, and disabling Wi-Fi adds the second
        // toast.
        shadowOf(app.getSystemService(LocationManager.class)).removeProvider(LocationManager.GPS_PROVIDER);
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        assertFalse(work.checkGps());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_gps)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.closed_wifi)));
        // The negative button of the please-open-GPS dialog is expected to open the location
        // settings screen.
        clickLatestDialog(R.string.please_open_gps, BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // With this manufacturer set, the same button is expected to toast the request instead of
        // starting the settings screen.
        ShadowBuild.setManufacturer("ZTE");
        work.checkGps();
        clickLatestDialog(R.string.please_open_gps, BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.please_open_gps), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesScreen() {
        work.backAction(null);
        assertTrue(work.isFinishing());
    }

    @Test
    public void tokenOutDateLogsOutAndOpensLogin() {
        // Seeds a logged-in flag so the test can see the expiry broadcast clear it.
        App.me().getSharedPreferences().edit().putBoolean("isLogin", true).apply();
        send(TOKEN_OUT_DATE, 0);
        assertEquals(app.getString(R.string.login_out_date), ShadowToast.getTextOfLatestToast());
        // With a default of true, only a stored false passes, so the flag must be written as
        // false, not merely removed.
        assertFalse(App.me().getSharedPreferences().getBoolean("isLogin", true));
        assertTrue(work.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forceOfflineUpdatesWidgetAndExits() {
        send(FORCE_OFFLINE, 0);
        // Expects a widget-update broadcast among all sent intents, as
        // DriverApp.sendAppWidgetBroadcast sends, together with the screen finishing.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())));
        assertTrue(work.isFinishing());
    }

    @Test
    public void otherAppsCannotLogOutOrExit() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other";
        // Registers a second package so that a Context under another package name can send the
        // same actions.
        shadowOf(app.getPackageManager()).installPackage(other);
        Context otherApp = app.createPackageContext(other.packageName, 0);
        for (String action : new String[]{TOKEN_OUT_DATE, FORCE_OFFLINE}) {
            otherApp.sendBroadcast(new Intent(action));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Broadcasts from another package must not log out or finish the screen.
        assertFalse(work.isFinishing());
    }

    @Test
    public void workCarBroadcastsCloseOnlyTheirScreens() {
        BaseActivity waiting = Robolectric.buildActivity(WaitingOrderActivity.class).setup().get();
        BaseActivity booking = Robolectric.buildActivity(WorkCarLineBookingActivity.class).setup().get();
        // LOSE_WORKCAR should close only the Waiting-prefixed screen and GET_WORKCAR only the
        // booking one, while WorkActivity survives both.
        send(LOSE_WORKCAR, 0);
        assertTrue(waiting.isFinishing());
        assertFalse(booking.isFinishing() || work.isFinishing());
        send(GET_WORKCAR, 0);
        assertTrue(booking.isFinishing());
        assertFalse(work.isFinishing());
    }

    @Test
    public void noticeAndLocationFailureShow() {
        send(NEW_NOTICE, 0);
        assertEquals(app.getString(R.string.new_notice), text(work.findViewById(R.id.notice)));
        send(LOC_FAILED, 0);
        assertEquals(app.getString(R.string.lc_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkLostWarnsOnceUntilOk() {
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Flag 0 means lost: two losses in a row must add one dialog, not two, and show the bar.
        send(RECONNECTED_NET, 0);
        send(RECONNECTED_NET, 0);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, work.findViewById(R.id.no_net_bar).getVisibility());
        // Pressing the positive button re-arms the warning, so the next loss adds a second dialog,
        // while flag 1 hides the bar.
        clickLatestDialog(R.string.no_net, BUTTON_POSITIVE);
        send(RECONNECTED_NET, 0);
        assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
        send(RECONNECTED_NET, 1);
        assertEquals(View.GONE, work.findViewById(R.id.no_net_bar).getVisibility());
    }

    @Test
    public void pushLinkLostOffersRestart() {
        // The negative button starts nothing, and the positive one restarts at the launcher screen
        // with a cleared task, as Utils.restartApplication does.
        send(RECONNECTED_GETUI, 0);
        clickLatestDialog(R.string.yi_chang, BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
        send(RECONNECTED_GETUI, 0);
        clickLatestDialog(R.string.yi_chang, BUTTON_POSITIVE);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void pushStatisticsFollowLifecycleAndStopUnregisters() {
        // Logs one JPush line on resume and one on pause, in that order, and stopping is expected
        // to unregister the receivers.
        controller.pause().stop();
        assertEquals("onResume WorkActivity", ShadowLog.getLogsForTag("JPush").get(0).msg);
        assertEquals("onPause WorkActivity", ShadowLog.getLogsForTag("JPush").get(1).msg);
        BaseActivity waiting = Robolectric.buildActivity(WaitingOrderActivity.class).create().get();
        BaseActivity booking = Robolectric.buildActivity(WorkCarLineBookingActivity.class).create().get();
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (String action : new String[]{RECONNECTED_GETUI, RECONNECTED_NET, TOKEN_OUT_DATE,
                NEW_NOTICE, FORCE_OFFLINE, LOSE_WORKCAR, GET_WORKCAR,
                LOC_FAILED}) {
            send(action, 0);
        }
        // No new dialog, toast, started activity or finish, and an unchanged no-notice text, show
        // that no receiver reacted.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(work.isFinishing() || waiting.isFinishing() || booking.isFinishing());
        assertEquals(app.getString(R.string.no_notice), text(work.findViewById(R.id.notice)));
    }
}
