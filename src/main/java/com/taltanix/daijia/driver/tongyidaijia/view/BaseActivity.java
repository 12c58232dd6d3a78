/*
 * Base class for the driver app's screens: each screen registers with AppManager when created and
 * listens for app-wide broadcasts from onStart to onStop. Eight receivers react to those events by
 * showing a no-network or push-reconnect dialog, logging out on token expiry, exiting on forced
 * offline, closing waiting or booking screens, or refreshing notices when the screen is a
 * WorkActivity. Subclasses also get a loading HUD, a translucent status bar helper and a GPS
 * readiness check. The `show` flag is shared only with NetBroadcastReceiver and keeps repeated
 * network-loss broadcasts from stacking dialogs.
 */
package com.taltanix.daijia.driver.tongyidaijia.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.taltanix.daijia.driver.tongyidaijia.App;
import com.taltanix.daijia.driver.tongyidaijia.AppManager;
import com.taltanix.daijia.driver.tongyidaijia.DriverApp;
import com.taltanix.daijia.driver.tongyidaijia.Manifest;
import com.taltanix.daijia.driver.tongyidaijia.R;
import com.taltanix.daijia.driver.tongyidaijia.utils.PhoneFunc;
import com.taltanix.daijia.driver.tongyidaijia.utils.StringUtils;
import com.taltanix.daijia.driver.tongyidaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.tongyidaijia.utils.Utils;
import com.taltanix.daijia.driver.tongyidaijia.widget.ProgressHUD;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Action strings for the IntentFilters built in onStart; the token-expiry action is written
     * out as a literal there instead of being a constant here.
     */
    public static final String NEW_NOTICE = "com.taltanix.daijia.driver.tongyidaijia.view.NEW_NOTICE";
    public static final String FORCE_OFFLINE = "com.taltanix.daijia.driver.tongyidaijia.view.FORCE_OFFLINE";
    public static final String LOSE_WORKCAR = "com.taltanix.daijia.driver.tongyidaijia.view.LOSE_WORKCAR";
    public static final String GET_WORKCAR = "com.taltanix.daijia.driver.tongyidaijia.view.GET_WORKCAR";
    public static final String LOC_FAILED = "com.taltanix.daijia.driver.tongyidaijia.view.LOC_FAILED";
    public static final String RECONNECTED_NET = "com.taltanix.daijia.driver.tongyidaijia.view.RECONNECTED_NET";
    public static final String HAVE_ORDER_PAY = "com.taltanix.daijia.driver.tongyidaijia.view.HAVE_ORDER_PAY";
    public static final String RECONNECTED_GETUI = "com.taltanix.daijia.driver.tongyidaijia.view.RECONNECTED_GETUI";
    /**
     * Each receiver field holds the instance made in the latest onStart, so onStop can unregister
     * that same object.
     */
    protected GetuiBroadcastReceiver getuiBroadcastReceiver;
    protected NetBroadcastReceiver netBroadcastReceiver;
    protected TokenOutDateReceiver tokenOutDateReceiver;
    protected NewNoticeReceiver noticeReceiver;
    protected ForceOfflineReceiver offlineReceiver;
    protected LoseWorkcarReceiver loseWorkcarReceiver;
    protected GetWorkReceiver getWorkReceiver;
    protected LocFailReceiver locFailReceiver;
    /**
     * Each showLoading call replaces this reference, so hideLoading only acts on the HUD shown
     * most recently.
     */
    protected ProgressHUD progressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands this screen to AppManager, whose finish calls are used by the receivers below.
        AppManager.getAppManager().addActivity(BaseActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getuiBroadcastReceiver = new GetuiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(RECONNECTED_GETUI);
        // Passing Manifest.permission.BROADCAST means Android only delivers broadcasts from
        // senders holding that permission; the same pattern is repeated for every receiver below.
        registerReceiver(getuiBroadcastReceiver, intentFilter, Manifest.permission.BROADCAST, null);

        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter netFilter = new IntentFilter(RECONNECTED_NET);
        registerReceiver(netBroadcastReceiver, netFilter, Manifest.permission.BROADCAST, null);

        tokenOutDateReceiver = new TokenOutDateReceiver();
        // Token expiry is announced under an action string from the location package, not one of
        // this class's constants.
        IntentFilter tokenFilter = new IntentFilter("com.taltanix.daijia.driver.tongyidaijia.location.TOKEN_OUT_DATE");
        registerReceiver(tokenOutDateReceiver, tokenFilter, Manifest.permission.BROADCAST, null);

        noticeReceiver = new NewNoticeReceiver();
        IntentFilter noticeFilter = new IntentFilter(NEW_NOTICE);
        registerReceiver(noticeReceiver, noticeFilter, Manifest.permission.BROADCAST, null);

        offlineReceiver = new ForceOfflineReceiver();
        IntentFilter offlineFilter = new IntentFilter(FORCE_OFFLINE);
        registerReceiver(offlineReceiver, offlineFilter, Manifest.permission.BROADCAST, null);

        loseWorkcarReceiver = new LoseWorkcarReceiver();
        IntentFilter loseWorkFilter = new IntentFilter(LOSE_WORKCAR);
        registerReceiver(loseWorkcarReceiver, loseWorkFilter, Manifest.permission.BROADCAST, null);

        getWorkReceiver = new GetWorkReceiver();
        IntentFilter getWorkFilter = new IntentFilter(GET_WORKCAR);
        registerReceiver(getWorkReceiver, getWorkFilter, Manifest.permission.BROADCAST, null);

        locFailReceiver = new LocFailReceiver();
        IntentFilter locFailedFilter = new IntentFilter(LOC_FAILED);
        registerReceiver(locFailReceiver, locFailedFilter, Manifest.permission.BROADCAST, null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush resume and pause calls are paired with the activity's own onResume and onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        // This list must mirror onStart exactly: a receiver registered there but not here leaks,
        // and unregistering one that was never registered throws IllegalArgumentException.
        unregisterReceiver(getuiBroadcastReceiver);
        unregisterReceiver(netBroadcastReceiver);
        unregisterReceiver(tokenOutDateReceiver);
        unregisterReceiver(noticeReceiver);
        unregisterReceiver(offlineReceiver);
        unregisterReceiver(loseWorkcarReceiver);
        unregisterReceiver(getWorkReceiver);
        unregisterReceiver(locFailReceiver);
        super.onStop();
        // Runs after super.onStop so no loading HUD stays up once the screen is no longer visible.
        hideLoading();
    }


    public void showLoading(boolean cancelable) {
        // Shows the wait string; the cancelable argument is passed straight through to
        // ProgressHUD.
        progressHUD = ProgressHUD.show(this, StringUtils.getString(this, R.string.wait), false, cancelable, null);
    }

    public void hideLoading() {
        // The null check covers screens that never called showLoading, and isShowing keeps an
        // already-closed HUD from being dismissed again.
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    /*
     * 处理沉浸式状态栏
    */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStateBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
            // The translucent flag lets content draw under the status bar; fitsSystemWindows on
            // the first content child then pads it back below the bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
            // Call this after setContentView; before that the content view has no child, and the
            // null check turns the call into a no-op.
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                //注意不是给根布局添加属性,而是给第一个子View,就是在根布局下的第一个子View处理
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }
    }


    protected boolean checkGps() {
        // Only a disabled GPS setting makes this return false; missing GPS hardware or Wi-Fi being
        // off just shows a long toast. Example: GPS hardware present, Wi-Fi off, GPS on gives one
        // toast and true; GPS off gives the dialog and false.
        boolean ready = true;
        if (!PhoneFunc.hasGps(this)) {
            ToastUtil.showMessage(this, getResources().getString(R.string.no_gps), Toast.LENGTH_LONG);
        }
        if (!PhoneFunc.checkWifi(this)) {
            ToastUtil.showMessage(this, getResources().getString(R.string.closed_wifi), Toast.LENGTH_LONG);
        }
        if (!PhoneFunc.isGPSEnable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.hint));
            builder.setMessage(getResources().getString(R.string.please_open_gps));
            builder.setNegativeButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // GPS is checked again at click time, because the user may have turned
                            // it on while the dialog was open.
                            if (!PhoneFunc.isGPSEnable(BaseActivity.this)) {
                                try {
                                    // ZTE devices get a toast instead of the location settings
                                    // screen, and any exception while opening settings falls back
                                    // to the same toast.
                                    if ("ZTE".equalsIgnoreCase(Build.MANUFACTURER)) {
                                        ToastUtil.showMessage(BaseActivity.this,
                                                getResources().getString(R.string.please_open_gps));
                                    } else {
                                        // 转到手机设置界面，用户设置GPS
                                        Intent intent = new Intent(
                                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivity(intent); // 设置完成后返回到原来的界面
                                    }
                                } catch (Exception ex) {
                                    ToastUtil.showMessage(BaseActivity.this,
                                            getResources().getString(R.string.please_open_gps));
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
            builder.show();
            ready = false;
        }
        return ready;
    }

    /**
     * Takes a View parameter so it fits the onClick hook of layout buttons; it only finishes this
     * screen.
     */
    public void backAction(View v) {
        finish();
    }

    class LocFailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows a location-failed toast using the receiving context.
            ToastUtil.showMessage(context, context.getString(R.string.lc_failed));
        }
    }

    class GetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacting to GET_WORKCAR, this delegates to AppManager's
            // finishWorkCarLineBookingWork.
            AppManager.getAppManager().finishWorkCarLineBookingWork();

        }
    }

    class LoseWorkcarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacting to LOSE_WORKCAR, this delegates to AppManager's finishWaiting.
            AppManager.getAppManager().finishWaiting();


        }
    }

    class ForceOfflineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The widget broadcast is sent before exit so it goes out while the app is still
            // running.
            DriverApp.getInstance().sendAppWidgetBroadcast();
            DriverApp.getInstance().exit();
        }
    }

    class NewNoticeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only WorkActivity has refreshNotice; any other screen ignores the notice broadcast.
            if (BaseActivity.this instanceof WorkActivity) {
                ((WorkActivity) BaseActivity.this).refreshNotice();
            }

        }
    }

    class TokenOutDateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Steps run in order: toast, isLogin cleared (apply writes asynchronously), all
            // tracked screens finished, then LoginActivity started from this activity.
            ToastUtil.showMessage(context, getResources().getString(R.string.login_out_date));
            //改变登录状态
            SharedPreferences.Editor editor = App.me().getSharedPreferences().edit();
            editor.putBoolean("isLogin", false);
            editor.apply();
            AppManager.getAppManager().finishAllActivity();

            Intent toLogin = new Intent();
            toLogin.setClass(BaseActivity.this, LoginActivity.class);
            startActivity(toLogin);
        }
    }

    class NetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing flag extra defaults to 0, so such a broadcast is treated as network loss;
            // any nonzero value means the connection is back.
            int flag = intent.getIntExtra("flag", 0);
            //网络连接异常时提醒对话框
            if (!show && 0 == flag) {
                show = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                builder.setTitle(StringUtils.getString(BaseActivity.this, R.string.hint));
                builder.setMessage(StringUtils.getString(BaseActivity.this, R.string.no_net));
                builder.setPositiveButton(StringUtils.getString(BaseActivity.this, R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        show = false;
                    }
                }).show();
            }
            // The WorkActivity update runs whatever the dialog state is, for both lost and
            // restored connections.
            if (BaseActivity.this instanceof WorkActivity) {
                WorkActivity activity = (WorkActivity) BaseActivity.this;
                if (flag == 0) {
                    activity.showNoInternet();
                } else {
                    activity.showInternetReconned();
                }
            }

        }
    }

    class GetuiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing guards this dialog, so each RECONNECTED_GETUI broadcast opens another one.
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
            builder.setTitle(StringUtils.getString(BaseActivity.this, R.string.hint));
            builder.setMessage(StringUtils.getString(BaseActivity.this, R.string.yi_chang));
            builder.setPositiveButton(StringUtils.getString(BaseActivity.this, R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // OK restarts the whole app through Utils.restartApplication; Cancel has no
                    // listener and only closes the dialog.
                    Utils.restartApplication(BaseActivity.this);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(StringUtils.getString(BaseActivity.this, R.string.cancel), null);
            builder.show();
        }
    }

    /**
     * Set when the no-network dialog opens and cleared only by that dialog's OK button; each
     * activity instance has its own flag.
     */
    private boolean show = false;



}
