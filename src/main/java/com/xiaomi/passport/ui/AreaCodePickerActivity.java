/*
 * Hosts an AreaCodePickerFragment and passes it the launching intent's whole extras bundle as its
 * arguments. On tablets the screen uses a dialog theme. On phones it is locked to portrait
 * instead.
 */
package com.xiaomi.passport.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.welderex.wear.FragmentUtils;
import com.welderex.wear.DeviceType;
import com.welderex.wear.ActivityValidator;
import com.xiaomi.passport.R;

public class AreaCodePickerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and orientation are chosen before super.onCreate so they take effect for the first
        // layout.
        if (DeviceType.isTablet) {
            setTheme(R.style.Passport_Theme_Light_Dialog);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        // When validation fails, no fragment is shown and the activity just closes.
        if (!new ActivityValidator().isValid(this)) {
            finish();
        } else {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.passport_area_code_title);
            }

            Fragment fragment = new AreaCodePickerFragment();
            fragment.setArguments(getIntent().getExtras());

            FragmentUtils.showFragment(getFragmentManager(), android.R.id.content, fragment);
        }
    }
}
