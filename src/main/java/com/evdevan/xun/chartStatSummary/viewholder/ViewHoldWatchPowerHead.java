/*
 * Holds the views of a watch-power header: battery number and progress bar, update time, two chart
 * selectors, a PowerLineChart and a BarChart, two visibility groups, and app-usage and info texts,
 * and returns each through a getter. The constructor calls ButterKnife.bind, which finds
 * ViewHoldWatchPowerHead_ViewBinding by name and runs it to fill every @BindView field from the
 * given root view. The getters return those references as they are, so they give null after the
 * binding has been unbound.
 */
package com.evdevan.xun.chartStatSummary.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.bralalor.client.R;
import com.evdevan.xun.chartStatSummary.views.PowerLineChart;

public class ViewHoldWatchPowerHead {

    /**
     * Fields are package-private because ViewHoldWatchPowerHead_ViewBinding, in this package,
     * assigns and clears them directly.
     */
    @BindView(R.id.tv_power_num_digit)
    TextView tv_power_num_digit;
    @BindView(R.id.tv_power_update_time)
    TextView tv_power_update_time;
    @BindView(R.id.power_show_digit)
    ProgressBar power_show_digit;

    /**
     * Both chart selectors are bound as TextView.
     */
    @BindView(R.id.iv_select_chart_type)
    TextView iv_select_chart_type;
    @BindView(R.id.iv_select_chart_type2)
    TextView iv_select_chart_type2;
    @BindView(R.id.power_chart_view)
    PowerLineChart power_chart_view;
    @BindView(R.id.seven_chart_view)
    BarChart seven_chart_view;
    @BindView(R.id.tv_screen_time)
    TextView tv_screen_time;
    @BindView(R.id.tv_power_help)
    TextView tv_power_help;

    @BindView(R.id.tv_power_app_usage)
    TextView tv_power_app_usage;


    /**
     * Field name and id differ here: group_power comes from layout_power_group, and group_seven
     * from layout_seven_group.
     */
    @BindView(R.id.layout_power_group)
    Group group_power;
    @BindView(R.id.layout_seven_group)
    Group group_seven;


    @BindView(R.id.tv_app_nodata_info)
    TextView tv_app_nodata_info;

    @BindView(R.id.con2)
    ConstraintLayout con2;

    @BindView(R.id.con2_tv)
    TextView con2_tv;


    @BindView(R.id.con3)
    ConstraintLayout con3;

    @BindView(R.id.layout_watch_chart)
    ConstraintLayout layout_watch_chart;

    @BindView(R.id.battery_use)
    TextView battery_use;

    /**
     * Bound as a plain View, with no type check.
     */
    @BindView(R.id.view_space)
    View view_space;





    /**
     * v must contain every id listed above, or binding throws IllegalStateException for the first
     * one missing. The Unbinder that bind returns is not kept by this class.
     */
    public ViewHoldWatchPowerHead(View v) {

        ButterKnife.bind(this,v);
    }

    public TextView getTvPowerNumDigit(){
        return tv_power_num_digit;
    }

    public TextView getTvPowerUpdateTime(){
        return tv_power_update_time;
    }

    public ProgressBar getPowerShowDigit(){
        return power_show_digit;
    }

    public TextView getIvSelectChartType(){
        return iv_select_chart_type;
    }

    public TextView getIvSelectChartType2(){
        return iv_select_chart_type2;
    }
    public PowerLineChart getPowerChartView(){
        return power_chart_view;
    }
    public TextView getTvScreenTime(){
        return tv_screen_time;
    }

    public BarChart getSevenChartView(){
        return seven_chart_view;
    }
    public TextView getTvPowerHelp(){
        return tv_power_help;
    }

    public Group getGroupPower(){
        return group_power;
    }

    public Group getGroupSeven(){
        return group_seven;
    }
    public TextView getTvPowerAppUsage(){
        return tv_power_app_usage;
    }

    public TextView getTvAppNodataInfo(){
        return tv_app_nodata_info;
    }

    public ConstraintLayout getCon2(){
        return con2;
    }

    public TextView getCon2Tv(){
        return con2_tv;
    }

    public ConstraintLayout getCon3(){
        return con3;
    }

    public ConstraintLayout getLayoutWatchChart(){
        return layout_watch_chart;
    }

    public TextView getBatteryUse(){
        return battery_use;
    }

    public View getViewSpace(){
        return view_space;
    }




}
