/*
 * Shows a screen of safety-feature cards whose visibility follows the current watch's config, and
 * opens the matching screen when a card is tapped. onCreate inflates the layout, binds the views
 * through ButterKnife, then runs initView. initView must come after binding because it reads the
 * bound card fields. The security-zone card is never hidden here; only the school card and the 3D
 * location card depend on the config.
 */
package com.evdevan.xun.personcenter.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.securityarea.activity.SecurityGuardSchoolActivity;
import com.evdevan.xun.securityarea.activity.SecurityZoneActivity;
import com.evdevan.xun.utils.CommonUtil;

public class SafeAreaActivity extends NormalActivity {

    @BindView(R.id.layout_school_security)
    CardView mLayoutSchoolSecurity;
    @BindView(R.id.layout_security_zone)
    CardView mLayoutSecurityZone;
    @BindView(R.id.layout_location_3d)
    CardView mLayoutLocation3d;

    private void initView() {
        // A value_efence_version of 0 hides the school card; any other value, such as 2, shows it.
        if (getMyApp().getCurWatchConfigData().getValue_efence_version() == 0) {
            mLayoutSchoolSecurity.setVisibility(View.GONE);
        } else {
            mLayoutSchoolSecurity.setVisibility(View.VISIBLE);
        }

        // The 3D location card is shown only while the config switch is true.
        if (getMyApp().getCurWatchConfigData().getSwitch_3d_location()) {
            mLayoutLocation3d.setVisibility(View.VISIBLE);
        } else {
            mLayoutLocation3d.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.iv_back)
    public void onBackAction() {
        finish();
    }

    @OnClick(R.id.layout_school_security)
    public void onClickLayoutSchoolSecurity() {
        Intent intent = new Intent(this, SecurityGuardSchoolActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layout_security_zone)
    public void onClickLayoutSecurityZone() {
        Intent intent = new Intent(this, SecurityZoneActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layout_location_3d)
    public void onClickLayoutLocation3d() {
        // The 3D location page is opened through a shared helper given the app object and this
        // activity, not through an intent built here.
        CommonUtil.goto3dLocationPage(getMyApp(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_area);
        ButterKnife.bind(this);

        initView();
    }
}
