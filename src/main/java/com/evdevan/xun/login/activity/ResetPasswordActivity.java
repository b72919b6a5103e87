/*
 * Password-change screen that uses PasswordBaseActivity's fields, checks and submission as they
 * are, setting only its own title and ignoring extra handler messages.
 */
package com.evdevan.xun.login.activity;

import android.os.Bundle;
import android.os.Message;

import com.bralalor.client.R;

public class ResetPasswordActivity extends PasswordBaseActivity {

    @Override
    protected void handleExtraMessage(Message msg) {
    }

    @Override
    protected void initTitle() {
        titleView.setText(getString(R.string.account_setting_pwd_modify));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
