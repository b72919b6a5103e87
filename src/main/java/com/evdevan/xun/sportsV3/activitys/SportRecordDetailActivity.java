/*
 * Shows one sport record. onCreate reads the record type, id and test flag from the intent, sets
 * the title, and adds a fragment chosen by type into ly_fragments. For types that SportGpsUtils
 * treats as GPS records, the fragment is added only once checkSportGpsAuth's lookup reaches
 * AuthResultHandler, and maybe DialogClickHandler, which call back through showRecordFragment.
 * Other types get their fragment at once. The title is set in onCreate either way.
 */
package com.evdevan.xun.sportsV3.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welderex.wear.SportGpsUtils;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.sportsV3.recordFragments.OtherFragment;
import com.evdevan.xun.sportsV3.recordFragments.RideFragment;
import com.evdevan.xun.sportsV3.recordFragments.RopeSkipFragment;
import com.evdevan.xun.sportsV3.recordFragments.RopeSkipTestFragment;
import com.evdevan.xun.sportsV3.recordFragments.RunFragment;
import com.evdevan.xun.sportsV3.recordFragments.RunTestFragment;
import com.evdevan.xun.sportsV3.recordFragments.SitUpFragment;
import com.evdevan.xun.sportsV3.recordFragments.SitUpTestFragment;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.utils.StatusBarUtil;

public class SportRecordDetailActivity extends NormalAppCompatActivity {

    // Entry point for the auth callbacks once GPS authorisation is settled.
    static void showRecordFragment(SportRecordDetailActivity activity, int type, int id, boolean isTest) {
        // This static package-level method is the way into the private addRecordFragment, so the
        // handler classes in this package can add the fragment without it being made public.
        activity.addRecordFragment(type, id, isTest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sport_record_detail_run);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.holiday_safe_bg));

        // Missing extras default to type 0, id 0 and not a test. Type 0 matches no case below, so
        // it gets OtherFragment and the motion_type_7 title.
        int type = getIntent().getIntExtra("record_type", 0);
        int id = getIntent().getIntExtra("id", 0);
        boolean isTest = getIntent().getBooleanExtra("is_test", false);
        // test_content is used only for the title of a test record.
        String testcontent = getIntent().getStringExtra("test_content");
        // On the GPS path the fragment container stays empty until the auth result arrives, while
        // the back button and title below are set up right away.
        if (SportGpsUtils.isGpsRecordType(getMyApp(),type)) {
            checkSportGpsAuth(type, id, isTest);
        } else {
            addRecordFragment(type, id, isTest);
        }

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        if (!isTest) {
            // Normal records are titled by motion type code, and tests by the test_content string.
            tv_title.setText(getMotionTypeName(type));
        } else {
            tv_title.setText(getTestTitle(testcontent));
        }
    }

    /**
     * Maps a motion type code to its display name. 5, 6, 8, 9 and 11 are the codes with dedicated
     * fragments in addRecordFragment, 101 to 128 each have their own string, and any other code
     * falls back to motion_type_7.
     */
    private String getMotionTypeName(int type) {
        switch (type) {
            case 9:
                return getString(R.string.sport_motion_type_walk);
            case 6:
                return getString(R.string.motion_type_3);
            case 8:
                return getString(R.string.motion_type_6);
            case 5:
                return getString(R.string.sport_steps_running_hint0);
            case 11:
                return getString(R.string.motion_type_4);
            case 101:
                return getString(R.string.motion_fun_8);
            case 102:
                return getString(R.string.motion_fun_9);
            case 103:
                return getString(R.string.motion_fun_10);
            case 104:
                return getString(R.string.motion_fun_11);
            case 105:
                return getString(R.string.motion_fun_12);
            case 106:
                return getString(R.string.motion_fun_13);
            case 107:
                return getString(R.string.motion_fun_new_07);
            case 108:
                return getString(R.string.motion_fun_new_08);
            case 109:
                return getString(R.string.motion_fun_new_09);
            case 110:
                return getString(R.string.motion_fun_new_10);
            case 111:
                return getString(R.string.motion_fun_new_11);
            case 112:
                return getString(R.string.motion_fun_new_12);
            case 113:
                return getString(R.string.motion_fun_new_13);
            case 114:
                return getString(R.string.motion_fun_new_14);
            case 115:
                return getString(R.string.motion_fun_new_15);
            case 116:
                return getString(R.string.motion_fun_new_16);
            case 117:
                return getString(R.string.motion_fun_new_17);
            case 118:
                return getString(R.string.motion_fun_new_18);
            case 119:
                return getString(R.string.motion_fun_new_19);
            case 120:
                return getString(R.string.motion_fun_new_20);
            case 121:
                return getString(R.string.motion_fun_new_21);
            case 122:
                return getString(R.string.motion_fun_new_22);
            case 123:
                return getString(R.string.motion_fun_new_23);
            case 124:
                return getString(R.string.motion_fun_new_24);
            case 125:
                return getString(R.string.motion_fun_new_25);
            case 126:
                return getString(R.string.motion_fun_new_26);
            case 127:
                return getString(R.string.motion_fun_new_27);
            case 128:
                return getString(R.string.motion_fun_new_28);
            default:
                return getString(R.string.motion_type_7);
        }
    }

    /**
     * Maps the test_content code to a title. "0" to "4" each have their own string, and anything
     * else gets sport_type_other_test. The match is by exact string, so "01" or " 1" fall to the
     * default.
     */
    private String getTestTitle(String test) {
        if(test.equals("0")){
            return getString(R.string.sport_type_800_test);
        }else if(test.equals("1")){
            return getString(R.string.motion_target_0);
        }else if(test.equals("2")){
            return getString(R.string.motion_target_1);
        }else if(test.equals("3")){
            return getString(R.string.sport_report_test_four_minute_rope);
        }else{
            if(test.equals("4")){
                return getString(R.string.motion_target_2);
            }else{
                return getString(R.string.sport_type_other_test);
            }
        }
    }

    /**
     * Builds one fragment for the record, passes id as its "id" argument, and adds it to
     * ly_fragments. Types 5 and 9 share the run fragments, 6 uses rope skipping and 11 sit-ups,
     * each with a test variant when isTest is set. Type 8 always gets RideFragment, and any other
     * type gets OtherFragment. For example, type 9 with isTest true yields RunTestFragment, while
     * type 8 with isTest true still yields RideFragment.
     */
    private void addRecordFragment(int type, int id, boolean isTest) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        RunFragment runFragment = null;
        switch (type) {
            case 5:
            case 9:
                if (!isTest) {
                    runFragment = new RunFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", id);
                    runFragment.setArguments(bundle);
                    transaction.add(R.id.ly_fragments, runFragment);
                } else {
                    RunTestFragment runTestFragment = new RunTestFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", id);
                    runTestFragment.setArguments(bundle);
                    transaction.add(R.id.ly_fragments, runTestFragment);
                }
                break;
            // default sits before cases 6, 8 and 11, but switch matching does not depend on order,
            // so those cases are still reached. The bundle declared here shares the switch block's
            // scope, which is why case 6 can assign it without declaring it.
            default:
                OtherFragment otherFragment = new OtherFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                otherFragment.setArguments(bundle);
                transaction.add(R.id.ly_fragments, otherFragment);
                break;
            case 6:
                if (!isTest) {
                    RopeSkipFragment ropeSkipFragment = new RopeSkipFragment();
                    bundle = new Bundle();
                    bundle.putInt("id", id);
                    ropeSkipFragment.setArguments(bundle);
                    transaction.add(R.id.ly_fragments, ropeSkipFragment);
                } else {
                    RopeSkipTestFragment ropeSkipTestFragment = new RopeSkipTestFragment();
                    bundle = new Bundle();
                    bundle.putInt("id", id);
                    ropeSkipTestFragment.setArguments(bundle);
                    transaction.add(R.id.ly_fragments, ropeSkipTestFragment);
                }
                break;
            case 8:
                RideFragment rideFragment = new RideFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id", id);
                rideFragment.setArguments(bundle1);
                transaction.add(R.id.ly_fragments, rideFragment);
                break;
            case 11:
                if (!isTest) {
                    SitUpFragment sitUpFragment = new SitUpFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("id", id);
                    sitUpFragment.setArguments(bundle2);
                    transaction.add(R.id.ly_fragments, sitUpFragment);
                } else {
                    SitUpTestFragment sitUpTestFragment = new SitUpTestFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("id", id);
                    sitUpTestFragment.setArguments(bundle2);
                    transaction.add(R.id.ly_fragments, sitUpTestFragment);
                }
                break;
        }
        // This may run from an auth callback, so the transaction is committed only while the
        // activity and its fragment manager are still alive. commitAllowingStateLoss avoids the
        // exception a plain commit throws once instance state has been saved.
        if (!isFinishing() && !getSupportFragmentManager().isDestroyed()) {
            transaction.commitAllowingStateLoss();
        }
    }
    /**
     * Asks the cloud for the sportGPS permission of the focused watch's eid. The result goes to an
     * AuthResultHandler built from this activity and the record's arguments.
     */
    private void checkSportGpsAuth(int type, int id, boolean isTest){
        String eid = getMyApp().getCurUser().getFocusWatch().getEid();
        PersonalAuth.getAuthResultFromCloud(eid, "sportGPS",
                getMyApp(), new AuthResultHandler(this,type,id,isTest));
    }
}
