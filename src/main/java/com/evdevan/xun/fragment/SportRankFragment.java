/*
 * Bar chart page for one ranking, built from three strings passed as fragment arguments. Unlike
 * the other fragments here, it extends the platform Fragment class. newInstance stores the strings
 * under fixed keys, and onCreate reads them back. onActivityCreated finds the chart, applies the
 * Sport2Utils setup, fills the chart through refreshChart and then applies setShowChartFix.
 */
package com.evdevan.xun.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.welderex.wear.ChartEntry;
import com.bralalor.client.R;
import com.evdevan.xun.utils.Sport2Utils;

import java.util.ArrayList;
import java.util.List;

public class SportRankFragment extends Fragment {
    private BarChart barChart;

    private String lamination;
    private String type;
    private String rangeRank;

    private void initChartView() {
         barChart = (BarChart) getView().findViewById(R.id.view_bar);
 
    }

    /**
     * These keys must match the ones read in onCreate; the third key is stored lower case as
     * "rangerank".
     */
    public static SportRankFragment newInstance(String lamination, String type,String rangeRank) {
        SportRankFragment fragment = new SportRankFragment();
        Bundle args = new Bundle();

        args.putString("lamination", lamination);
        args.putString("type", type);
        args.putString("rangerank", rangeRank);

        fragment.setArguments(args);

        return fragment;
    }

    public SportRankFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null when the fragment is built with the public constructor rather than
        // newInstance, and the next line would then fail.
        Bundle arg = getArguments();
        lamination = arg.getString("lamination");
        type = arg.getString("type");
        rangeRank = arg.getString("rangerank");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sport_rank, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // barChart is assigned only by initChartView, so it must run before the Sport2Utils calls
        // that take the chart.
        initChartView();
        Sport2Utils.initChartParms(barChart);
        refreshChart();
        Sport2Utils.setShowChartFix(barChart);
    }

    public void refreshChart() {
        String label;
        // type "1" and type "2" pick their own labels; any other value falls back to the third.
        if (type.equals("1")) {
            label = getString(R.string.sport_rank_info_0);
        } else if (type.equals("2")) {
            label = getString(R.string.ranks_country);
        } else {
            label = getString(R.string.sport_rank_info_1);
        }
        ArrayList<ChartEntry> yValues = new ArrayList<ChartEntry>();
        // The x labels and the bar entries are both parsed from lamination; the "k" argument
        // applies to the labels only.
        String[] xValues = Sport2Utils.parseXValsPageByLamin(lamination, "k");
        List<ChartEntry> array = Sport2Utils.parseYValsPageByLamin(lamination);
                yValues.addAll(array);

        Sport2Utils.setBarChartValue(label, xValues, yValues, barChart, true);
        
        // Finds the position of rangeRank among the x labels; the chart is then moved to that bar
        // and highlights it.
        int indexCenter = Sport2Utils.matchSportArrayAtPos(xValues,
                rangeRank);
        Sport2Utils.moveToEndAndHighlight(barChart, indexCenter);
    }
}
