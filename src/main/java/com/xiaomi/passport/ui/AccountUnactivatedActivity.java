/*
 * Shows the unactivated-account screen by placing an AccountUnactivatedFragment in the activity's
 * content area and passing it two options read from the launching intent. The intent extras are
 * copied into fields during onCreate, and only then is the fragment created from them. Both the
 * back key and the action bar's home button end the activity with RESULT_CANCELED, but the back
 * key can be switched off by the caller.
 */
package com.xiaomi.passport.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.welderex.wear.DeviceType;
import com.welderex.wear.ActivityValidator;
import com.welderex.wear.PassportHelper;
import com.xiaomi.passport.R;

public class AccountUnactivatedActivity extends BaseActivity {

    private boolean disableBackKey;
    private boolean showSkipLogin;
    private String packageName;

    /**
     * Forwards the skip-login flag and package name under the same keys the intent used; replace()
     * swaps out any fragment already in the content view.
     */
    private void showUnactivatedFragment(FragmentManager fm) {
        final Fragment newFragment = new AccountUnactivatedFragment();
        final Bundle b = new Bundle();
        b.putBoolean("extra_show_skip_login", showSkipLogin);
        b.putString("androidPackageName", packageName);
        newFragment.setArguments(b);

        fm.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(android.R.id.content, newFragment, "unactivated").commit();
    }

    @Override
    public void onBackPressed() {
        if (!disableBackKey) {
            finishWithResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is built.
        if (DeviceType.isTablet) {
            setTheme(R.style.Passport_Theme_Light_Dialog_FixedSize);
        }
        super.onCreate(savedInstanceState);
        // If validation fails the activity finishes without reading extras or adding a fragment.
        if (!new ActivityValidator().isValid(this)) {
            finish();
        } else {
            ActionBar actionBar = getActionBar();

            if (actionBar != null) {
                actionBar.setTitle(R.string.passport_title_reg);
            }

            final Intent intent = getIntent();
            // Each extra falls back to false or null when the caller omitted it.
            disableBackKey = intent.getBooleanExtra("extra_disable_back_key", false);
            packageName = intent.getStringExtra("androidPackageName");
            showSkipLogin = intent.getBooleanExtra("extra_show_skip_login", false);

            showUnactivatedFragment(getFragmentManager());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent() calls return the new intent, but the fields and the shown fragment are
        // not refreshed here.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == android.R.id.home) {
            finishWithResult(Activity.RESULT_CANCELED);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Orientation is reset on phones only; tablets keep the fixed-size dialog theme.
        if (!DeviceType.isTablet) {
            PassportHelper.resetOrientation(this);
        }
    }
}
