/*
 * Displays one SilenceTime entry as a row with a time range, a weekday summary, a label and an
 * on/off switch image. setMyMoveTimeBean stores the bean and redraws, and every method that reads
 * silenceTime assumes it was set first. Row clicks go to the ItemClickListener2 with position 0.
 * Long clicks go there too, except for three fixed built-in timeId values. Taps on the switch
 * image go to the separate OnClickListener.
 */
package com.evdevan.xun.personcenter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.SilenceTime;
import com.evdevan.xun.utils.CommonUtil;

public class RefuseDisturbV3View extends LinearLayout{

    /**
     * The bean is shared with the caller: toggleOnOff writes its onOff field directly, and
     * getMyMoveTimeBean hands the same object back.
     */
    private SilenceTime silenceTime;
    private ItemClickListener2 itemListener;
    private OnClickListener clickListener;
    private Context context;
    @BindView(R.id.tv_show_title)
    TextView mTvTitle;
    @BindView(R.id.tv_show_subtitle)
    TextView mTvSubTitle;
    @BindView(R.id.tv_show_subtitle1)
    TextView mTvSubTitle1;
    @BindView(R.id.iv_show_onoff)
    ImageView mIvOnOff;

    private void refreshView() {
        // onOff is a string flag: exactly "1" means on, and any other value, including "0", draws
        // the off image. A null onOff throws here.
        if(silenceTime.onOff.equals("1")){
            mIvOnOff.setBackgroundResource(R.drawable.refuse_distrub_switch_on);
        }else {
            mIvOnOff.setBackgroundResource(R.drawable.refuse_distrub_switch_off);
        }

        mTvSubTitle1.setText(getTitleBySetting());
        mTvTitle.setText(getTimeZoneByHour());
        mTvSubTitle.setText(CommonUtil.getWeeksInfoByDays(context, silenceTime.days));
    }

    /**
     * Joins the four time fields as they are, with no padding. For example, start 8 and 30 with
     * end 17 and 0 gives "8:30  -  17:0".
     */
    private String getTimeZoneByHour(){
        StringBuilder sb = new StringBuilder();

        sb.append(silenceTime.startHour);
        sb.append(":");
        sb.append(silenceTime.startMin);
        sb.append("  -  ");
        sb.append(silenceTime.endHour);
        sb.append(":");
        sb.append(silenceTime.endMin);
        return sb.toString();
    }

    /**
     * A non-empty name wins. Otherwise one of the three fixed timeId values picks the morning,
     * afternoon or evening lesson string, and any other id yields an empty string. A null timeId
     * throws when name is empty.
     */
    private String getTitleBySetting(){
        String tmp = "";
        if (silenceTime.name != null && !"".equals(silenceTime.name)){
            tmp = silenceTime.name;
        } else {
            if (silenceTime.timeId.equals("201509101229266151")){
                tmp = context.getString(R.string.device_lesson_morning);
            } else if (silenceTime.timeId.equals("201509101229266152")){
                tmp = context.getString(R.string.device_lesson_afternoon);
            } else if (silenceTime.timeId.equals("201509101229266153")){
                tmp = context.getString(R.string.device_lesson_evening);
            }
        }
        return tmp;
    }

    /**
     * Only the bean and the image change; no listener is called, so the caller must save or notify
     * the change itself.
     */
    public void toggleOnOff(){
        if(silenceTime.onOff.equals("1")){
            silenceTime.onOff = "0" ;
            mIvOnOff.setBackgroundResource(R.drawable.refuse_distrub_switch_off);
        }else {
            silenceTime.onOff = "1";
            mIvOnOff.setBackgroundResource(R.drawable.refuse_distrub_switch_on);
        }
    }
    public SilenceTime getMyMoveTimeBean() {
        return silenceTime;
    }

    public OnClickListener getmOnClickListener() {
        return clickListener;
    }

    /**
     * Only the title's color is changed.
     */
    public void setAllTextColor(int color) {
        mTvTitle.setTextColor(color);
    }
    public void setMyMoveTimeBean(SilenceTime bean) {
        this.silenceTime = bean;
        refreshView();
    }

    public void setOnItemClickListener(ItemClickListener2 listener) {
        this.itemListener = listener;
    }

    /**
     * Lets a caller use its own switch images. refreshView and toggleOnOff still set the default
     * drawables, so a later call to either replaces these images.
     */
    public void setOnOffIcon(int iconOn,int iconOff){
        if(silenceTime.onOff.equals("1")){
            mIvOnOff.setBackgroundResource(iconOn);
        }else{
            mIvOnOff.setBackgroundResource(iconOff);
        }
    }

    public void setmOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public RefuseDisturbV3View(Context context) {

        this(context, null);
        this.context = context;
    }


    public RefuseDisturbV3View(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context= context;
        // The layout is inflated without a parent and added with full width and wrapped height.
        // ButterKnife binds the fields against that view before the listeners are attached, so
        // mIvOnOff is already set below.
        View view = View.inflate(context, R.layout.custom_view_refuse_disturb_v3, null);
        ButterKnife.bind(this,view);
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Listener fields are read at click time, so the setters may be called after construction;
        // a null listener makes the click do nothing.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onItemClick(view, 0);
                }
            }
        });

        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // The three built-in entries never raise a long-click callback. Returning true in
                // every case consumes the long press, so no normal click follows it. silenceTime
                // must be set by now.
                if(!silenceTime.timeId.equals("201509101229266151")&&!silenceTime.timeId.equals("201509101229266152")&&!silenceTime.timeId.equals("201509101229266153")) {
                    if(itemListener != null) {
                        itemListener.onItemLongClick(view, 0);
                    }
                }

                return true;
            }
        });
        mIvOnOff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onClick(view);
                }
            }
        });

    }
}
