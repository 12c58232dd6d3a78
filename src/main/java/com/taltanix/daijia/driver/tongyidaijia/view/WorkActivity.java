/*
 * Runs the main work screen. After setting its layout, it binds the notice text and the no-network
 * bar, then runs the inherited status-bar setup and GPS check. Its public methods let incoming
 * broadcasts set the new-notice text and show or hide the bar.
 */
package com.taltanix.daijia.driver.tongyidaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.driver.tongyidaijia.R;

public class WorkActivity extends BaseActivity {
    private View noNetBar;
    private TextView notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        noNetBar = findViewById(R.id.no_net_bar);
        notice = findViewById(R.id.notice);
        setStateBar();
        checkGps();
    }

    public void refreshNotice() {
        notice.setText(R.string.new_notice);
    }

    public void showNoInternet() {
        noNetBar.setVisibility(View.VISIBLE);
    }

    public void showInternetReconned() {
        noNetBar.setVisibility(View.GONE);
    }
}
