/*
 * Shows a health summary for the focused watch: step, movement and exercise rings, a figure image
 * the user can switch, and links to the day, record and report screens. The rings are driven by
 * the string LiveData of a HealthSummaryViewModel that is shared with the host activity. onCreate
 * must run before onCreateView, because initView reads app and viewModel. On resume, if sport
 * access is authorised for the watch, a delayed request asks the watch for its hourly steps and
 * posts their sum into the view model, and the observers then update the text and the rings.
 */
package com.evdevan.xun.healthV3.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.welderex.wear.CloudCallback;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.healthV3.activitys.HealthSummaryDayActivity;
import com.evdevan.xun.healthV3.viewmodels.HealthSummaryViewModel;
import com.evdevan.xun.sportsV3.activitys.SportReportEntryActivity;
import com.evdevan.xun.sportsV3.activitys.SportsRecordActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PersonalAuth;
import com.evdevan.xun.views.CircleBarView;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class SportSummaryFragment extends Fragment {
    private String param1Value;
    private String param2Value;
    /**
     * Set in onCreate; supplies the focused watch, stored values, device config and network
     * service used throughout.
     */
    BralalorApp app;
    /**
     * Activity-scoped instance whose LiveData carry display strings, where "--" is handled as no
     * data.
     */
    HealthSummaryViewModel viewModel;
    /**
     * Kept as a field so onResume can refresh the image after initView has bound it.
     */
    ImageView figureView;
    /**
     * 0 男孩
     * 1 女孩
     */
    private int  figureSex = 0;


    public SportSummaryFragment() {
        // Required empty public constructor
    }

    private void initView(View  root){
        // Registered in onCreateView, before the fragment is started, as the Activity Result API
        // requires; a RESULT_OK from the day screen refetches the snapshot for the focused watch.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                if (o.getResultCode() ==Activity.RESULT_OK){
                    viewModel.fetchSnapshot(app,app.getCurUser().getFocusWatch().getEid());
                }
            }
        });
        ConstraintLayout healthRingLayout = root.findViewById(R.id.ly_ring);
        healthRingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), HealthSummaryDayActivity.class);
                launcher.launch(it);
            }
        });
        figureView = root.findViewById(R.id.iv_figure);
        ImageView switchBtn = root.findViewById(R.id.iv_figure_switch);
        // The key is "health_sex" plus the watch eid, so each watch keeps its own figure choice; a
        // missing value gives 0 and the boy image.
        figureSex = app.getIntValue("health_sex"+app.getCurUser().getFocusWatch().getEid(),0);
        figureView.setImageResource(figureSex==0 ? R.drawable.health_summary_figure_boy:R.drawable.health_summary_figure_girl);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips 0 and 1, redraws the image and stores the new value under the same
                // per-watch key.
                figureSex = figureSex==0 ? 1:0;
                figureView.setImageResource(figureSex==0 ? R.drawable.health_summary_figure_boy:R.drawable.health_summary_figure_girl);
                app.setValue("health_sex"+app.getCurUser().getFocusWatch().getEid(),figureSex);
            }
        });
        CircleBarView stepBar = root.findViewById(R.id.cv_step);
        CircleBarView motionBar = root.findViewById(R.id.cv_motion);
        CircleBarView practiceBar = root.findViewById(R.id.cv_practice);
        WatchData wd = app.getCurUser().getFocusWatch();
        // The exercise ring and its data row (next lines) are hidden when the config for this
        // watch's device type, version and serial sets the ban-motion-exercise switch.
        practiceBar.setVisibility(app.getConfigFormDeviceType(wd.getDeviceType(),wd.getVerCur(),wd.getMachSn()).getSwitch_ban_motion_exercise() ? View.GONE:View.VISIBLE);
        TextView stepView = root.findViewById(R.id.tv_step);
        TextView motionView = root.findViewById(R.id.tv_motion);
        TextView practiceView = root.findViewById(R.id.tv_practice);
        LinearLayout practiceDataLayout = root.findViewById(R.id.ly_practice_data);
        practiceDataLayout.setVisibility(app.getConfigFormDeviceType(wd.getDeviceType(),wd.getVerCur(),wd.getMachSn()).getSwitch_ban_motion_exercise() ? View.GONE:View.VISIBLE);
        viewModel.getSteps().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                stepView.setText(s);
            }
        });
        viewModel.getTarget().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A "--" target falls back to 8000, and progress is steps over target as a
                // percentage, e.g. 6000 steps against 8000 gives 75. Only a target change redraws
                // this ring, which is why updateStep2Start posts the target again after the steps.
                float write = Float.parseFloat(s.equals("--") ?"8000":s);
                String curStep = viewModel.getSteps().getValue();
                // A null or "--" step value counts as 0.
                float currentStep = curStep==null||curStep.equals("--") ? 0:Float.parseFloat(curStep);
                stepBar.setProgressNum(currentStep/write*100);

            }
        });
        viewModel.getMovement().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                motionView.setText(s);
                // Movement progress is measured against a fixed 12, so 6 gives 50.
                float current = s.equals("--") ? 0:Float.parseFloat(s);
                float dayMax = Float.parseFloat("12");
                motionBar.setProgressNum(current/dayMax*100);
            }
        });
        viewModel.getExercise().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                practiceView.setText(s);
                // Exercise progress is measured against a fixed 30, so 15 gives 50.
                float current = s.equals("--") ? 0:Float.parseFloat(s);
                float dayMax = Float.parseFloat("30");
                practiceBar.setProgressNum(current/dayMax*100);
            }
        });
        ConstraintLayout sportRecordLayout = root.findViewById(R.id.ly_sport_record);
        sportRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SportsRecordActivity.class));
            }
        });
        ConstraintLayout reportLayout = root.findViewById(R.id.ly_sport_report);
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SportReportEntryActivity.class));
            }
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SportSummaryFragment.
     */
    public static SportSummaryFragment newInstance(String param1, String param2) {
        SportSummaryFragment fragment = new SportSummaryFragment();
        // Arguments go in a Bundle so they survive recreation of the fragment; onCreate reads them
        // back under the same keys.
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1Value = getArguments().getString("param1");
            param2Value = getArguments().getString("param2");
        }
        // The cast requires the application object to be a BralalorApp.
        app = (BralalorApp) getActivity().getApplicationContext();
        // Scoping to the activity gives the same view model instance as the activity and its other
        // fragments.
        viewModel = new ViewModelProvider(getActivity()).get(HealthSummaryViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_sport_summary, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored choice for the current focused watch, since initView ran only once
        // when the view was created.
        figureSex = app.getIntValue("health_sex"+app.getCurUser().getFocusWatch().getEid(),0);
        figureView.setImageResource(figureSex==0 ? R.drawable.health_summary_figure_boy:R.drawable.health_summary_figure_girl);
        LogUtil.e("dbg SportSummaryFragment onResume.");
        if (PersonalAuth.isSportAuthorised(app,app.getCurUser().getFocusWatch().getEid())){
            // Waits 500 ms on the handler of the calling thread's looper before requesting steps.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateStep2Start();
                }
            },500);
        }
    }

    /**
     * Sends an end-to-end message with code 334 to the focused watch, with a 30 second timeout,
     * and sums the "v" values of the cur_hourSteps entries in the reply's PL object.
     */
    private void updateStep2Start(){
        // 获取手表当前步数信息
        app.getNetService().sendE2EMessage(app.getCurUser().getFocusWatch().getEid(),
                334, 30 * 1000, true, new CloudCallback() {
                    @Override
                    public void doCallBack(JSONObject header, JSONObject resp) {
                        // Without a PL object the reply is ignored.
                        JSONObject plJson = (JSONObject) new JSONObject(resp).get("PL");
                        if(plJson == null)
                            return;
                        JSONArray curHourSteps = (JSONArray) plJson.get("cur_hourSteps");
                        if (curHourSteps != null && curHourSteps.size() > 0) {
                            LogUtil.e("dbg step cur e2e : "+curHourSteps.toJSONString());
                            int nowStepCount = 0;
                            for (int i = 0; i < curHourSteps.size(); i++) {
                                // Entries without "v" add 0, e.g. v values 120, 300 and a missing
                                // one give 420.
                                Integer _value = (Integer) ((JSONObject) curHourSteps.get(i)).get("v");
                                nowStepCount += _value != null ? _value : 0;
                            }
                            // A zero total leaves the shown steps unchanged.
                            if(nowStepCount == 0)
                                return;
                            // A null target becomes 8000. Steps and target are both sent with
                            // postValue, which may be called from any thread; re-posting the
                            // target makes its observer recompute the ring with the new step
                            // count.
                            String target = viewModel.getTarget().getValue()!=null ? viewModel.getTarget().getValue():"8000";
                            viewModel.getSteps().postValue(String.valueOf(nowStepCount));
                            viewModel.getTarget().postValue(target);

                        }

                    }
                });
    }
}
