/*
 * Shows one focus-time entry as a list row and forwards clicks and long presses to listeners the
 * host sets. The constructor inflates the row layout and binds its four child views, then wires
 * the handlers. setFocusTimeBean stores the entry and fills the title, time range, day label and
 * switch image from it, so it must run before a long press or toggleOnOff, which read that entry.
 * Toggling changes the held entry in place.
 */
package com.evdevan.xun.focustime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;

public class FocusTimeItemView extends LinearLayout {

    @BindView(R.id.tv_show_title)
    TextView mTvTitle;
    @BindView(R.id.tv_show_subtitle)
    TextView mTvSubTitle;
    @BindView(R.id.tv_show_subtitle1)
    TextView mTvSubTitle1;
    @BindView(R.id.iv_show_onoff)
    ImageView mIvOnOff;

    private Context context;
    private FocusTimeBean focusTimeBean;
    private ItemClickListener2 itemClickListener;
    private OnClickListener onClickListener;

    public FocusTimeItemView(Context context) {
        this(context, null);

        this.context = context;
    }

    /**
     * The inflated layout is added as a single child filling the width, so this LinearLayout only
     * wraps it; ButterKnife binds against that inflated view rather than this.
     */
    public FocusTimeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        View view = View.inflate(context, R.layout.focustime_item_ly, null);
        ButterKnife.bind(this, view);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        // Clicks on the row report position 0 every time; the host tells rows apart by which view
        // it receives.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, 0);
                }
            }
        });

        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // long press is ignored for these two fixed entries


                if (!focusTimeBean.timeStampId.equals("201509101229266151") && !focusTimeBean.timeStampId.equals("201509101229266152")) {
                    if(itemClickListener !=null) {
                        itemClickListener.onItemLongClick(v, 0);
                    }
                }

                return true;
            }
        });

        // The switch image has its own listener, separate from the row click, so the host decides
        // whether to call toggleOnOff.
        mIvOnOff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener!=null)
                    onClickListener.onClick(v);
            }
        });
    }

    /**
     * Reads days as seven '0'/'1' flags and needs at least seven characters, or substring throws.
     * Three exact patterns map to single labels; any other pattern lists labels for set flags 1 to
     * 6 in order, then flag 0 last. For example, "0101000" gives week_1 and week_3 labels, each
     * followed by a space.
     */
    private String formatDays(Context context, String days) {
        String str = "";

        if (days.equals("0111110")) {
            str = context.getString(R.string.focustime_week_work_day);
        } else if (days.equals("1111111")) {
            str = context.getString(R.string.device_alarm_reset_3);
        } else if (days.equals("1000001")) {
            str = context.getString(R.string.focustime_week_rest_day);
        } else {
            str = (days.substring(1, 2).equals("1") ? context.getString(R.string.week_1) + " " : "");
            str = str + (days.substring(2, 3).equals("1") ? context.getString(R.string.week_2) + " " : "");
            str = str + (days.substring(3, 4).equals("1") ? context.getString(R.string.week_3) + " " : "");
            str = str + (days.substring(4, 5).equals("1") ? context.getString(R.string.week_4) + " " : "");
            str = str + (days.substring(5, 6).equals("1") ? context.getString(R.string.week_5) + " " : "");
            str = str + (days.substring(6, 7).equals("1") ? context.getString(R.string.week_6) + " " : "");
            str = str + (days.substring(0, 1).equals("1") ? context.getString(R.string.week_0) : "");
        }

        return str;
    }

    private void updateViews() {
        // Only the exact string "1" counts as on; any other value shows the off image.
        mIvOnOff.setBackgroundResource(focusTimeBean.onoff.equals("1") ? R.drawable.switch_toggle_on : R.drawable.switch_toggle_off);

        mTvSubTitle.setTextColor(getResources().getColor(R.color.focustime_add_time));
        mTvSubTitle1.setTextColor(getResources().getColor(R.color.focustime_add_time));

        // Title joins the name and the time range, while the second subtitle repeats the name
        // alone.
        String name = focusTimeBean.getName() + " " + getFocusTimeTimeZoneByHour();

        mTvTitle.setText(name);
        mTvSubTitle.setText(formatDays(context, focusTimeBean.days));
        mTvSubTitle1.setText(focusTimeBean.getName());
    }

    /**
     * Updates only the model field and the switch image; no listener is told of the change.
     */
    public void toggleOnOff() {
        if (focusTimeBean.onoff.equals("1")) {
            focusTimeBean.onoff = "0";
            mIvOnOff.setBackgroundResource(R.drawable.switch_toggle_off);
        } else {
            focusTimeBean.onoff = "1";
            mIvOnOff.setBackgroundResource(R.drawable.switch_toggle_on);
        }
    }

    public FocusTimeBean getFocusTimeBean() {
        return focusTimeBean;
    }

    /**
     * Values are joined as they are, with no zero padding added here; for example 9, 0, 17 and 30
     * give "9:0  -  17:30".
     */
    public String getFocusTimeTimeZoneByHour() {
        return focusTimeBean.starthour + ":" + focusTimeBean.startmin + "  -  " + focusTimeBean.endhour + ":" + focusTimeBean.endmin;
    }

    public OnClickListener getmOnClickListener()
    {
        return onClickListener;
    }

    public void setFocusTimeBean(FocusTimeBean focusTimeBean) {
        this.focusTimeBean = focusTimeBean;
        updateViews();
    }

    public void setOnItemClickListener(ItemClickListener2 listener) {
        itemClickListener = listener;
    }
    public void setmOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

}
