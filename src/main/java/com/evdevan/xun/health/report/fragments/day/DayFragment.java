package com.evdevan.xun.health.report.fragments.day;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.healthV3.viewmodels.HealthSummaryDayViewModel;
import com.evdevan.xun.utils.TimeUtil;

/**
 * The report's day tab: today's steps against the target, calories and distance of the watch given as eid,
 * loaded through the day summary's view model.
 */
public class DayFragment extends Fragment {
    private static final String ARG_SIGN = "sign";
    private static final String ARG_TARGET = "target";
    private static final String ARG_EID = "eid";

    private String targetStep;
    private String eid;
    private HealthSummaryDayViewModel viewModel;

    public static DayFragment newInstance(String sign, String targetStep, String eid) {
        DayFragment fragment = new DayFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SIGN, sign);
        args.putString(ARG_TARGET, targetStep);
        args.putString(ARG_EID, eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            targetStep = getArguments().getString(ARG_TARGET);
            eid = getArguments().getString(ARG_EID);
        }
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(HealthSummaryDayViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView target = new TextView(getContext());
        target.setText(getString(R.string.report_row_target) + ": " + (targetStep == null ? "--" : targetStep));
        root.addView(target);
        addRow(root, getString(R.string.report_row_steps), viewModel.getSteps());
        addRow(root, getString(R.string.report_row_calories), viewModel.getCalories());
        addRow(root, getString(R.string.report_row_distance), viewModel.getDistance());
        return root;
    }

    private void addRow(LinearLayout root, final String label, LiveData<String> data) {
        final TextView row = new TextView(getContext());
        row.setText(label + ": --");
        root.addView(row);
        data.observe(getViewLifecycleOwner(), value -> row.setText(label + ": " + (value == null ? "--" : value)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (eid != null) {
            BralalorApp app = (BralalorApp) requireActivity().getApplication();
            viewModel.loadStepsByDate(app, eid, TimeUtil.getDay());
        }
    }
}
