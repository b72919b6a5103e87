package com.evdevan.xun.sportsV3.recordFragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bralalor.client.R;
import com.evdevan.xun.sportsV3.viewmodels.SportRecordDetailRopeSkipTestModel;

/** Detail of one rope-skipping test (argument "id"): the record's values plus score and grade. */
public class RopeSkipTestFragment extends RopeSkipFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        SportRecordDetailRopeSkipTestModel model = new ViewModelProvider(this).get(SportRecordDetailRopeSkipTestModel.class);
        bindCommon(model.getDuration(), model.getStartTime(), model.getCount(), model.getContinuous(),
                model.getAvgContinuous(), model.getCalorie(), model.getAvgHeartRate(), model.getMaxHeartRate(),
                model.getAvgSpeed(), model.getMaxSpeed());
        bindRow(model.getTestScore(), R.id.sv_test_score, R.string.sport_rope_test_score, "");
        bindRow(model.getTestGrade(), R.id.sv_test_grade, R.string.sport_rope_test_grade, "");
        bindRow(model.getMaxScore(), R.id.sv_max_score, R.string.sport_rope_max_score, "");
        model.requestDetail(getActivity(), app, watch.getEid(), recordId);
    }
}
