package com.evdevan.xun.health.outside.fragments.week;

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
 * The outdoor tab's week view: this week's average outdoor minutes, UV intensity range and summary.
 */
public class OutsideWeekFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String eid;
    private OutsideWeekModel viewModel;

    public static OutsideWeekFragment newInstance(String param1, String param2) {
        OutsideWeekFragment fragment = new OutsideWeekFragment();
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
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(OutsideWeekModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        addRow(root, getString(R.string.report_row_average_minutes), viewModel.getAvgActivityDuration());
        addRow(root, getString(R.string.report_row_uv_intensity), viewModel.getUvIntensityRange());
        addRow(root, getString(R.string.report_row_summary), viewModel.getWeekSummary());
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
        viewModel.requestWeekData(app, TimeUtil.getDay(), eid);
    }
}
