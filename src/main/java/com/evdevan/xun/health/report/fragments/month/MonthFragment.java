package com.evdevan.xun.health.report.fragments.month;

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
import com.evdevan.xun.utils.TimeUtil;

/**
 * The report's month tab: the current month's totals and averages (steps, calories, distance, heart rate, blood
 * oxygen) of the watch given as param2, loaded through MonthFragmentViewModel.
 */
public class MonthFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String eid;
    private MonthFragmentViewModel viewModel;

    public static MonthFragment newInstance(String param1, String param2) {
        MonthFragment fragment = new MonthFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            eid = getArguments().getString(ARG_PARAM2);
        }
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(MonthFragmentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        addRow(root, getString(R.string.report_row_steps), viewModel.getTotalSteps());
        addRow(root, getString(R.string.report_row_calories), viewModel.getTotalCalorie());
        addRow(root, getString(R.string.report_row_distance), viewModel.getTotalKilometer());
        addRow(root, getString(R.string.report_row_heart_rate_avg), viewModel.getHeartRateAvg());
        addRow(root, getString(R.string.report_row_oxygen_avg), viewModel.getOxygenAvg());
        return root;
    }

    private void addRow(LinearLayout root, final String label, LiveData data) {
        final TextView row = new TextView(getContext());
        row.setText(label + ": --");
        root.addView(row);
        data.observe(getViewLifecycleOwner(), value -> row.setText(label + ": " + (value == null ? "--" : String.valueOf(value))));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BralalorApp app = (BralalorApp) requireActivity().getApplication();
        viewModel.loadDayData(app, TimeUtil.getDay(), eid);
    }
}
