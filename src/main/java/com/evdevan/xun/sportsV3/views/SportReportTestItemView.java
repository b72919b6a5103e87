/*
 * Shows a two-by-two grid of test scores, each cell with a title, a value and a unit, on a
 * background taken from XML. Titles, units and the background are read from attributes and set
 * once at construction. The four value views are cached and filled later through the setters, and
 * setIv_bg can swap the background.
 */
package com.evdevan.xun.sportsV3.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralalor.client.R;

public class SportReportTestItemView extends ConstraintLayout {

    /**
     * Background for the container layout from XML; null when the attribute is absent.
     */
    private Drawable background;

    private String firstRowFirstCol;
    private String secondRowFirstCol;
    private String firstRowSecondCol;
    private String secondRowSecondCol;

    private String firstRowFirstColUnit;
    private String firstRowSecondColUnit;
    private String secondRowFirstColUnit;
    private String secondRowSecondColUnit;

    private TextView durationView;
    private TextView countView;
    private TextView highScoreView;
    private TextView compareView;

    private ConstraintLayout containerLy;

    public SportReportTestItemView(Context context) {
        this(context, null);
    }

    public SportReportTestItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportReportTestItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initView();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, com.evdevan.xun.R.styleable.SportReportTestItemView);
        // Styleable indexes used: 0 background; 1 and 2 first-row first-column title and unit; 3
        // first-row second-column title; 4 second-row first-column unit; 5 second-row first-column
        // title; 6 first-row second-column unit; 7 and 8 second-row second-column title and unit.
        firstRowFirstCol = array.getString(1);
        secondRowFirstCol = array.getString(5);
        firstRowSecondCol = array.getString(3);
        secondRowSecondCol = array.getString(7);

        firstRowFirstColUnit = array.getString(2);
        secondRowFirstColUnit = array.getString(4);
        firstRowSecondColUnit = array.getString(6);
        secondRowSecondColUnit = array.getString(8);

        background = array.getDrawable(0);
        array.recycle();
    }

    private void initView() {

        View inflate = View.inflate(getContext(), R.layout.sport_report_test_score_item_ly, null);
        TextView durationTitleView = inflate.findViewById(R.id.tv_duration_title);
        TextView highScoreTitleView = inflate.findViewById(R.id.tv_high_score_title);
        TextView testCountTitleView = inflate.findViewById(R.id.tv_count_title);
        TextView compareTitleView = inflate.findViewById(R.id.tv_compare_title);

        TextView durationUnitView = inflate.findViewById(R.id.tv_duration_unit);
        TextView highScoreUnitView = inflate.findViewById(R.id.tv_count_unit);
        TextView testCountUnitView = inflate.findViewById(R.id.tv_high_score_unit);
        TextView compareUnitView = inflate.findViewById(R.id.tv_compare_unit);

        containerLy = inflate.findViewById(R.id.ly_test_run_1000);
        // Titles and units are placed by the view IDs looked up above: first-row second-column
        // text goes to tv_high_score_title and its unit to tv_count_unit, and second-row
        // first-column text goes to tv_count_title and its unit to tv_high_score_unit.
        durationTitleView.setText(firstRowFirstCol);
        highScoreTitleView.setText(firstRowSecondCol);
        testCountTitleView.setText(secondRowFirstCol);
        compareTitleView.setText(secondRowSecondCol);

        durationUnitView.setText(firstRowFirstColUnit);
        highScoreUnitView.setText(firstRowSecondColUnit);
        testCountUnitView.setText(secondRowFirstColUnit);
        compareUnitView.setText(secondRowSecondColUnit);
        // Applied even when null, and setBackground(null) then removes any background the layout
        // gave the container.
        containerLy.setBackground(background);

        durationView = inflate.findViewById(R.id.tv_duration);
        countView = inflate.findViewById(R.id.tv_count);
        highScoreView = inflate.findViewById(R.id.tv_high_score);
        compareView = inflate.findViewById(R.id.tv_compare);

        addView(inflate, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }


    /**
     * Writes into the view with ID tv_duration.
     */
    public void setFirstRowFirstColValue(String value) {
        durationView.setText(value);
    }

    /**
     * Writes into the view with ID tv_count.
     */
    public void setFirstRowSecondColValue(String value) {

        countView.setText(value);

    }

    public void setIv_bg(int resId) {
        // AppCompatResources also loads vector drawables on older platform versions; the result
        // replaces the background from XML.
        Drawable d = AppCompatResources.getDrawable(getContext(), resId);
        containerLy.setBackground(d);
    }

    /**
     * Writes into the view with ID tv_high_score.
     */
    public void setSecondRowFirstColValue(String value) {
        highScoreView.setText(value);
    }

    /**
     * Writes into the view with ID tv_compare.
     */
    public void setSecondRowSecondColValue(String value) {
        compareView.setText(value);
    }
}
