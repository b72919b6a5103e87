/*
 * Hosts the third-party login screen: after the activity passes validation and k() returns false,
 * it sets the action bar title and places an SNSLoginFragment in android.R.id.content, handing
 * itself to that fragment through l(this). The callback methods then finish the flow in one of
 * three ways. They can forward to LoginActivity with the caller's authenticator response, report a
 * cancel, or report a user id and token with RESULT_OK. Results for request code 1 either call O()
 * on the stored fragment or cancel, and results for request code 2 always finish this activity.
 */
package com.xiaomi.passport.sns;

import android.accounts.Account;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welderex.wear.FragmentHelper;
import com.welderex.wear.ActivityValidator;
import com.xiaomi.accounts.AccountAuthenticatorResponse;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.R$string;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.ui.BaseActivity;
import com.xiaomi.passport.ui.BaseFragment;
import com.xiaomi.passport.ui.LoginActivity;
import com.xiaomi.passport.v2.ui.SNSLoginFragment;

/**
 * 展示第三方登录页面
 */
public class SNSLoginActivity extends BaseActivity implements
        BaseFragment.d {
    private SNSLoginFragment loginFragment;

    private void addLoginFragment() {
        BaseFragment loginFragment = createLoginFragment();

        // The launching intent's extras become the fragment's arguments; with no extras an empty
        // Bundle is used, so the fragment always gets non-null arguments.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        loginFragment.setArguments(args);
        BaseFragment fragment = (BaseFragment) FragmentHelper.replaceFragment(getFragmentManager(),
                android.R.id.content, loginFragment);

        // The fragment returned by replaceFragment is the one given this activity, not necessarily
        // the instance built above.
        fragment.l(this);
    }

    private BaseFragment createLoginFragment() {
        // Storing the instance is needed because onActivityResult calls O() on it for request code
        // 1 and throws if it is still null.
        return this.loginFragment = new SNSLoginFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed validation finishes the activity before any title or fragment is set up.
        if (!new ActivityValidator().validate(this)) {
            finish();
            return;
        }
        // When k() is true, setup stops here, so no title and no fragment are added.
        if (k()) {
            return;
        }
        ActionBar actionBar = getActionBar();
        // getActionBar returns null for themes without an action bar, so the title is only set
        // when one exists.
        if (actionBar != null) {
            actionBar.setTitle(R$string.passport_login_title);
        }
        addLoginFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void b() {
        AccountAuthenticatorResponse response = getIntent().getParcelableExtra("accountAuthenticatorResponse");
        // The authenticator response extra is required; without it this throws instead of opening
        // LoginActivity.
        if (response == null) {
            throw new IllegalArgumentException("response is null");
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("accountAuthenticatorResponse", response);

        // Request code 2 makes onActivityResult finish this activity whatever LoginActivity
        // returns.
        startActivityForResult(intent, 2);
    }

    @Override
    public void d() {
        l(Activity.RESULT_CANCELED);
    }

    @Override
    public void a(AccountInfo accountInfo) {
        if (accountInfo == null) {
            throw new IllegalArgumentException("accountInfo is null");
        }
        // Reports RESULT_OK through m with the values from accountInfo.l() and accountInfo.d().
        m(Activity.RESULT_OK, accountInfo.l(), accountInfo.d());
    }

    @Override
    public void h() {
        Context context = getApplicationContext();
        MiAccountManager accountManager = MiAccountManager.p(context);
        Account[] accounts = accountManager.f("com.xiaomi");
        // Only the first "com.xiaomi" account is used; with none, nothing is reported and the
        // activity stays open.
        if (accounts.length > 0) {
            Account account = accounts[0];
            String userId = accountManager.d(account, "extra_user_id");
            String serviceToken = accountManager.e(account);
            m(Activity.RESULT_OK, userId, serviceToken);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request code 1 with RESULT_OK hands on to the fragment; any other result code
                // cancels, and request codes other than 1 and 2 are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    if (this.loginFragment == null) {
                        throw new IllegalArgumentException("mFragment is null");
                    }
                    this.loginFragment.O();
                } else {
                    l(Activity.RESULT_CANCELED);
                }
                break;
            case 2:
                finish();
                break;
        }
    }
}
