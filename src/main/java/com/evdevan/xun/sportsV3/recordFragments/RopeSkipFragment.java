package com.evdevan.xun.sportsV3.recordFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.sportsV3.viewmodels.SportRecordDetailRopeSkipModel;
import com.evdevan.xun.sportsV3.views.SportRecordDataView;
import com.evdevan.xun.utils.TimeUtil;
import com.welderex.wear.DurationFormatter;

/**
 * Detail of one rope-skipping record (argument "id"): duration, start, jumps, longest and average
 * streak, calories, heart rate and speed.
 */
public class RopeSkipFragment extends Fragment {
    protected int recordId;
    protected BralalorApp app;
    protected WatchData watch;
    protected View root;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recordId = getArguments().getInt("id");
        }
        app = (BralalorApp) getContext().getApplicationContext();
        watch = app.getCurUser().getFocusWatch();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_rope_skip, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ly_rope_skip_test).setVisibility(View.GONE);
        SportRecordDetailRopeSkipModel model = new ViewModelProvider(this).get(SportRecordDetailRopeSkipModel.class);
        bindCommon(model.getDuration(), model.getStartTime(), model.getCount(), model.getContinuous(),
                model.getAvgContinuous(), model.getCalorie(), model.getAvgHeartRate(), model.getMaxHeartRate(),
                model.getAvgSpeed(), model.getMaxSpeed());
        model.loadRecordDetail(getActivity(), app, watch.getEid(), recordId);
    }

    /** Shows the values every rope-skipping record has; null values leave the row as it is. */
    protected void bindCommon(LiveData duration, LiveData startTime, LiveData count, LiveData continuous,
                              LiveData avgContinuous, LiveData calorie, LiveData avgHeartRate,
                              LiveData maxHeartRate, LiveData avgSpeed, LiveData maxSpeed) {
        TextView durationView = root.findViewById(R.id.tv_all_dura);
        TextView startView = root.findViewById(R.id.tv_start_time);
        duration.observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                durationView.setText(DurationFormatter.format(Integer.parseInt((String) data)));
            }
        });
        startTime.observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                startView.setText(TimeUtil.getyearCal(getContext(), (String) data));
            }
        });
        bindRow(count, R.id.sv_count, R.string.sport_rope_count, getString(R.string.sport_rope_jump_unit));
        bindRow(continuous, R.id.sv_continuous, R.string.sport_rope_continuous, getString(R.string.sport_rope_jump_unit));
        bindRow(avgContinuous, R.id.sv_avg_continuous, R.string.sport_rope_avg_continuous, getString(R.string.sport_rope_jump_unit));
        bindRow(calorie, R.id.sv_calorie, R.string.sport_rope_calorie, "kcal");
        bindRow(avgHeartRate, R.id.sv_avg_heartrate, R.string.sport_rope_avg_heartrate, "bpm");
        bindRow(maxHeartRate, R.id.sv_max_heartrate, R.string.sport_rope_max_heartrate, "bpm");
        bindRow(avgSpeed, R.id.sv_avg_speed, R.string.sport_rope_avg_speed, getString(R.string.sport_rope_speed_unit));
        bindRow(maxSpeed, R.id.sv_max_speed, R.string.sport_rope_max_speed, getString(R.string.sport_rope_speed_unit));
    }

    protected void bindRow(LiveData data, int viewId, int nameRes, String unit) {
        SportRecordDataView row = root.findViewById(viewId);
        row.setTv_name(getString(nameRes));
        row.setTv_unit(unit);
        data.observe(getViewLifecycleOwner(), value -> {
            if (value != null) {
                row.setTv_value(String.valueOf(value));
            }
        });
    }
}
