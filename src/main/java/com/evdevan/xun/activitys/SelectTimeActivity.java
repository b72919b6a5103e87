/*
 * Lets the user edit one time interval (start time, end time and a seven-digit weekday mask) and
 * hands it back to the launching activity as a result. If the launching intent carries an
 * interval, the screen is in edit mode; otherwise it builds a default interval and is in create
 * mode. All edits go to a working copy while the starting interval is kept for comparison. The
 * menu button checks the copy, attaches it to the result intent with code 1 (edit, only when
 * something changed) or 2 (create), and finishes. onCreate must run initData before updataDetial,
 * because the display reads the working copy.
 */
package com.evdevan.xun.activitys;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welderex.wear.PrefKeys;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.SelectTimeUtils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.CustomerPickerView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class SelectTimeActivity extends NormalActivity implements View.OnClickListener {
    private View mWeekView;
    private View mStartTimeView;
    private View mEndTimeView;
    private TextView mWeekDetail;
    private TextView mStartTimeDetail;
    private TextView mEndTimeDetail;
    private TextView mStartTitle;
    private TextView mEndTitle;
    private TextView mBackBtn;
    private TextView mMenuBtn;
    private WatchData watch_data;
    private ImageView mSelectStart;
    private ImageView mSelectEnd;
    /**
     * Working copy: the pickers and the weekday dialog write into it, and it is the object
     * returned in the result intent.
     */
    private WatchAppBean.Custom_time_interval mEditCustomInterval;
    /**
     * Interval as it arrived, or the default one; used only to detect changes and, in edit mode,
     * to build the initial weekday text.
     */
    private WatchAppBean.Custom_time_interval mOldCustomInterval;
    /**
     * Last weekday mask confirmed in the dialog. It is empty until the dialog first opens, then
     * keeps the confirmed selection so reopening the dialog shows it.
     */
    private String pendingDays = "";
    private int nPageType = 0;//1：修改，2：新建

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        mOldCustomInterval = new WatchAppBean.Custom_time_interval();
        mEditCustomInterval = new WatchAppBean.Custom_time_interval();
        Intent intent = getIntent();
        // The presence of this extra alone decides between edit mode (1) and create mode (2).
        if(intent.getSerializableExtra(PrefKeys.EXTRA_TIME_INTERVAL) != null){
            mOldCustomInterval = (WatchAppBean.Custom_time_interval)intent.getSerializableExtra(PrefKeys.EXTRA_TIME_INTERVAL);
            nPageType = 1;
        }else{
            // Default for a new interval: 08:20 to 16:30 with mask "0000000" (no day chosen),
            // onoff "1" and the current local timestamp as its id.
            mOldCustomInterval = new WatchAppBean.Custom_time_interval("08","20","16","30","0000000","1", TimeUtil.getTimeStampLocal());
            nPageType = 2;
        }

        // Field-by-field copy, so edits to the working copy never change the original that
        // isIntervalChanged compares against.
        mEditCustomInterval = new WatchAppBean.Custom_time_interval(mOldCustomInterval.starthour,mOldCustomInterval.startmin,mOldCustomInterval.endhour,mOldCustomInterval.endmin,mOldCustomInterval.days,mOldCustomInterval.onoff,mOldCustomInterval.timeStampId);
    }

    /**
     * Compares the five editable fields as strings; onoff and timeStampId are not compared. In
     * create mode it always reports a change.
     */
    private boolean isIntervalChanged(){
        if(nPageType == 1){
            if(!mEditCustomInterval.starthour.equals(mOldCustomInterval.starthour)
                    || !mEditCustomInterval.startmin.equals(mOldCustomInterval.startmin)
                    || !mEditCustomInterval.endhour.equals(mOldCustomInterval.endhour)
                    || !mEditCustomInterval.endmin.equals(mOldCustomInterval.endmin)
                    || !mEditCustomInterval.days.equals(mOldCustomInterval.days)){
                return true;
            }else{
                return false;
            }
        } else{
            return true;
        }
    }

    /**
     * Converts both ends to minutes since midnight, e.g. 08:20 gives 8*60+20=500 and 16:30 gives
     * 990, so 500>=990 is false and the interval is accepted. Equal times and ranges crossing
     * midnight (22:00 to 06:00 gives 1320>=360) are rejected. Integer.valueOf throws
     * NumberFormatException on non-numeric fields.
     */
    private boolean isStartAfterEnd(){
        int start = Integer.valueOf(mEditCustomInterval.starthour) * 60 + Integer.valueOf(mEditCustomInterval.startmin);
        int end = Integer.valueOf(mEditCustomInterval.endhour) * 60 + Integer.valueOf(mEditCustomInterval.endmin);
        return start >=end;
    }

    /**
     * All five views are routed to this activity's onClick, which tells them apart by identity.
     */
    private void bindClickListeners() {
        mBackBtn.setOnClickListener(this);
        mMenuBtn.setOnClickListener(this);
        mWeekView.setOnClickListener(this);
        mStartTimeView.setOnClickListener(this);
        mEndTimeView.setOnClickListener(this);
    }

    private void findViews() {
        mBackBtn = (TextView) findViewById(R.id.iv_title_back);
        mMenuBtn = (TextView) findViewById(R.id.iv_title_menu);
        // The menu button serves as the save action, so it is made visible here.
        mMenuBtn.setVisibility(View.VISIBLE);

        mWeekView = findViewById(R.id.silence_week_view);
        mStartTimeView = findViewById(R.id.silence_start_time_view);
        mEndTimeView = findViewById(R.id.silence_end_time_view);

        mWeekDetail = (TextView) findViewById(R.id.silence_week_detail);
        mStartTimeDetail = (TextView) findViewById(R.id.silence_startime_title_detail);
        mEndTimeDetail = (TextView) findViewById(R.id.silence_endtime_title_detail);

        mSelectStart = (ImageView) findViewById(R.id.iv_select_start);
        mSelectEnd = (ImageView) findViewById(R.id.iv_select_end);
        mStartTitle = (TextView) findViewById(R.id.silence_startime_title);
        mEndTitle = (TextView) findViewById(R.id.silence_endtime_title);

    }



    /**
     * Order matters: initData fills both intervals, findViews and bindClickListeners need the
     * layout set above, and updataDetial needs both data and views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        TextView titleTv = (TextView)findViewById(R.id.tv_title);
        titleTv.setText(R.string.app_manage_set_time_title);
        watch_data = myApp.getCurUser().getFocusWatch();
        initData();
        findViews();
        bindClickListeners();
        updataDetial();
    }

    private void showWeekDialog(){
        // The seven names are added in the same order as the digits of the mask, so name i
        // corresponds to mask position i.
        ArrayList<String> name_list = new ArrayList<String>();
        name_list.add(getText(R.string.week_fn_1).toString());
        name_list.add(getText(R.string.week_fn_2).toString());
        name_list.add(getText(R.string.week_fn_3).toString());
        name_list.add(getText(R.string.week_fn_4).toString());
        name_list.add(getText(R.string.week_fn_5).toString());
        name_list.add(getText(R.string.week_fn_6).toString());
        name_list.add(getText(R.string.week_fn_7).toString());
        // On the first opening the dialog starts from the working copy's mask; later openings
        // reuse the last confirmed mask.
        if(pendingDays.equals("")){
            pendingDays = mEditCustomInterval.days;
        }
        // Only the second listener acts; it receives the selection as comma-separated digits.
        Dialog setting_alarm_dialog = CustomSelectDialogUtil.CustomItemMultSelectDialogSilence(SelectTimeActivity.this,
                name_list,getText(R.string.device_alarm_reset).toString(), pendingDays,new CustomSelectDialogUtil.CustomDialogListener(){

                    @Override
                    public void onClick(View view, String text) {
                    }
                },getText(R.string.cancel).toString(),new CustomSelectDialogUtil.CustomDialogListener(){

                    @Override
                    public void onClick(View view, String text) {
                        // Strips the commas, e.g. "1,0,1,0,1,0,0" becomes "1010100".
                        mEditCustomInterval.days = text.replace(",", "");

                        // Three masks get fixed labels: all days, the first five days, and none.
                        // Any other mask lists the chosen days.
                        switch (mEditCustomInterval.days){
                            case "1111111":
                                mWeekDetail.setText(getText(R.string.device_alarm_reset_3));
                                break;
                            case "1111100":
                                mWeekDetail.setText(getText(R.string.device_alarm_reset_2));
                                break;
                            case "0000000":
                                mWeekDetail.setText(getText(R.string.silence_week_click_select));
                                break;
                            default:
                                // Positions 0 to 5 map to week_1 to week_6 and position 6 to
                                // week_0, each prefixed by a space; "1010100" yields " "+week_1+"
                                // "+week_3+" "+week_5. A mask shorter than seven characters throws
                                // StringIndexOutOfBoundsException.
                                mWeekDetail.setText((mEditCustomInterval.days.substring(0,1).equals("1")?" " + getText(R.string.week_1):"")
                                        +(mEditCustomInterval.days.substring(1,2).equals("1")?" " + getText(R.string.week_2):"")
                                        +(mEditCustomInterval.days.substring(2,3).equals("1")?" " + getText(R.string.week_3):"")
                                        +(mEditCustomInterval.days.substring(3,4).equals("1")?" " + getText(R.string.week_4):"")
                                        +(mEditCustomInterval.days.substring(4,5).equals("1")?" " + getText(R.string.week_5):"")
                                        +(mEditCustomInterval.days.substring(5,6).equals("1")?" " + getText(R.string.week_6):"")
                                        +(mEditCustomInterval.days.substring(6,7).equals("1")?" " + getText(R.string.week_0):""));
                                break;
                        }
                        // Saved so the next dialog opening starts from this confirmed selection.
                        pendingDays = mEditCustomInterval.days;
                    }

                },getText(R.string.confirm).toString());
        setting_alarm_dialog.show();
    }


    /**
     * Writes both times for either mode, but sets the weekday text only in edit mode; in create
     * mode that view keeps its layout text.
     */
    private void updataDetial() {
        mStartTimeDetail.setText(mEditCustomInterval.starthour + ":" + mEditCustomInterval.startmin);
        mEndTimeDetail.setText(mEditCustomInterval.endhour + ":" + mEditCustomInterval.endmin);

        if(nPageType == 1){
            switch(mEditCustomInterval.days){
                case "1111111":
                    mWeekDetail.setText(getText(R.string.device_alarm_reset_3));
                    break;
                case "1111100":
                    mWeekDetail.setText(getText(R.string.device_alarm_reset_2));
                    break;
                default:
                    // Reads the mask from the original interval; when called from onCreate it
                    // equals the working copy's mask. Names here are followed by a space rather
                    // than preceded, and "0000000" produces empty text.
                    mWeekDetail.setText((mOldCustomInterval.days.substring(0,1).equals("1")?getText(R.string.week_1) + " ":"")
                            +(mOldCustomInterval.days.substring(1,2).equals("1")?getText(R.string.week_2) + " ":"")
                            +(mOldCustomInterval.days.substring(2,3).equals("1")?getText(R.string.week_3) + " ":"")
                            +(mOldCustomInterval.days.substring(3,4).equals("1")?getText(R.string.week_4) + " ":"")
                            +(mOldCustomInterval.days.substring(4,5).equals("1")?getText(R.string.week_5) + " ":"")
                            +(mOldCustomInterval.days.substring(5,6).equals("1")?getText(R.string.week_6) + " ":"")
                            +(mOldCustomInterval.days.substring(6,7).equals("1")?getText(R.string.week_0) + " ":""));
                    break;
            }

        }
    }

    /**
     * 标示选中哪个区域,1=起始时间，2=结束时间
     * @param selectedField
     */
    private void setSelectedField(int selectedField){
        // Any value other than 1 or 2 leaves the markers and title colours unchanged.
        if(selectedField == 1){
            mSelectStart.setVisibility(View.VISIBLE);
            mStartTitle.setTextColor(getResources().getColor(R.color.bg_color_orange));
            mSelectEnd.setVisibility(View.INVISIBLE);
            mEndTitle.setTextColor(getResources().getColor(R.color.black));
        }else if(selectedField == 2){
            mSelectStart.setVisibility(View.INVISIBLE);
            mStartTitle.setTextColor(getResources().getColor(R.color.black));
            mSelectEnd.setVisibility(View.VISIBLE);
            mEndTitle.setTextColor(getResources().getColor(R.color.bg_color_orange));
        }
    }

    @Override
    public void onClick(View view) {
        if (mBackBtn == view) {
            this.finish();
        } else if(mMenuBtn == view){
            // The time order is checked before the weekday mask, so an interval with both problems
            // shows only the time message.
            if(isStartAfterEnd()){//开始时间和结束时间有问题
                ToastUtil2.showToast(this, getString(R.string.app_manage_time_limit), Toast.LENGTH_SHORT);
            }else{
                if(nPageType == 2 || nPageType == 1){
                    // A save needs at least one selected day; an empty or all-zero mask is refused
                    // and the screen stays open.
                    if(mEditCustomInterval.days.equals("") || mEditCustomInterval.days.equals("0000000")){
                        ToastUtil2.showMessage(this,  getString(R.string.set_silence_time_error1));
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra(PrefKeys.EXTRA_TIME_INTERVAL, mEditCustomInterval);
                        if(nPageType == 2){
                            setResult(2, intent);
                        }else if(nPageType == 1){
                            // An unchanged edit finishes without calling setResult, so the caller
                            // receives no interval.
                            if(!isIntervalChanged()){
                                this.finish();
                                return;
                            }
                            setResult(1, intent);
                        }
                        this.finish();
                    }

                }else{
                    // Reached only if nPageType is neither 1 nor 2, which initData never leaves
                    // it; the screen closes without a result.
                    this.finish();
                }
            }

        }else if(mWeekView == view){
            showWeekDialog();
        }else if(mStartTimeView == view){
            setSelectedField(1);
            // The picker reports hour and minute through separate listeners. Each one updates its
            // own field and redraws the text at once, so the other half keeps its current value.
            SelectTimeUtils.openSelectTimeView(SelectTimeActivity.this, mEditCustomInterval.starthour, mEditCustomInterval.startmin, 1, new CustomerPickerView.OnSelectListener(){

                @Override
                public void onSelect(String text) {
                    mEditCustomInterval.starthour = text;
                    mStartTimeDetail.setText(mEditCustomInterval.starthour+":"+mEditCustomInterval.startmin);
                }

            }, new CustomerPickerView.OnSelectListener(){

                @Override
                public void onSelect(String text) {
                    mEditCustomInterval.startmin = text;
                    mStartTimeDetail.setText(mEditCustomInterval.starthour+":"+mEditCustomInterval.startmin);
                }

            });
        }else if(mEndTimeView == view){
            setSelectedField(2);
            // Same as the start picker, but writes the end fields; setSelectedField(2) marks the
            // end field as the one being edited.
            SelectTimeUtils.openSelectTimeView(SelectTimeActivity.this, mEditCustomInterval.endhour, mEditCustomInterval.endmin, 2, new CustomerPickerView.OnSelectListener(){

                @Override
                public void onSelect(String text) {
                    mEditCustomInterval.endhour = text;
                    mEndTimeDetail.setText(mEditCustomInterval.endhour+":"+mEditCustomInterval.endmin);
                }

            }, new CustomerPickerView.OnSelectListener(){

                @Override
                public void onSelect(String text) {
                    mEditCustomInterval.endmin = text;
                    mEndTimeDetail.setText(mEditCustomInterval.endhour+":"+mEditCustomInterval.endmin);
                }

            });
        }
    }

}
