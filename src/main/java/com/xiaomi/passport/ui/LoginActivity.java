/*
 * Hosts the login flow: after a launch check it picks the first login fragment from intent extras
 * and the device locale, installs it in the content area and registers itself as that fragment's
 * callback. Background app initialisation goes through startLogin, which wraps the runnable in a
 * LoginRunnableWrapper that also receives permission results. When j is called the activity
 * records the success and forwards the two strings to returnResult.
 */
package com.xiaomi.passport.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.welderex.wear.AppInitTask;
import com.welderex.wear.BackgroundExecutor2;
import com.welderex.wear.FragmentHelper;
import com.welderex.wear.LaunchValidator;
import com.welderex.wear.LoginResultNotifier;
import com.welderex.wear.LoginRunnableWrapper;
import com.welderex.wear.PassportConfig;
import com.welderex.wear.PassportHelper;
import com.xiaomi.passport.R;
import com.xiaomi.passport.v2.ui.GetActivatorPhoneFragment;
import com.xiaomi.passport.v2.ui.PasswordLoginFragment;

import java.util.Locale;

public class LoginActivity extends BaseActivity implements BaseFragment.e {
    private final int mRequestCode = 1;
    /**
     * Set only in j and read by onResume to decide whether orientation is reset.
     */
    private boolean mLoginSucceed;
    private LoginRunnableWrapper mWrapper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An invalid launch finishes at once; when k() is true setup is skipped as well, so no
        // fragment is installed.
        if (!new LaunchValidator().isValid(this)) {
            finish();
        } else if (!k()) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.passport_login_title);
            }
            setupLoginFragment();
            // Clears any listener left on LoginResultNotifier from an earlier flow.
            LoginResultNotifier.setListener(null);
        }
    }

    protected void onDestroy() {
        if (this.mWrapper != null) {
            this.mWrapper = null;
        }
        super.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.mWrapper != null) {
            this.mWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onResume() {
        super.onResume();
        // Returns early only while login hasn't succeeded and k() holds; otherwise orientation is
        // reset unless PassportConfig.keepOrientation is set.
        if (!this.mLoginSucceed && k()) {
            return;
        }
        if (!PassportConfig.keepOrientation) {
            PassportHelper.resetOrientation(this);
        }
    }

    private LoginRunnableWrapper newLoginRunnableWrapper(Runnable runnable) {
        // Enforces main-thread use; any other thread gets an IllegalStateException.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("newLoginRunnableWrapper should only be called from main thread.");
        }
        if (this.mWrapper != null) {
            this.mWrapper = null;
        }
        this.mWrapper = new LoginRunnableWrapper.Builder().setRequestCode(1).setRunnable(runnable).setActivity(this).build();
        return this.mWrapper;
    }

    @Override
    public void g(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void f(BaseFragment.f state) {
    }

    private void setupLoginFragment() {
        initializeApp();
        Fragment fragment = createLoginFragment();
        // The intent's extras become the fragment arguments, or an empty bundle if there are none,
        // plus the default locale's country code.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("extra_build_region_info", Locale.getDefault().getCountry());
        fragment.setArguments(bundle);
        ((BaseFragment) FragmentHelper.replaceFragment(getFragmentManager(), android.R.id.content, fragment)).m(this);
    }

    private void initializeApp() {
        startLogin(new Runnable() {
            public void run() {
                BackgroundExecutor2.getExecutor().execute(new AppInitTask(LoginActivity.this.getApplication()));
            }
        });
    }

    private BaseFragment createLoginFragment() {
        // Checked in order: auto-login first, then the registered-but-not-recycled flag, then the
        // locale.
        if (isAutoLogin()) {
            return new PasswordLoginFragment();
        }
        if (isRegisteredNotRecycled()) {
            return new RegisteredNotRecycledPhoneLoginFragment();
        }
        // E.g. a default locale country of CN gets GetActivatorPhoneFragment, while US gets
        // PhonePasswordLoginFragment.
        return TextUtils.equals(Locale.getDefault().getCountry(), Locale.CHINA.getCountry()) ? new GetActivatorPhoneFragment() : new PhonePasswordLoginFragment();
    }

    private boolean isAutoLogin() {
        return getIntent().getBooleanExtra("extra_auto_login", false);
    }

    private boolean isRegisteredNotRecycled() {
        boolean flag = getIntent().getBooleanExtra("registered_but_not_recycled_phone", false);
        // The extra is removed after reading, so a later call on the same intent returns false and
        // the flag takes effect once.
        getIntent().removeExtra("registered_but_not_recycled_phone");
        return flag;
    }

    private void returnResult(String userId, String passToken) {
        // Passes -1, the value of RESULT_OK, with the two strings to m.
        m(-1, userId, passToken);
    }

    @Override
    public void j(String resultCode, String description, boolean isNeedToClearCache) {
        // The first two arguments are forwarded as userId and passToken.
        this.mLoginSucceed = true;
        returnResult(resultCode, description);
    }

    public void startLogin(Runnable loginRunnable) {
        newLoginRunnableWrapper(loginRunnable).run();
    }
}
