/*
 * Lists a watch's time locks, each with its weekdays, its time span and an on/off toggle, and
 * saves toggle changes to the cloud. convert binds each row and wires the toggle. Turning a lock
 * on saves at once, while turning it off needs confirmation in a dialog first. Either way
 * uploadTimeLocks sends the whole shared list and restores the lock's previous state if the cloud
 * rejects the change. formatDays turns a seven-character day mask into a label, merging
 * consecutive days into a range.
 */
package com.evdevan.xun.watchcontrol.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welderex.wear.AlertDialogHelper;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.watchcontrol.bean.TimeLockBean;

import java.util.List;

import net.minidev.json.JSONObject;

public class TimeLockAdapter extends BaseQuickAdapter<TimeLockBean, BaseViewHolder> {
    private final Context context;
    /**
     * The same list the base adapter displays; toggles edit its beans in place and the upload
     * serializes all of it.
     */
    private List<TimeLockBean> timeLocks;
    private String eid;
    private String familyId;
    /**
     * Left unset by the constructor; uploadTimeLocks assigns it before each use.
     */
    BralalorApp app;

    public TimeLockAdapter(List<TimeLockBean> timeLocks, Context context,String eid,String familyId) {
        super(R.layout.adapter_time_lock, timeLocks);
        this.context = context;
        this.timeLocks = timeLocks;
        this.eid = eid;
        this.familyId = familyId;
    }

    @Override
    protected void convert(BaseViewHolder holder, TimeLockBean bean) {
        TextView tv_time_title = holder.getView(R.id.tv_time_title);
        TextView tv_time_content = holder.getView(R.id.tv_time_content);
        ToggleButton toggle = holder.getView(R.id.toggle);

        // onoff must be non-null; only "1" shows as on.
        toggle.setChecked(bean.getOnoff().equals("1"));

        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its own checked state before this listener runs, so checked
                // here means the user just turned the lock on.
                if(toggle.isChecked()){
                    toggle.setChecked(true);
                    timeLocks.get(holder.getLayoutPosition()).setOnoff("1");
                    uploadTimeLocks(timeLocks.get(holder.getLayoutPosition()), "0");
                }else {
                    // Forces the toggle back on so the lock looks active until the user confirms
                    // turning it off.
                    toggle.setChecked(true);
                    AlertDialogHelper dialog =new AlertDialogHelper.Builder(context)
                            .setTitle(context.getString(R.string.dialog_close_time_lock_title))
                            .setMessage(context.getString(R.string.dialog_close_time_lock_content))
                            .setPositiveButton(new DialogClickListener() {
                                @Override
                                public void onClick(View view, String name) {
                                    toggle.setChecked(false);
                                    timeLocks.get(holder.getLayoutPosition()).setOnoff("0");
                                    uploadTimeLocks(timeLocks.get(holder.getLayoutPosition()), "1");
                                }
                            })
                            .setNegativeButton(new DialogClickListener() {
                                @Override
                                public void onClick(View view, String name) {
                                    // Cancelling keeps the lock on, and nothing is uploaded.
                                    toggle.setChecked(true);
                                }
                            }).create();
                    dialog.show();
                }
            }
        });

        tv_time_title.setText(formatDays(bean.getDays()));
        // Hours and minutes are joined exactly as the getters return them, with no padding added;
        // for example 8, 0, 9 and 30 give "8:0~9:30".
        tv_time_content.setText(bean.getStarthour() + ":" + bean.getStartmin() + "~" +
                bean.getEndhour() + ":" + bean.getEndmin());

    }

    /**
     * Sends the whole list under "lock_time_list". When the cloud does not take it, the changed
     * lock goes back to its previous onoff and the failure is shown.
     */
    private void uploadTimeLocks(final TimeLockBean changed, final String previous){
        JSONArray array = new JSONArray();
        // fastjson serializes each bean through its getters, so the upload carries every lock, not
        // just the changed one.
        array.addAll(timeLocks);
        app = (BralalorApp) context.getApplicationContext();
        if (app.getNetService() != null) {
            app.getNetService().setMapValue(eid,familyId,"lock_time_list",array.toString(), new CloudCallback() {
                @Override
                public void doCallBack(JSONObject result, JSONObject error) {
                    int rc = CloudBridgeUtil.getCloudMsgRC(error);
                    // Any result code other than 1 counts as a failure, and the code is shown
                    // after the set_error text.
                    if (rc != 1) {
                        changed.setOnoff(previous);
                        notifyDataSetChanged();
                        ToastUtil2.showToast(context, context.getString(R.string.set_error) + rc);
                    }
                }
            });
        }
    }

    /**
     * Indexes 0 to 5 of daysStr are week_1 to week_6 and index 6 is week_0; daysStr needs at least
     * seven characters. Each selected day adds its name with a leading space.
     */
    private String formatDays(String daysStr) {
        String[] daysNumber = new String[7];
        String[] daysName = new String[7];
        for(int i = 0;i<7;i++){
            daysNumber[i] = String.valueOf(daysStr.charAt(i));
        }

        daysName[0] = daysNumber[0].equals("1") ? " "+context.getString(R.string.week_1) : "";
        daysName[1] = daysNumber[1].equals("1") ? " "+context.getString(R.string.week_2) : "";
        daysName[2] = daysNumber[2].equals("1") ? " "+context.getString(R.string.week_3) : "";
        daysName[3] = daysNumber[3].equals("1") ? " "+context.getString(R.string.week_4) : "";
        daysName[4] = daysNumber[4].equals("1") ? " "+context.getString(R.string.week_5) : "";
        daysName[5] = daysNumber[5].equals("1") ? " "+context.getString(R.string.week_6) : "";
        daysName[6] = daysNumber[6].equals("1") ? " "+context.getString(R.string.week_0) : "";

        // This exact mask holds two runs of three or more days, which the loop below would not
        // both merge, so it gets a fixed label made of two ranges.
        if (daysStr.equals("1110111")) {
            return context.getString(R.string.week_1)+"至"+context.getString(R.string.week_3)+
                    " "+context.getString(R.string.week_5)+"至"+context.getString(R.string.week_0);
        }


        // collapse the first run of three or more consecutive days into a range
        for (int i = 0; i < 5; ++i) {
            int first = -1;
            int last = -1;

            if (daysNumber[i].equals("1")) {
                first = i;
                last = i;

                for (int j = i + 1; j < daysNumber.length; ++j) {
                    if (daysNumber[j].equals("1")) {
                        last = j;
                    } else {
                        break;
                    }
                }
            }

            // Runs of one or two days keep their separate names. For "1101110", i = 0 gives a run
            // 0..1, which is skipped; i = 3 gives 3..5, which clears index 4 and yields " week_1
            // week_2 week_4至week_6".
            if(last-first<2) continue;
            for (int j = first+1; j < last; ++j) {
                daysName[j] = "";
            }
            // last is at least 2 here because a merged run spans three or more days, so every
            // possible end is covered.
            if (last == 2) {
                daysName[last] = "至"+context.getString(R.string.week_3);
            } else if (last == 3) {
                daysName[last] = "至"+context.getString(R.string.week_4);
            } else if (last == 4) {
                daysName[last] = "至"+context.getString(R.string.week_5);
            } else if (last == 5) {
                daysName[last] = "至"+context.getString(R.string.week_6);
            } else if (last == 6) {
                daysName[last] = "至"+context.getString(R.string.week_0);
            }
            break;
        }
        // Unselected days add empty strings; an all-zero mask yields an empty label.
        return daysName[0]+daysName[1]+daysName[2]+daysName[3]+daysName[4]+daysName[5]+daysName[6];
    }


}
