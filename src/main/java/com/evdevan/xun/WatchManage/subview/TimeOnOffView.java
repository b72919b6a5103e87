/*
 * A list row that shows one SilenceTime: a switch icon from onOff, a title chosen by timeId, a
 * start–end time line and a line of days. The constructor inflates the row layout and binds its
 * views. Row clicks and long presses go to an ItemClickListener2 with position 0, and clicks on
 * the switch go to a plain OnClickListener. setMyMoveTimeBean must be called before the row is
 * drawn or long-pressed, because updates and the long-press handler read silenceTime. toggleOnOff
 * edits that same bean in place.
 */
package com.evdevan.xun.WatchManage.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.utils.CommonUtil;

public class TimeOnOffView extends LinearLayout {

    @BindView(R.id.tv_show_title)
    TextView mTvTitle;

    @BindView(R.id.tv_show_subtitle)
    TextView mTvSubTitle;

    @BindView(R.id.tv_show_subtitle1)
    TextView mTvSubTitle1;

    @BindView(R.id.iv_show_onoff)
    ImageView mIvOnOff;

    private OnClickListener clickListener;

    private ItemClickListener2 itemListener;

    private SilenceTime silenceTime;

    private Context context;


    public TimeOnOffView(Context context) {
        this(context, null);
        this.context = context;
    }

    public TimeOnOffView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated with a null root, so addView supplies its params: full width,
        // height wrapped to content.
        View view = View.inflate(context, R.layout.custom_view_time_onoff, null);
        ButterKnife.bind(this, view);
        addView(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is always 0; the listener identifies the row from the view passed
                // to it.
                if (itemListener != null) {
                    itemListener.onItemClick(v, 0);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // 默认的上午/下午时段不响应长按
                if(!silenceTime.timeId.equals("201509101229266151") &&
                        !silenceTime.timeId.equals("201509101229266152") &&
                        itemListener != null) {
                    itemListener.onItemLongClick(arg0, 0);
                }
                return true;
            }
        });

        // Clicking the switch does not flip it; the listener has to call toggleOnOff itself.
        mIvOnOff.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });

    }

    private void updateViews() {
        // Any onOff value other than "1" shows the off icon.
        mIvOnOff.setBackgroundResource(silenceTime.onOff.equals("1") ? R.drawable.switch_on
                : R.drawable.switch_off);
        mTvTitle.setText(getTitleBySetting());
        mTvSubTitle.setText(getTimeZoneByHour());
        mTvSubTitle1.setText(CommonUtil.getWeeksInfoByDays(context, silenceTime.days));
    }

    private String getTimeZoneByHour() {
        // The fields are joined as stored with no padding: 8, 5, 12 and 0 give "8:5  -  12:0".
        return silenceTime.startHour + ":" + silenceTime.startMin+"  -  "+
                silenceTime.endHour + ":" + silenceTime.endMin;
    }

    private String getTitleBySetting() {
        // Only the two fixed ids get the morning and afternoon titles; every other id is shown as
        // custom.
        return (silenceTime.timeId.equals("201509101229266151"))? context.getString(R.string.device_lesson_morning):
                (silenceTime.timeId.equals("201509101229266152"))? context.getString(R.string.device_lesson_afternoon):
                        context.getString(R.string.device_lesson_custom);

    }

    //用于更新开关的方法
    public void toggleOnOff(){
        // This changes the shared SilenceTime object, so anyone holding the bean sees the new
        // onOff value.
        if(this.silenceTime.onOff.equals("1")){
            this.silenceTime.onOff = "0";
            mIvOnOff.setBackgroundResource(R.drawable.switch_off);
        }else {
            this.silenceTime.onOff = "1";
            mIvOnOff.setBackgroundResource(R.drawable.switch_on);
        }
    }

    public SilenceTime getMyMoveTimeBean() {
        // Returns the same object this view edits, not a copy.
        return silenceTime;
    }

    public OnClickListener getmOnClickListener() {
        return clickListener;
    }

    public void setAllTextColor(int textColor){
        mTvTitle.setTextColor(textColor);
        mTvSubTitle.setTextColor(textColor);
        mTvSubTitle1.setTextColor(textColor);
    }

    public void setMyMoveTimeBean(SilenceTime silenceTime) {
        this.silenceTime = silenceTime;
        updateViews();
    }

    public void setOnItemClickListener(ItemClickListener2 listener) {
        this.itemListener = listener;
    }

    public void setOnOffIcon(int resId){
        // The icon changes only while the switch is on; when it is off, the call does nothing.
        if(this.silenceTime.onOff.equals("1")) {
            mIvOnOff.setBackgroundResource(resId);
        }
    }

    public void setmOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }
}
