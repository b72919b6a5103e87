/*
 * Password-setting screen whose behaviour comes from PasswordBaseActivity. Here it only sets the
 * title text and ignores extra handler messages.
 */
package com.evdevan.xun.login.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.bralalor.client.R;

public class InputPasswordActivity extends PasswordBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitle() {
        titleView.setText(R.string.set_password);
    }

    @Override
    protected void handleExtraMessage(Message msg) {

    }
}
