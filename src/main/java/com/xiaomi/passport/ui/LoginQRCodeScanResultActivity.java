/*
 * Checks the launch and, if it is accepted, shows ScanCodeLoginFragment with the intent's extras
 * as its arguments; otherwise the activity finishes at once.
 */
package com.xiaomi.passport.ui;

import android.app.Fragment;
import android.os.Bundle;

import com.welderex.wear.FragmentHelper;
import com.welderex.wear.LaunchValidator;

public class LoginQRCodeScanResultActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new LaunchValidator().isValid(this)) {
            Fragment fragment = new ScanCodeLoginFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentHelper.setFragment(getFragmentManager(), android.R.id.content, fragment);
            // The return skips finish so the fragment stays shown.
            return;
        }
        finish();
    }
}
