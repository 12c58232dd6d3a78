/*
 * Shows the login layout, and the tests expect an expired session token to open this screen.
 */
package com.taltanix.daijia.driver.tongyidaijia.view;

import android.os.Bundle;

import com.taltanix.daijia.driver.tongyidaijia.R;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
