/*
 * Shows a child's growth record for one watch and one year: a BMI, a height and a weight chart,
 * each with the latest reading, a percentile estimate and advice text. onCreate binds the views,
 * picks the watch and the current year, and styles the charts. onResume then shows a loading
 * dialog and asks GrowthUtils to fetch that year's records. The reply comes back through
 * GrowthHandler as a JSON string to handleGrowthData, which parses, sorts and summarises the
 * records and then calls updateCharts. Title tabs switch the visible chart and panel, the arrows
 * step the year and refetch, and the menu or add button opens GrowthSettingActivity; returning
 * from it triggers a fresh fetch in onResume.
 */
package com.evdevan.xun.GrowthRecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.newcharting.charts.LineChart;
import com.github.mikephil.newcharting.components.LimitLine;
import com.github.mikephil.newcharting.components.XAxis;
import com.github.mikephil.newcharting.components.YAxis;
import com.github.mikephil.newcharting.data.Entry;
import com.github.mikephil.newcharting.data.LineDataSet;
import com.google.gson.Gson;
import com.welderex.wear.ff;
import com.welderex.wear.g41;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.GrowthUtils;
import com.welderex.wear.ScreenSizeUtil;
import com.welderex.wear.jt0;
import com.welderex.wear.mu0;
import com.welderex.wear.zw2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.networkv2.beans.GrowthRecord;
import com.evdevan.xun.utils.DensityUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.youth.banner.loader.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class GrowthMainActivity extends NormalActivity {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_menu_about)
    TextView mIvMenu;
    @BindView(R.id.tv_title_bmi)
    TextView mTvBmi;
    @BindView(R.id.tv_title_height)
    TextView mTvHeight;
    @BindView(R.id.tv_title_weight)
    TextView mTvWeight;
    @BindView(R.id.line_chart_bmi)
    CustomLineChart mLineBmi;
    @BindView(R.id.line_chart_height)
    LineChart mLineHeight;
    @BindView(R.id.line_chart_weight)
    LineChart mLineWeight;

    @BindView(R.id.iv_weight_bg)
    ImageView mIvWeightBg;
    @BindView(R.id.tv_weight_large)
    TextView mTvWeightLarge;
    @BindView(R.id.tv_weight_mid)
    TextView mTvWeightMid;
    @BindView(R.id.tv_weight_small)
    TextView mTvWeightSmall;
    @BindView(R.id.tv_weight_value)
    TextView mTvWeightValue;
    @BindView(R.id.tv_weight_time)
    TextView mtvWeightTime;
    @BindView(R.id.tv_weight_description)
    TextView mTvWeightDescription;
    @BindView(R.id.tv_weight_description_1)
    TextView mTvWeightDescription1;
    @BindView(R.id.tv_weight_description_2)
    TextView mTvWeightDescription2;
    @BindView(R.id.tv_weight_weight_description)
    TextView mTvWeightWeightDescription;
    @BindView(R.id.iv_weight_icon)
    ImageView mIvWeightIcon;

    @BindView(R.id.iv_height_bg)
    ImageView mIvHeightBg;
    @BindView(R.id.iv_height_icon)
    ImageView mIvHeightIcon;
    @BindView(R.id.tv_height_large)
    TextView mTvHeightLarge;
    @BindView(R.id.tv_height_mid)
    TextView mTvHeightMid;
    @BindView(R.id.tv_height_small)
    TextView mTvHeightSmall;
    @BindView(R.id.tv_height_value)
    TextView mTvHeightValue;
    @BindView(R.id.tv_height_time)
    TextView mtvHeightTime;
    @BindView(R.id.tv_height_description)
    TextView mTvHeightDescription;
    @BindView(R.id.tv_height_description_1)
    TextView mTvHeightDescription1;
    @BindView(R.id.tv_height_description_2)
    TextView mTvHeightDescription2;
    @BindView(R.id.tv_height_height_description)
    TextView mTvHeightHeightDescription;


    @BindView(R.id.iv_bmi_red)
    ImageView mIvBmiRed;

    @BindView(R.id.iv_bmi_yellow)
    ImageView mIvBmiYellow;

    @BindView(R.id.iv_bmi_green)
    ImageView mIvBmiGreen;

    @BindView(R.id.iv_bmi_blue)
    ImageView mIvBmiBlue;

    @BindView(R.id.tv_bmi_value)
    TextView mTvBmiValue;
    @BindView(R.id.tv_bmi_time)
    TextView mTvBmiTime;
    @BindView(R.id.tv_description)
    TextView mTvBmiDescription;
    @BindView(R.id.tv_bmi_legend_normal)
    TextView mTvBmiLegendNormal;
    @BindView(R.id.tv_bmi_legend_thin)
    TextView mTvBmiLegendThin;
    @BindView(R.id.tv_bmi_legend_fat)
    TextView mTvBmiLegendFat;
    @BindView(R.id.tv_bmi_legend_overweight)
    TextView mTvBmiLegendOverweight;
    @BindView(R.id.tv_bmi_status)
    TextView mTvBmiStatus;
    @BindView(R.id.ic_bmi_icon)
    ImageView mIvBmiIcon;
    @BindView(R.id.iv_select_left)
    ImageView mIvSelectLeft;
    @BindView(R.id.iv_select_right)
    ImageView mIvSelectRight;
    @BindView(R.id.tv_bottom_data)
    TextView mTvBottomYear;
    /**
     * Group of the add-record prompt views; it is shown when the latest record allows a new entry
     * for an admin, or on a growth setup that was not flagged as first set, and hidden when
     * settings open or its background is tapped.
     */
    @BindView(R.id.group_add_new_record)
    Group mGroupAddNewRecord;
    @BindView(R.id.view_add_bg)
    View mViewAddBg;
    @BindView(R.id.tv_no_chart_hint)
    TextView mTvNoChartHint;
    /**
     * The three data panels and their no-data twins are switched so that at most one of the six is
     * visible after every update or tab click; which one follows the chart that is currently on
     * screen.
     */
    @BindView(R.id.cl_bmi)
    ConstraintLayout mClBmi;
    @BindView(R.id.cl_height)
    ConstraintLayout mClHeight;
    @BindView(R.id.cl_weight)
    ConstraintLayout mClWeight;
    @BindView(R.id.cl_bmi_no_data)
    ConstraintLayout mClBmiNoData;
    @BindView(R.id.cl_height_no_data)
    ConstraintLayout mClHeightNoData;
    @BindView(R.id.cl_weight_no_data)
    ConstraintLayout mClWeightNoData;
    @BindView(R.id.cl_line_height)
    ConstraintLayout mClLineHeight;
    @BindView(R.id.cl_line_weight)
    ConstraintLayout mClLineWeight;

    /**
     * Second copy of the BMI legend; it is filled on every successful reply, even when the year
     * has no records.
     */
    @BindView(R.id.tv_bmi_legend_normal2)
    TextView mTvBmiLegendNormal2;
    @BindView(R.id.tv_bmi_legend_thin2)
    TextView mTvBmiLegendThin2;
    @BindView(R.id.tv_bmi_legend_fat2)
    TextView mTvBmiLegendFat2;
    @BindView(R.id.tv_bmi_legend_overweight2)
    TextView mTvBmiLegendOverweight2;

    /**
     * Application object from getMyApp, used for stored values, the user, the token and the
     * network service.
     */
    private BralalorApp app;
    /**
     * Watch whose records are shown; it comes from the eid extra or from the user's focused watch.
     */
    private WatchData watchData;
    /**
     * Passed to GrowthUtils.requestGrowthRecords; the reply must arrive as message 1001 with the
     * response JSON string in obj.
     */
    private GrowthHandler handler;
    /**
     * Year being viewed; it starts at the local year and moves between minYear and the local year
     * through the arrow buttons, and every request and curve lookup uses it.
     */
    private int year;
    /**
     * Last element of the sorted records from the latest reply that had data; it keeps an earlier
     * year's record if a later reply has no records.
     */
    private GrowthRecord lastRecord;
    /**
     * Created in initView, shown before each request and dismissed by GrowthHandler when a reply
     * arrives.
     */
    private HistoryTraceDialog loadingDialog;
    private final int defaultOffsetA = 0;
    private final int defaultOffsetB = 0;
    private final int defaultOffsetC = 0;

    /**
     * Taken from the growth_first_set extra in initView; when true, the add prompt stays hidden on
     * first entry.
     */
    private boolean firstSetFlag = false;

    /**
     * Lower bound for year navigation; the left arrow stops here and is greyed out.
     */
    private final int minYear = 2000;


    /**
     * Treats the banner path as a drawable resource id and sets it as the background; a path that
     * is not an Integer fails the int cast.
     */
    public class ResImageLoader extends ImageLoader {
        @Override public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setBackgroundResource((int)path);
        }
    }

    /**
     * Holds the activity only through a weak reference, so a pending reply does not keep the
     * activity reachable; only message 1001 is acted on.
     */
    public class GrowthHandler extends Handler{
        private final WeakReference activityRef;
        public GrowthHandler(GrowthMainActivity activity){
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Dismisses the loading dialog before parsing, so it closes even when the reply is
                // empty or carries an error code.
                case 1001:
                    ((GrowthMainActivity)activityRef.get()).loadingDialog.dismiss();
                    ((GrowthMainActivity)activityRef.get()).handleGrowthData((String) msg.obj);
                    break;
            }

        }
    }



    //更新Growth数据
    List growthRecords = new ArrayList();

    /**
     * Expects a JSON object with an Integer "code" and, when code is 1, a "datas" array; an empty
     * string or any other code leaves the screen unchanged. Each array element is re-serialised
     * and decoded by Gson into a GrowthRecord, and the list is sorted by GrowthRecord's own
     * ordering so that its last element becomes lastRecord.
     */
    private void handleGrowthData(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        JSONObject jsonobj = (JSONObject) JSONValue.parse(msg);
        int retcode = (Integer) jsonobj.get("code");
        if (retcode == 1) {
            growthRecords = new ArrayList();

            JSONArray array = (JSONArray) jsonobj.get("datas");
            Iterator it = array.iterator();
            while (it.hasNext()) {
                Object subJson = it.next();
                GrowthRecord growthRecord = new Gson().fromJson(subJson.toString(), GrowthRecord.class);
                growthRecords.add(growthRecord);
            }
            Collections.sort(growthRecords);
            // Curve for the watch's birthday, sex and year; indices 0, 1 and 2 are read as the
            // thin/normal, normal/overweight and overweight/obese thresholds, as the legend texts
            // below show.
            List bmiArray = GrowthUtils.getBmiCurve(watchData.getBirthday(), watchData.getSex(), year);
            if (growthRecords.size() > 0) {
                lastRecord = (GrowthRecord) growthRecords.get(growthRecords.size() - 1);
                String recordId = lastRecord.getId();
                // The first four characters of the id are compared with the local year, so the
                // latest record is cached as JSON under eid plus growth_last_record only when it
                // belongs to the current year.
                if(recordId.substring(0, 4).equals(TimeUtil.getTimeStampLocal().substring(0,4))) {
                    // 保存成长记录最后一次拉取的记录
                    app.setValue(watchData.getEid() + "growth_last_record", new Gson().toJson(lastRecord));
                }
                // bmiState from classifyBmi drives the status text, description and band indicator
                // further down, while the icon colour here comes from comparing bmiValue directly
                // with the curve; both use the same birthday, sex and year.
                float bmiValue = GrowthUtils.calcBmi(lastRecord.getHeight(), lastRecord.getWeight());
                int bmiState = GrowthUtils.classifyBmi(bmiValue, watchData.getBirthday(), watchData.getSex(), year);
                List height = GrowthUtils.getHeightCurve(watchData.getBirthday(), watchData.getSex(), year);
                List weight = GrowthUtils.getWeightCurve(watchData.getBirthday(), watchData.getSex(), year);
                // The comparisons are strict, so a value exactly on a threshold takes the higher
                // band; for example, with thresholds 15, 18 and 20 a BMI of 18.0 gets the yellow
                // icon.
                if (bmiValue < (Double) bmiArray.get(0)) {
                    mIvBmiIcon.setImageResource(R.drawable.ic_bmi_icon_blue);
                } else if (bmiValue < (Double) bmiArray.get(1)) {
                    mIvBmiIcon.setImageResource(R.drawable.ic_bmi_icon_green);
                } else if (bmiValue < (Double) bmiArray.get(2)) {
                    mIvBmiIcon.setImageResource(R.drawable.ic_bmi_icon_yellow);
                } else {
                    mIvBmiIcon.setImageResource(R.drawable.ic_bmi_icon_red);
                }

                // 按所在区间线性插值出超过同龄人的百分比
                double heightPercent = 0;
                if (lastRecord.getHeight() < (Double) height.get(0)) {
                    heightPercent += 0.1;
                } else if (lastRecord.getHeight() < (Double) height.get(1)) {
                    heightPercent += (lastRecord.getHeight() - (Double) height.get(0)) / ((Double) height.get(1) - (Double) height.get(0)) * 0.1;
                } else if (lastRecord.getHeight() < (Double) height.get(2)) {
                    heightPercent += 0.1 + (lastRecord.getHeight() - (Double) height.get(1)) / ((Double) height.get(2) - (Double) height.get(1)) * 2.1;
                } else if (lastRecord.getHeight() < (Double) height.get(3)) {
                    heightPercent += 2.2 + (lastRecord.getHeight() - (Double) height.get(2)) / ((Double) height.get(3) - (Double) height.get(2)) * 13.6;
                } else if (lastRecord.getHeight() < (Double) height.get(4)) {
                    heightPercent += 15.8 + (lastRecord.getHeight() - (Double) height.get(3)) / ((Double) height.get(4) - (Double) height.get(3)) * 34.1;
                } else if (lastRecord.getHeight() < (Double) height.get(5)) {
                    heightPercent += 49.900000000000006 + (lastRecord.getHeight() - (Double) height.get(4)) / ((Double) height.get(5) - (Double) height.get(4)) * 34.1;
                } else if (lastRecord.getHeight() < (Double) height.get(6)) {
                    heightPercent += 84.0 + (lastRecord.getHeight() - (Double) height.get(5)) / ((Double) height.get(6) - (Double) height.get(5)) * 13.6;
                } else if (lastRecord.getHeight() < (Double) height.get(7)) {
                    heightPercent += 97.6 + (lastRecord.getHeight() - (Double) height.get(6)) / ((Double) height.get(7) - (Double) height.get(6)) * 2.1;
                } else if (lastRecord.getHeight() < (Double) height.get(8)) {
                    heightPercent += 99.69999999999999 + (lastRecord.getHeight() - (Double) height.get(7)) / ((Double) height.get(8) - (Double) height.get(7)) * 0.1;
                } else {
                    // At or above the last curve point the value is fixed at 99.9; below the first
                    // point the first branch gives 0.1.
                    heightPercent = 99.9;
                }

                // Same banded interpolation as for height, applied to the weight curve; all nine
                // points of the weight list are read, so it needs at least nine entries.
                double weightPercent = 0;
                if (lastRecord.getWeight() < (Double) weight.get(0)) {
                    weightPercent += 0.1;
                } else if (lastRecord.getWeight() < (Double) weight.get(1)) {
                    weightPercent += (lastRecord.getWeight() - (Double) weight.get(0)) / ((Double) weight.get(1) - (Double) weight.get(0)) * 0.1;
                } else if (lastRecord.getWeight() < (Double) weight.get(2)) {
                    weightPercent += 0.1 + (lastRecord.getWeight() - (Double) weight.get(1)) / ((Double) weight.get(2) - (Double) weight.get(1)) * 2.1;
                } else if (lastRecord.getWeight() < (Double) weight.get(3)) {
                    weightPercent += 2.2 + (lastRecord.getWeight() - (Double) weight.get(2)) / ((Double) weight.get(3) - (Double) weight.get(2)) * 13.6;
                } else if (lastRecord.getWeight() < (Double) weight.get(4)) {
                    weightPercent += 15.8 + (lastRecord.getWeight() - (Double) weight.get(3)) / ((Double) weight.get(4) - (Double) weight.get(3)) * 34.1;
                } else if (lastRecord.getWeight() < (Double) weight.get(5)) {
                    weightPercent += 49.900000000000006 + (lastRecord.getWeight() - (Double) weight.get(4)) / ((Double) weight.get(5) - (Double) weight.get(4)) * 34.1;
                } else if (lastRecord.getWeight() < (Double) weight.get(6)) {
                    weightPercent += 84.0 + (lastRecord.getWeight() - (Double) weight.get(5)) / ((Double) weight.get(6) - (Double) weight.get(5)) * 13.6;
                } else if (lastRecord.getWeight() < (Double) weight.get(7)) {
                    weightPercent += 97.6 + (lastRecord.getWeight() - (Double) weight.get(6)) / ((Double) weight.get(7) - (Double) weight.get(6)) * 2.1;
                } else if (lastRecord.getWeight() < (Double) weight.get(8)) {
                    weightPercent += 99.69999999999999 + (lastRecord.getWeight() - (Double) weight.get(7)) / ((Double) weight.get(8) - (Double) weight.get(7)) * 0.1;
                } else {
                    weightPercent = 99.9;
                }

                // df0 rounds to a whole number for the indicator position, so 61.27 becomes 61;
                // the percentage texts below keep one decimal through nf1.
                DecimalFormat df0 = new DecimalFormat("0");
                int heightProgress = Integer.parseInt(df0.format(heightPercent));
                int weightProgress = Integer.parseInt(df0.format(weightPercent));

                NumberFormat nf1 = new DecimalFormat("0.0");
                LogUtil.e("growth get :"+nf1.format(bmiValue).trim());

                // The curve values are Doubles joined straight into the text, so a threshold of 18
                // appears as 18.0.
                mTvBmiLegendNormal.setText("正常（" + bmiArray.get(0) + "～" + bmiArray.get(1) + ")");
                mTvBmiLegendFat.setText("肥胖（>" + bmiArray.get(2) + ")");
                mTvBmiLegendOverweight.setText("超重（" + bmiArray.get(1) + "～" + bmiArray.get(2) + ")");
                mTvBmiLegendThin.setText("偏瘦（<" + bmiArray.get(0) + ")");
                // The low-end scale labels truncate with an int cast and the middle ones round
                // through df0; the top weight label adds one before truncating, so 38.6 becomes
                // 39.
                mTvHeightSmall.setText((int) ((Double) height.get(0)).doubleValue() + "cm");
                mTvHeightMid.setText(Integer.parseInt(df0.format(height.get(4))) + "cm");
                mTvHeightLarge.setText(Integer.parseInt(df0.format(height.get(8))) + "cm");
                mTvWeightSmall.setText((int) ((Double) weight.get(0)).doubleValue() + "kg");
                mTvWeightMid.setText(Integer.parseInt(df0.format(weight.get(4))) + "kg");
                mTvWeightLarge.setText((int) (((Double) weight.get(8)).doubleValue() + 1.0) + "kg");

                mTvBmiValue.setText(nf1.format(bmiValue).trim());
                mTvHeightValue.setText(df0.format(lastRecord.getHeight()));
                mTvWeightValue.setText(nf1.format(lastRecord.getWeight()));
                // All three panels show the same update day, taken from the latest record's
                // timestamp.
                mTvBmiTime.setText("更新于" + TimeUtil.getDay(lastRecord.getTimestamp()));
                mtvHeightTime.setText("更新于" + TimeUtil.getDay(lastRecord.getTimestamp()));
                mtvWeightTime.setText("更新于" + TimeUtil.getDay(lastRecord.getTimestamp()));

                // The four states each set the status text, its colour, an icon margin of 20, 40,
                // 60 or 80 (scaled by 3.38 dp in setBmiIconMargin) and the enlarged band
                // indicator; any other state leaves the previous display in place.
                if (bmiState == 0) {
                    mTvBmiStatus.setText("偏瘦");
                    mTvBmiStatus.setTextColor(getResources().getColor(R.color.growth_bmi_thin));
                    setBmiIconMargin(20);
                    setIndicatorHeight(mIvBmiBlue);
                    mTvBmiDescription.setText("宝贝最近一次的BMI值较低，平常要增加营养的摄入，饮食宜增加富含蛋白和维生素的食物，如蔬果、菌类、豆类、蛋类、牛奶、肉类，配合适当的运动，提升身体素质");
                } else if (bmiState == 1) {
                    mTvBmiStatus.setText("正常");
                    mTvBmiStatus.setTextColor(getResources().getColor(R.color.growth_bmi_normal));
                    mTvBmiDescription.setText("宝贝最近一次的BMI值较健康，平常要保持适量的运动，有助于健康成长哦");
                    setBmiIconMargin(40);
                    setIndicatorHeight(mIvBmiGreen);
                } else if (bmiState == 2) {
                    mTvBmiStatus.setText("超重");
                    mTvBmiStatus.setTextColor(getResources().getColor(R.color.growth_bmi_overweight));
                    setBmiIconMargin(60);
                    setIndicatorHeight(mIvBmiYellow);
                    mTvBmiDescription.setText("宝贝最近一次的BMI值偏高，需要合理的膳食搭配适当的运动，如慢跑、快走、游泳、深蹲、仰卧起坐等。");
                } else if (bmiState == 3) {
                    mTvBmiStatus.setText("肥胖");
                    mTvBmiStatus.setTextColor(getResources().getColor(R.color.growth_bmi_fat));
                    mTvBmiDescription.setText("宝贝最近一次的BMI值高，需要控制饮食，加强运动锻炼，保持良好的作息习惯，如早睡、早起、少吃油炸食品等，努力改善身体质量");
                    setBmiIconMargin(80);
                    setIndicatorHeight(mIvBmiRed);
                }
                // Height is rated short below curve point 3, normal up to and including point 5,
                // and tall above that; the percentage text and the indicator use the interpolated
                // value in every case.
                if (lastRecord.getHeight() < (Double)height.get(3)) {
                    mTvHeightDescription.setText("宝贝可能需要多点运动，补充钙元素有利于长高哦");
                    mTvHeightHeightDescription.setText("偏矮，超过" + nf1.format(heightPercent) + "%的同龄" + getSexText(watchData.getSex()) + "孩");
                    setHeightIconMargin(heightProgress);
                } else if (lastRecord.getHeight() <= (Double)height.get(5)) {
                    mTvHeightDescription.setText("宝贝的身高发育情况很正常，继续加油，保持运动和饮食的均衡");
                    mTvHeightHeightDescription.setText("正常，超过" + nf1.format(heightPercent) + "%的同龄" + getSexText(watchData.getSex()) + "孩");
                    setHeightIconMargin(heightProgress);
                } else {
                    mTvHeightDescription.setText("结合父母、家族身高，关注孩子生长发育情况，生长过于迅速的话，必要时可咨询专业医生");
                    mTvHeightHeightDescription.setText("较高，超过" + nf1.format(heightPercent) + "%的同龄" + getSexText(watchData.getSex()) + "孩");
                    setHeightIconMargin(heightProgress);
                }

                // Weight uses the same cut points as height: light below point 3, normal through
                // point 5, heavy above.
                if (lastRecord.getWeight() < (Double) weight.get(3)) {
                    mTvWeightDescription.setText("宝贝体重偏轻，建议监督宝贝注意规律饮食，及时补充缺乏的营养元素");
                    mTvWeightWeightDescription.setText("偏轻，超过" + nf1.format(weightPercent) + "%的同龄" + getSexText(watchData.getSex()) + "孩");
                    setWeightIconMargin(weightProgress);
                } else if (lastRecord.getWeight() <= (Double)weight.get(5)) {
                    mTvWeightDescription.setText("宝贝体重很正常，建议继续保持良好的饮食习惯和有效运动喔~");
                    mTvWeightWeightDescription.setText("正常，超过" + nf1.format(weightPercent) + "%的同龄" + getSexText(watchData.getSex()) + "孩");
                    setWeightIconMargin(weightProgress);
                } else {
                    mTvWeightDescription.setText("宝贝体重偏重，建议监督宝贝注意均衡饮食，定时进行适量运动喔");
                    mTvWeightWeightDescription.setText("偏重，超过" + nf1.format(weightPercent) + "%的同龄" + getSexText(watchData.getSex()) + "孩");
                    setWeightIconMargin(weightProgress);
                }

                // 保存成长记录最后一次拉取的记录
                if(lastRecord!=null) {
                    // Stores the latest timestamp under eid plus growth_last_record_time; the same
                    // key is also written when settings open and when the add prompt's background
                    // is tapped.
                    app.setValue(watchData.getEid() + "growth_last_record_time", lastRecord.getTimestamp());
                }
                // 更改add布局文字，并在合适的条件下显示tv_add_btn
                if(GrowthUtils.isRecordStillValid(app, watchData.getEid(), lastRecord.getId(), TimeUtil.getTimeStampLocal())
                    || !GrowthUtils.isSameYear(lastRecord.getId(), TimeUtil.getTimeStampLocal())){
                    mIvMenu.setText(getString(R.string.edit));
                }else {
                    mIvMenu.setText(getString(R.string.string_add));
                    if (app.getCurUser().isMeAdminByWatch(watchData)) {
                        mGroupAddNewRecord.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Runs even when the year has no records, using the same curve as the first legend.
            mTvBmiLegendNormal2.setText("正常（" + bmiArray.get(0) + "～" + bmiArray.get(1) + ")");
            mTvBmiLegendFat2.setText("肥胖（>" + bmiArray.get(2) + ")");
            mTvBmiLegendOverweight2.setText("超重（" + bmiArray.get(1) + "～" + bmiArray.get(2) + ")");
            mTvBmiLegendThin2.setText("偏瘦（<" + bmiArray.get(0) + ")");

            // Called with the fresh list, which may be empty, so the charts always reflect the
            // reply just parsed.
            updateCharts(growthRecords);

        }
    }

    /**
     * Builds one entry per record for each chart, with x from timeToChartX and the timestamp kept
     * as the entry data, and tracks the min and max height and weight. It then replaces each
     * chart's data and chooses the visible panel and axis ranges depending on whether the list is
     * empty.
     */
    private void updateCharts(List mGrowthList) {

        List<Entry> entBmiArray;
        List<Entry> entHeightArray;
        List<Entry> entWeightArray;
        LogUtil.e("mGrowthList  "+mGrowthList.toString());

        entBmiArray = new ArrayList<>();
        entHeightArray = new ArrayList<>();
        entWeightArray = new ArrayList<>();
        ArrayList<String> xValuesString = new ArrayList<>();

        // Starting minimums of 100 and 50 cap the lower ends: heights of 110 and 120 give a range
        // of 100 to 120, and weights above 50 still give a minimum of 50. Maximums start at 0.
        float mHeightMinValue = 100;
        float mHeightMaxValue = 0;
        float mWeightMinValue = 50;
        float mWeightMaxValue = 0;
        List bmiData = GrowthUtils.getBmiCurve(watchData.getBirthday(), watchData.getSex(), year);
        // The BMI axis runs from 11 below the first threshold to 11 above the third; thresholds 15
        // and 20 give 4 to 31.
        float mBmiMinValue = (float) ((Double)bmiData.get(0) - 11.0);
        float mBmiMaxValue = (float)((Double)bmiData.get(2) + 11.0);
        LogUtil.e("mBmiMinValue    = "+mBmiMinValue);
        LogUtil.e("mBmiMaxValue    = "+mBmiMaxValue);


        for (int i = 0; i < mGrowthList.size(); i++) {

            float timeY;
            GrowthRecord mGrowthRecord = (GrowthRecord)mGrowthList.get(i);

            timeY = timeToChartX(mGrowthRecord.getTimestamp());

            float entHeightY = (float) mGrowthRecord.getHeight();
            float entWeightY = (float) mGrowthRecord.getWeight();
            float mBmiTempValue =   GrowthUtils.calcBmi(mGrowthRecord.getHeight(), mGrowthRecord.getWeight());

            if (entHeightY > mHeightMaxValue) {
                mHeightMaxValue = entHeightY;
            }
            if (entHeightY < mHeightMinValue){
                mHeightMinValue = entHeightY;
            }
            if (entWeightY > mWeightMaxValue){
                mWeightMaxValue = entWeightY;
            }
            if (entWeightY < mWeightMinValue){
                mWeightMinValue = entWeightY;
            }

            // All three entries share the same x, so one point in time lines up across the charts.
            entHeightArray.add(new Entry(timeY, entHeightY, mGrowthRecord.getTimestamp()));
            entWeightArray.add(new Entry(timeY, entWeightY, mGrowthRecord.getTimestamp()));
            entBmiArray.add(new Entry(timeY, (float) mBmiTempValue, mGrowthRecord.getTimestamp()));

        }
        LogUtil.e("entBmiArray    = "+entBmiArray);
        LogUtil.e("entHeightArray    = "+entHeightArray);
        LogUtil.e("entWeightArray    = "+entWeightArray);
        //设置图表数据
        setupLineChart(mLineBmi, (ArrayList<Entry>) entBmiArray, true);
        setupLineChart(mLineHeight, (ArrayList<Entry>) entHeightArray,false);
        setupLineChart(mLineWeight, (ArrayList<Entry>)entWeightArray,false);

        // With no records, the charts get fixed values through GrowthUtils (5 and 30 for BMI, 0
        // and 24 for the others), the hint is shown, and only the no-data panel of the chart on
        // screen becomes visible.
        if (mGrowthList.size() == 0) {
            GrowthUtils.setupBmiChart(mLineBmi, 5, 30);
            GrowthUtils.setupChartAxes(mLineHeight, 0, 24);
            GrowthUtils.setupChartAxes(mLineWeight, 0, 24);
            mTvNoChartHint.setVisibility(View.VISIBLE);
            mClBmi.setVisibility(View.GONE);
            mClHeight.setVisibility(View.GONE);
            mClWeight.setVisibility(View.GONE);
            mClBmiNoData.setVisibility(View.GONE);
            mClHeightNoData.setVisibility(View.GONE);
            mClWeightNoData.setVisibility(View.GONE);
            // isShown is true only for a visible view whose ancestors are visible too, so the
            // panel follows the last chosen tab; BMI is checked first.
            if (mLineBmi.isShown()) {
                mClBmiNoData.setVisibility(View.VISIBLE);
            } else if (mLineHeight.isShown()) {
                mClHeightNoData.setVisibility(View.VISIBLE);
            } else if (mLineWeight.isShown()) {
                mClWeightNoData.setVisibility(View.VISIBLE);
            }
        } else {
            // Everything is hidden first, so exactly the panel of the chart now on screen ends up
            // visible.
            mTvNoChartHint.setVisibility(View.GONE);
            // default set all to gone
            mClBmi.setVisibility(View.GONE);
            mClHeight.setVisibility(View.GONE);
            mClWeight.setVisibility(View.GONE);
            mClBmiNoData.setVisibility(View.GONE);
            mClHeightNoData.setVisibility(View.GONE);
            mClWeightNoData.setVisibility(View.GONE);
            if (mLineBmi.isShown()) {
                mClBmi.setVisibility(View.VISIBLE);
            } else if (mLineHeight.isShown()) {
                mClHeight.setVisibility(View.VISIBLE);
            } else if (mLineWeight.isShown()) {
                mClWeight.setVisibility(View.VISIBLE);
            }
            LogUtil.e("setChartXAxis mSetMinValue = "+mBmiMinValue+" mSetMaxValue = "+mBmiMaxValue);
            //调节Y轴的范围
            GrowthUtils.setupAxisRange(mLineBmi, mBmiMinValue, mBmiMaxValue);
            GrowthUtils.setupAxisPadding(mLineHeight, mHeightMinValue, mHeightMaxValue);
            GrowthUtils.setupAxisPadding(mLineWeight, mWeightMinValue, mWeightMaxValue);

            // Runs only in this branch because it reads the first data set, which exists only when
            // entries were given.
            highlightBmiDataSet();
        }

        mLineBmi.getAxisLeft().I();

        // Three limit lines sit at the three BMI thresholds with identical styling; new ones are
        // added on every call to updateCharts.
        LimitLine LimitA = new LimitLine((float) ((Double) bmiData.get(0)).doubleValue(), "");
        LimitA.u(zw2.e(0.5f));
        LimitA.t(getResources().getColor(R.color.health_report_chart_line));
        LimitA.j(15f, 15f, 0f);
        LimitLine LimitB = new LimitLine((float) ((Double) bmiData.get(1)).doubleValue(), "");
        LimitB.u(zw2.e(0.5f));
        LimitB.t(getResources().getColor(R.color.health_report_chart_line));
        LimitB.j(15f, 15f, 0f);
        LimitLine LimitC = new LimitLine((float) ((Double) bmiData.get(2)).doubleValue(), "");
        LimitC.u(zw2.e(0.5f));
        LimitC.t(getResources().getColor(R.color.health_report_chart_line));
        LimitC.j(15f, 15f, 0f);
        mLineBmi.getAxisLeft().j(LimitA);
        mLineBmi.getAxisLeft().j(LimitB);
        mLineBmi.getAxisLeft().j(LimitC);

    }

    /**
     * Turns a timestamp that begins with yyyyMMdd into the month plus the fraction of the month
     * passed: June 15 in a 30-day June gives 6 + 0.50 = 6.5. The last day gives 1.00, so December
     * 31 maps to 13.0.
     */
    private float timeToChartX(String timestamp) {
        String timeString = timestamp.substring(0,4);
        String timeMonth = timestamp.substring(4,6);
        String timeDay = timestamp.substring(6,8);

        // Locale.ROOT keeps a dot as the decimal separator, so the two-decimal text parses back
        // with Float.parseFloat.
        NumberFormat nf1 = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        int monthMaxDay = TimeUtil.getMaxday(timeString, timeMonth);
        float timeY_temp = Float.parseFloat(nf1.format((Double.parseDouble(timeDay)/monthMaxDay)));
        float timeY = Float.parseFloat(String.valueOf(Integer.parseInt(timeMonth) + timeY_temp));
        return timeY;
    }

    /**
     * Any sex value above 0 gives the male string; 0 and negative values give the female string.
     */
    public String getSexText(int sex){
        return getString(sex>0?R.string.male:R.string.female);
    }

    /**
     * Passes lastRecord, when there is one, so the settings page can edit it, and stores its
     * timestamp; growth_first_set is always false from here. The add prompt is hidden at once, and
     * onResume refetches when the user comes back.
     */
    private void openGrowthSettings() {
        Intent intent = new Intent(this, GrowthSettingActivity.class);
        intent.putExtra("growth_first_set", false);
        if(lastRecord!=null) {
            intent.putExtra("growth_last_record", lastRecord);
            app.setValue(watchData.getEid() + "growth_last_record_time", lastRecord.getTimestamp());
        }
        startActivity(intent);
        //跳转设置页前先隐藏添加提示
        mGroupAddNewRecord.setVisibility(View.GONE);
        LogUtil.e("tv_add_btn --- "+TimeUtil.getTimeStampLocal());
    }

    /**
     * Back, menu, add, the three chart tabs and the two year arrows all come here and are told
     * apart by view id.
     */
    @OnClick({R.id.iv_title_back, R.id.tv_title_menu_about, R.id.tv_title_bmi, R.id.tv_add_btn, R.id.tv_title_height, R.id.tv_title_weight, R.id.iv_select_left, R.id.iv_select_right})
    public void onClickAction(View v){
        switch (v.getId()){
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.tv_title_menu_about:
                // fall through

            case R.id.tv_add_btn:{
                // When the latest record passes isRecordStillValid, a confirmation dialog first
                // warns that editing overwrites the recent height and weight, and settings open
                // only from its confirm callback; otherwise settings open directly.
                if (lastRecord != null && watchData != null && GrowthUtils.isRecordStillValid(app, watchData.getEid(), lastRecord.getId(), TimeUtil.getTimeStampLocal())) {
                    BottomSelectorDialog bottomSelectorDialog = new BottomSelectorDialog(this,"成长记录编辑", BottomSelectorDialog.TYPE.TYPE_NOR,0,true, false,
                            "最近已经上传一次宝贝的身高体重，再次编辑将覆盖上次身高体重记录");
                    bottomSelectorDialog.setConfirmCallback(new Function0<Unit>() {
                        @Override public Unit invoke() {
                            openGrowthSettings();
                            return null;
                        }
                    });
                    bottomSelectorDialog.show();
                } else {
                    openGrowthSettings();
                }
                break;
            }
            // Each tab highlights its own title, shows only its chart, and picks its data panel or
            // no-data panel from whether growthRecords has entries.
            case R.id.tv_title_bmi: {
                mTvBmi.setBackgroundResource(R.drawable.shape_white_corner_5dp);
                mTvHeight.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTvWeight.setBackgroundColor(getResources().getColor(R.color.transparent));
                mLineBmi.setVisibility(View.VISIBLE);
                mLineHeight.setVisibility(View.GONE);
                mLineWeight.setVisibility(View.GONE);
                mClHeight.setVisibility(View.GONE);
                mClWeight.setVisibility(View.GONE);
                mClHeightNoData.setVisibility(View.GONE);
                mClWeightNoData.setVisibility(View.GONE);
                if(growthRecords != null && growthRecords.size() > 0){
                    mClBmiNoData.setVisibility(View.GONE);
                    mClBmi.setVisibility(View.VISIBLE);
                }else{
                    mClBmiNoData.setVisibility(View.VISIBLE);
                    mClBmi.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.tv_title_height:{
                mTvBmi.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTvHeight.setBackgroundResource(R.drawable.shape_white_corner_5dp);
                mTvWeight.setBackgroundColor(getResources().getColor(R.color.transparent));
                mLineBmi.setVisibility(View.GONE);
                mLineHeight.setVisibility(View.VISIBLE);
                mLineWeight.setVisibility(View.GONE);
                mClBmi.setVisibility(View.GONE);
                mClWeight.setVisibility(View.GONE);
                mClBmiNoData.setVisibility(View.GONE);
                mClWeightNoData.setVisibility(View.GONE);
                if(growthRecords != null && growthRecords.size() > 0){
                    mClHeightNoData.setVisibility(View.GONE);
                    mClHeight.setVisibility(View.VISIBLE);
                }else{
                    mClHeightNoData.setVisibility(View.VISIBLE);
                    mClHeight.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.tv_title_weight:{
                mTvBmi.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTvHeight.setBackgroundColor(getResources().getColor(R.color.transparent));
                mTvWeight.setBackgroundResource(R.drawable.shape_white_corner_5dp);
                mLineBmi.setVisibility(View.GONE);
                mLineHeight.setVisibility(View.GONE);
                mLineWeight.setVisibility(View.VISIBLE);
                mClBmi.setVisibility(View.GONE);
                mClHeight.setVisibility(View.GONE);
                mClBmiNoData.setVisibility(View.GONE);
                mClHeightNoData.setVisibility(View.GONE);
                if(growthRecords != null && growthRecords.size() > 0){
                    mClWeightNoData.setVisibility(View.GONE);
                    mClWeight.setVisibility(View.VISIBLE);
                }else{
                    mClWeightNoData.setVisibility(View.VISIBLE);
                    mClWeight.setVisibility(View.GONE);
                }
                break;
            }
            // Stops at minYear; otherwise it moves one year back, refreshes the arrow tints and
            // refetches with the loading dialog up.
            case R.id.iv_select_left:{
                if(year == minYear)
                    return;

                year -=1;
                updateYearSelector();
                loadingDialog.setStatus(1,getString(R.string.loading));
                loadingDialog.show();
                GrowthUtils.requestGrowthRecords(GrowthMainActivity.this, handler, app.getNetService().getApiService(), app.getToken(), watchData.getEid(),String.valueOf(year));
                break;
            }
            case R.id.iv_select_right:{
                // Forward is blocked once year reaches the local year, so future years are never
                // requested.
                int localyear = Integer.valueOf(TimeUtil.getTimeStampLocal().substring(0,4));
                if (localyear - year <= 0){
                    return;
                }
                year +=1;
                updateYearSelector();
                loadingDialog.setStatus(1,getString(R.string.loading));
                loadingDialog.show();
                GrowthUtils.requestGrowthRecords(GrowthMainActivity.this, handler, app.getNetService().getApiService(), app.getToken(), watchData.getEid(),String.valueOf(year));
                break;
            }
        }
    }

    /**
     * Scales a 0–100 value onto 338 dp of left margin (40 gives 135.2 dp) and converts that to
     * pixels. The icon gets new RelativeLayout.LayoutParams whose top, right and bottom margins
     * are 0.
     */
    private void setBmiIconMargin(int margin){
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(mIvBmiIcon.getLayoutParams());
        marginLayoutParams.setMargins(DensityUtil.dip2px(this, margin * 338f / 100f),0,0,0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
        mIvBmiIcon.setLayoutParams(layoutParams);
    }

    /**
     * Maps a 0–100 percentage onto the screen width in dp minus 78: a 360 dp screen and 61 give
     * 282 × 61 / 100, truncated to 172 dp, which is then converted to pixels for the left margin.
     */
    private void setHeightIconMargin(int margin){
        int mScreenDp = DensityUtil.px2dip(this, ScreenSizeUtil.getScreenRealWidth());
        LogUtil.e("initHeightIcon getScreenWidth = " + mScreenDp);
        margin = (int) ((mScreenDp - 78) * margin / 100f);
        LogUtil.e("initHeightIcon dp = " + margin);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(mIvHeightIcon.getLayoutParams());
        marginLayoutParams.setMargins(DensityUtil.dip2px(this, margin),0,0,0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
        mIvHeightIcon.setLayoutParams(layoutParams);
    }

    /**
     * Same mapping as setHeightIconMargin, applied to the weight indicator icon.
     */
    private void setWeightIconMargin(int margin){
        int mScreenDp = DensityUtil.px2dip(this, ScreenSizeUtil.getScreenRealWidth());
        LogUtil.e("initWeightIcon getScreenWidth = " + mScreenDp);
        margin = (int) ((mScreenDp - 78) * margin / 100f);
        LogUtil.e("initWeightIcon dp = " + margin);
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(mIvWeightIcon.getLayoutParams());
        marginLayoutParams.setMargins(DensityUtil.dip2px(this, margin),0,0,0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
        mIvWeightIcon.setLayoutParams(layoutParams);
    }

    /**
     * Layout heights of the four BMI band indicators, captured on the first setIndicatorHeight
     * call before any of them changes, so later calls can restore them.
     */
    private int[] indicatorHeights;

    /**
     * Sets the chosen band indicator to 19 dp high; the other indicators return to their layout height.
     */
    private void setIndicatorHeight(View view){
        // The order here must match the order in indicatorHeights. Views are compared by identity,
        // so a view that is not one of these four leaves all four restored while that view still
        // grows.
        View[] indicators = {mIvBmiBlue, mIvBmiGreen, mIvBmiYellow, mIvBmiRed};
        if (indicatorHeights == null) {
            indicatorHeights = new int[indicators.length];
            for (int i = 0; i < indicators.length; i++) {
                indicatorHeights[i] = indicators[i].getLayoutParams().height;
            }
        }
        for (int i = 0; i < indicators.length; i++) {
            if (indicators[i] != view) {
                ViewGroup.LayoutParams other = indicators[i].getLayoutParams();
                other.height = indicatorHeights[i];
                indicators[i].setLayoutParams(other);
            }
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DensityUtil.dip2px(this, 19);
        view.setLayoutParams(params);
    }

    /**
     * Touch is on, but scaling and pinch zoom are off. The extra left offset leaves room for the
     * word labels that the y-axis formatter below returns.
     */
    private void styleBmiChart(CustomLineChart chart) {
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().g(false);
        chart.setNoDataText("暂无记录");//没有数据时显示的文字
        chart.setTouchEnabled(true);//设置是否可以触摸
        chart.setScaleEnabled(false);//是否可以缩放
        chart.setDrawGridBackground(true);
        chart.setPinchZoom(false);//设置x轴和y轴能否同时缩放。默认是否
        //X轴设置显示位置在底部
        XAxis xAxisChart = chart.getXAxis();
        chart.getAxisRight().g(false);
        chart.getLegend().g(false); //设置比例图标示，就是那个一组y的value的
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(6f);
        //是否绘制背景色
        chart.setDrawBgColor(true);
         //自定义绘制时，需要设置偏移
        chart.setExtraLeftOffset(15f);
        xAxisChart.l(10f,10f,0f);
        xAxisChart.M(1f);

        xAxisChart.U(13, true);
        xAxisChart.h(getResources().getColor(R.color.black));
        xAxisChart.i(10f);
        xAxisChart.L(13f);
        xAxisChart.g(true);
        xAxisChart.N(true);
        xAxisChart.P(true);
        xAxisChart.c0(XAxis.XAxisPosition.BOTTOM);
        xAxisChart.O(false);
        // Labels only the exact whole months 1 to 12; fractional x values from timeToChartX, and
        // 13.0, get an empty label.
        xAxisChart.X(new jt0() {
            @Override
            public String b(float value, ff axis) {
                return value == 1.0f ?"1":
                        value == 2.0f ?"2":
                                value == 3.0f ?"3":
                                        value == 4.0f ?"4":
                                                value == 5.0f ?"5":
                                                        value == 6.0f ?"6":
                                                                value == 7.0f ?"7":
                                                                        value == 8.0f ?"8":
                                                                                value == 9.0f ?"9":
                                                                                        value == 10.0f ?"10":
                                                                                                value == 11.0f ?"11":
                                                                                                        value == 12.0f ?"12":"";

            }
        });

        //y轴左边
        YAxis yAxisChartLeft = chart.getAxisLeft();
        yAxisChartLeft.l(10f,10f,0f);
        yAxisChartLeft.Q(1f);
        yAxisChartLeft.M(5f);
        yAxisChartLeft.L(35f);
        yAxisChartLeft.T(31);
        yAxisChartLeft.O(false);
        yAxisChartLeft.P(true);
        yAxisChartLeft.g(true);
        yAxisChartLeft.h(getResources().getColor(R.color.black));
        yAxisChartLeft.i(10f);
        // Recomputes the curve on every call and labels four values, each truncated: the first
        // threshold minus 5, the midpoint of the first two thresholds, the midpoint of the last
        // two, and the third plus 5. Thresholds 15, 18 and 20 give 10, 16, 19 and 25 for thin,
        // normal, overweight and obese; every other value gets an empty label.
        yAxisChartLeft.X(new jt0() {
            @Override
            public String b(float value, ff axis) {
                List bmiData = GrowthUtils.getBmiCurve(watchData.getBirthday(), watchData.getSex(), year);
                return value == (int)(((Double)bmiData.get(0)).doubleValue() - 5.0)?"偏瘦":
                        value == (int)(((Double)bmiData.get(0)).doubleValue()+ (((Double)bmiData.get(1)).doubleValue() - ((Double)bmiData.get(0)).doubleValue())/2)?"正常":
                                value == (int)(((Double)bmiData.get(1)).doubleValue() + (((Double)bmiData.get(2)).doubleValue() - ((Double)bmiData.get(1)).doubleValue())/2)?"超重":
                                        value == (int)(((Double)bmiData.get(2)).doubleValue() + 5.0)?"肥胖":"";
            }
        });
    }

    /**
     * Same touch, zoom and x-axis month labels as the BMI chart, without the custom background and
     * left offset, and with numeric y labels.
     */
    private void styleGrowthChart(LineChart mLineChart){
        mLineChart.setBackgroundColor(Color.WHITE);
        mLineChart.getDescription().g(false);
        mLineChart.setNoDataText("暂无记录");//没有数据时显示的文字
        mLineChart.setTouchEnabled(true);//设置是否可以触摸
        mLineChart.setScaleEnabled(false);//是否可以缩放
        mLineChart.setDrawGridBackground(true);
        mLineChart.setPinchZoom(false);//设置x轴和y轴能否同时缩放。默认是否
        mLineChart.getAxisRight().g(false);
        mLineChart.getLegend().g(false); //设置比例图标示，就是那个一组y的value的
        mLineChart.setBackgroundColor(Color.WHITE);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setExtraBottomOffset(6f);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.l(10f,10f,0f);
        xAxis.M(1f);

        xAxis.U(13, true);
        xAxis.h(getResources().getColor(R.color.black));
        xAxis.i(10f);
        xAxis.L(13f);
        xAxis.g(true);
        xAxis.N(true);
        xAxis.P(true);
        xAxis.c0(XAxis.XAxisPosition.BOTTOM);
        xAxis.O(false);
        xAxis.X(new jt0() {
            @Override
            public String b(float value, ff axis) {
                return value == 1.0f ?"1":
                        value == 2.0f ?"2":
                                value == 3.0f ?"3":
                                        value == 4.0f ?"4":
                                                value == 5.0f ?"5":
                                                        value == 6.0f ?"6":
                                                                value == 7.0f ?"7":
                                                                        value == 8.0f ?"8":
                                                                                value == 9.0f ?"9":
                                                                                        value == 10.0f ?"10":
                                                                                                value == 11.0f ?"11":
                                                                                                        value == 12.0f ?"12":"";
            }
        });

        YAxis yAxis = mLineChart.getAxisLeft();
        yAxis.l(10f,10f,0f);
        yAxis.T(5);
        yAxis.O(true);
        yAxis.P(true);
        yAxis.g(true);
        yAxis.h(getResources().getColor(R.color.black));
        yAxis.i(10f);
        yAxis.X(new jt0() {
            @Override
            public String b(float value, ff axis) {
                // Truncates the axis value, so 120.7 is labelled 120.
                return "" + (int) value;
            }
        });
    }

    /**
     * Uses the watch named by the eid extra, or the user's focused watch when the extra is absent.
     * It also creates the handler and sets the year, both of which initView and onResume rely on.
     */
    private void initData() {
        app = getMyApp();
        String eid = getIntent().getStringExtra("eid");
        if(eid != null){
            watchData = app.getCurUser().queryWatchDataByEid(eid);
        }
        else {
            watchData = app.getCurUser().getFocusWatch();
        }
        handler = new GrowthHandler(this);
        year = Integer.valueOf(TimeUtil.getTimeStampLocal().substring(0,4)); //默认当前年
    }

    /**
     * Needs app and watchData from initData. It creates loadingDialog, which onResume uses right
     * after onCreate.
     */
    private void initView() {
        mTvTitle.setText(getString(R.string.growth_record));
        if (app.getCurUser().isMeAdminByWatch(watchData)) {
            mIvMenu.setVisibility(View.VISIBLE);
            mIvMenu.setText(getString(R.string.edit));
        }

        styleBmiChart(mLineBmi);
        styleGrowthChart(mLineHeight);
        styleGrowthChart(mLineWeight);
        // Zero margins place all three indicator icons at the left end until data arrives.
        setBmiIconMargin(0);
        setHeightIconMargin(0);
        setWeightIconMargin(0);
        boldLabelPrefix(mTvHeightDescription1);
        boldLabelPrefix(mTvHeightDescription2);
        boldLabelPrefix(mTvWeightDescription1);
        boldLabelPrefix(mTvWeightDescription2);
        // Before any reply, only the BMI no-data panel is visible, matching the BMI chart shown at
        // start.
        mClBmi.setVisibility(View.GONE);
        mClHeight.setVisibility(View.GONE);
        mClWeight.setVisibility(View.GONE);
        mClBmiNoData.setVisibility(View.VISIBLE);
        mClHeightNoData.setVisibility(View.GONE);
        mClWeightNoData.setVisibility(View.GONE);
        updateYearSelector();
        // Tapping the prompt's background dismisses it and stores the latest timestamp, the same
        // key used after each load.
        mViewAddBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroupAddNewRecord.setVisibility(View.GONE);
                if(lastRecord!=null) {
                    // 保存成长记录最后一次拉取的记录
                    app.setValue(watchData.getEid() + "growth_last_record_time", lastRecord.getTimestamp());
                }
                LogUtil.e("tv_add_btn --- addbg "+TimeUtil.getTimeStampLocal());

            }
        });

        loadingDialog = new HistoryTraceDialog(GrowthMainActivity.this,R.style.Theme_DataSheet, null);
        loadingDialog.setCancelable(false);

        //首次设置成长记录
        if (GrowthUtils.shouldRecordGrowth(app, watchData)) {
            firstSetFlag = getIntent().getBooleanExtra("growth_first_set", false);
            if (firstSetFlag){
                mGroupAddNewRecord.setVisibility(View.GONE);
            }else {
                mIvMenu.setText(getString(R.string.string_add));
                mGroupAddNewRecord.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Styles the text up to and including the first full-width colon in black, bold and 1.1× size;
     * for "A：B" the first two characters get the spans.
     */
    private void boldLabelPrefix(TextView textView){
        String str = textView.getText().toString();
        SpannableStringBuilder spanner = new SpannableStringBuilder(str);
        ForegroundColorSpan color = new ForegroundColorSpan(Color.BLACK);
        StyleSpan span = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan size = new RelativeSizeSpan((float) 1.1);
        int index = textView.getText().toString().indexOf("：")+1;
        spanner.setSpan(color, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanner.setSpan(span,0, index,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanner.setSpan(size,0, index,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanner);
    }

    /**
     * Greys the right arrow in the current year and the left arrow at minYear; the current-year
     * test comes first, so when both hold only the right arrow is greyed. A colour filter of 0 is
     * transparent and leaves the arrow untinted.
     */
    private void updateYearSelector(){
        mTvBottomYear.setText(String.valueOf(year));
        int localyear = Integer.valueOf(TimeUtil.getTimeStampLocal().substring(0,4));
        if (localyear - year == 0){
            mIvSelectRight.setColorFilter(Color.parseColor("#c5c5c5"));
            mIvSelectLeft.setColorFilter(0);
        }else if(year == minYear) {
            mIvSelectRight.setColorFilter(0);
            mIvSelectLeft.setColorFilter(Color.parseColor("#c5c5c5"));
        }else {
            mIvSelectRight.setColorFilter(0);
            mIvSelectLeft.setColorFilter(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_main);
        // Binding has to come before initView, which sets text and listeners on the bound views.
        ButterKnife.bind(this);

        initData();
        initView();
    }

    /**
     * Takes the first data set of the BMI chart's data, as built by setupLineChart; it is called
     * only when records exist.
     */
    private void highlightBmiDataSet(){
        mu0 lineDataSet = (mu0) ((g41) mLineBmi.getData()).g().get(0);
        lineDataSet.A0(true);
    }

    /**
     * Gives the chart a new GrowthMarkerView built from the watch's birthday and sex plus the BMI
     * flag, and wraps the entries in one LineDataSet tied to the left axis. It replaces the
     * chart's data and redraws. An empty list produces a data set built with null entries.
     */
    private void setupLineChart(LineChart dataSet, ArrayList mEntArray, boolean isBmi){
        //当前值显示
        GrowthMarkerView mEntCurrValue = new GrowthMarkerView(GrowthMainActivity.this, dataSet,
                watchData.getBirthday(), watchData.getSex(), isBmi);
        mEntCurrValue.setChartView(dataSet);

        dataSet.setMarker(mEntCurrValue);


        LineDataSet lineDataSet;
        if (mEntArray.size() == 0) {
            lineDataSet = new LineDataSet(null, "");
        } else {
            lineDataSet = new LineDataSet(mEntArray, "");
        }

        lineDataSet.M0(YAxis.AxisDependency.LEFT);
        lineDataSet.t(false);
        lineDataSet.i(true);//是否显示数值
        lineDataSet.N0(getResources().getColor(R.color.battery_detail_chart_line_color));//描绘线的颜色
        lineDataSet.A0(true);
        lineDataSet.d1(getResources().getDrawable(R.drawable.shape_fade_blue));
        lineDataSet.k1(true);//是否填充线以下的区域
        lineDataSet.l1(true);
        lineDataSet.g1(getResources().getColor(R.color.battery_detail_chart_line_color));       //设置高亮线的颜色(十字交叉线)
        lineDataSet.i1(getResources().getColor(R.color.white));

        //线宽
        lineDataSet.j1(2.5f);
        lineDataSet.e1(1f);

        //圆的直径
        lineDataSet.Q0(1);

        lineDataSet.Z0(0);

        ArrayList dataSets = new ArrayList<>();
        dataSets.add(lineDataSet);
        // The single data set becomes the chart's whole data, so each call discards what the chart
        // showed before.
        g41 mLineData = new g41(dataSets);
        dataSet.setData(mLineData);

        dataSet.invalidate();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fetches the viewed year on every resume, including the first one after onCreate and the
     * return from GrowthSettingActivity. It also asks the network service to refresh the watch's
     * data when that service exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadingDialog.setStatus(1,getString(R.string.loading));
        loadingDialog.show();
        GrowthUtils.requestGrowthRecords(GrowthMainActivity.this, handler, app.getNetService().getApiService(), app.getToken(), watchData.getEid(),String.valueOf(year));
        if(app.getNetService()!=null){
            app.getNetService().requestWatchData(watchData.getEid());
        }
    }

}
