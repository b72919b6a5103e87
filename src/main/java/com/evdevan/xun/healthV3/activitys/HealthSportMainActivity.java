/*
 * Shows a paged health screen for the user's focused watch, with a tab strip bound to a
 * ViewPager2, and gates it behind a cloud authorisation check. onCreate fills the page list and
 * the matching title list in init, builds the pager and tabs in setupViewPager, and then asks the
 * cloud about either heart-rate protection or sport authorisation. When already authorised, or
 * when an admin accepts the dialog, the summary view model fetches a snapshot; declining closes
 * the screen. Selecting the sport page later runs a separate sport-only check.
 */
package com.evdevan.xun.healthV3.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.fragments.HealthMonitorFragment;
import com.evdevan.xun.healthV3.fragments.SportSummaryFragment;
import com.evdevan.xun.healthV3.viewmodels.HealthSummaryViewModel;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HealthSportMainActivity extends AppCompatActivity {
    /**
     * Pages, shared by reference with HealthPagerAdapter; entry i must match tabTitles entry i,
     * since tabs are labelled by position.
     */
    List fragments = new ArrayList();
    ArrayList tabTitles = new ArrayList<String>();
    BralalorApp app;
    HealthSummaryViewModel summaryViewModel;

    private void setupViewPager() {
        ViewPager2 vpContent = (ViewPager2) findViewById(R.id.vp_content);
        // The adapter keeps this same list, so init must have filled it before this point;
        // attaching the mediator below builds one tab per item.
        HealthPagerAdapter adapter = new HealthPagerAdapter(
                getSupportFragmentManager(), getLifecycle(),
                fragments);
        vpContent.setAdapter(adapter);

        TabLayout tlTab = (TabLayout) findViewById(R.id.tl_tab);
        new TabLayoutMediator(tlTab, vpContent, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // The position indexes tabTitles directly, e.g. with two pages position 1 gives
                // the sport summary title.
                tab.setText((CharSequence) tabTitles.get(position));
            }
        }).attach();

        vpContent.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each time the sport page is chosen, sport authorisation is asked again, whatever
                // onCreate decided.
                if (fragments.get(position) instanceof SportSummaryFragment) {//运动栏目
                    String sportEid = app.getCurUser().getFocusWatch().getEid();
                    PersonalAuth.getAuthResultFromCloud(sportEid, "sport", app, new PersonalAuth.AuthResultListener() {
                        @Override
                        public void onResult(int errorCode, String Msg) {
                            // errorCode and Msg are not read; the outcome rests only on
                            // isSportAuthorised for the focused watch.
                            if (!PersonalAuth.isSportAuthorised(app, app.getCurUser().getFocusWatch().getEid())) {
                                if (app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                                    PersonalAuth.showSportAuthorisedDialog(HealthSportMainActivity.this, app, app.getCurUser().getEid(), app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                        @Override
                                        public void onClick(int type) {
                                            // Type 1 leaves the user on the page; any other type
                                            // closes the whole activity. Unlike onCreate, no
                                            // snapshot fetch follows.
                                            if (type != 1) {
                                                finish();
                                            }
                                        }
                                    });
                                } else {
                                    // A non-admin only gets a notice; the activity stays open.
                                    PersonalAuth.showSportAuthorisedNotAdminDialog(HealthSportMainActivity.this, app);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private void init() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WatchData curWatch = app.getCurUser().getFocusWatch();
        // When the device config's heart-rate switch is off, the monitor page comes first, giving
        // two pages: monitor at 0 and sport summary at 1. When it is on, sport summary is the only
        // page, at 0.
        if (!app.getConfigFormDeviceType(curWatch.getDeviceType(), curWatch.getVerCur(), curWatch.getMachSn()).getSwitch_health_v2_heartrate()) {
            fragments.add(HealthMonitorFragment.newInstance("", ""));
            tabTitles.add(getString(R.string.health_monitor_monitor_name));
        }
        fragments.add(SportSummaryFragment.newInstance("", ""));
        tabTitles.add(getString(R.string.sport_summary));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_sport_main);
        StatusBarUtil.changeStatusBarColor(HealthSportMainActivity.this, getResources().getColor(R.color.holiday_safe_bg));
        app = (BralalorApp) getApplication();
        // Scoped to this activity; the snapshot fetches below are called on it.
        summaryViewModel = new ViewModelProvider(this).get(HealthSummaryViewModel.class);
        // init must come before setupViewPager, because the pager and tabs read the lists as they
        // stand when attached.
        init();
        setupViewPager();

        // Objects.equals tolerates a null type: only the exact value "2" selects the sport check,
        // while null or any other value selects heart-rate protection.
        boolean isHeartRateProtect = !Objects.equals(app.getCurWatchConfigData().getHealth_v2_authority_type(), "2");
        String authType = "sport";
        if (isHeartRateProtect) {
            authType = "protection";//心率保护
        }
        PersonalAuth.getAuthResultFromCloud(app.getCurUser().getFocusWatch().getEid(), authType, app, new PersonalAuth.AuthResultListener() {
            @Override
            public void onResult(int errorCode, String Msg) {
                // Picks the local check matching authType; the callback's errorCode and Msg are
                // not read.
                if (!(isHeartRateProtect ? PersonalAuth.isHeartProtectionAuthorised(app, app.getCurUser().getFocusWatch().getEid()) : PersonalAuth.isSportAuthorised(app, app.getCurUser().getFocusWatch().getEid()))) {
                    if (app.isMeAdmin(app.getCurUser().getFocusWatch())) {
                        if (isHeartRateProtect) {
                            PersonalAuth.showHeartProtectionAuthorisedDialog(HealthSportMainActivity.this, app, app.getCurUser().getEid(), app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                @Override
                                public void onClick(int type) {
                                    // Type 1 loads the data; any other type finishes the activity.
                                    if (type == 1) {
                                        summaryViewModel.fetchSnapshot(app, app.getCurUser().getFocusWatch().getEid());
                                    } else {
                                        finish();
                                    }
                                }
                            });
                        } else {
                            PersonalAuth.showSportAuthorisedDialog(HealthSportMainActivity.this, app, app.getCurUser().getEid(), app.getCurUser().getFocusWatch().getEid(), new PersonalAuth.DialogClickListener() {
                                @Override
                                public void onClick(int type) {
                                    if (type == 1) {
                                        summaryViewModel.fetchSnapshot(app, app.getCurUser().getFocusWatch().getEid());
                                    } else {
                                        finish();
                                    }
                                }
                            });
                        }
                    } else {
                        // Non-admins get a notice matching the auth type, and no snapshot is
                        // fetched.
                        if (isHeartRateProtect) {
                            PersonalAuth.showHeartRateAuthorisedNotAdminDialog(HealthSportMainActivity.this, app);
                        } else {
                            PersonalAuth.showSportAuthorisedNotAdminDialog(HealthSportMainActivity.this, app);
                        }
                    }
                } else {
                    // Already authorised, so the fetch runs at once with no dialog.
                    summaryViewModel.fetchSnapshot(app, app.getCurUser().getFocusWatch().getEid());
                }
            }
        });
    }

    static class HealthPagerAdapter extends FragmentStateAdapter {
        /**
         * Replaced by the caller's list in the constructor, so later additions to that list change
         * what the adapter reports.
         */
        List fragments = new ArrayList();

        public HealthPagerAdapter(@NonNull FragmentManager fragmentManager,
                                  @NonNull Lifecycle lifecycle,
                                  List fragmentList) {
            super(fragmentManager, lifecycle);
            this.fragments = fragmentList;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Returns the prebuilt instance at this position instead of creating one; the cast
            // relies on the list holding only Fragment objects.
            return (Fragment) fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }
}
