/*
 * Backs a RecyclerView with a list of ScheduleWeekBean class periods, each row showing a class
 * name plus formatted start and end times. Each row's click handlers edit its bean in place
 * through dialogs: a bottom text editor for the name, hour and minute pickers for the two times,
 * and a confirm dialog for deletion. After an edit, notifyDataSetChanged makes every row rebind
 * from the updated list. Deletion is handed to the hosting ScheduleWeekSettingActivity, so the
 * context passed in must be that activity.
 */
package com.evdevan.xun.ScheduleCard.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welderex.wear.BehaviorTaskUtils;
import com.welderex.wear.ScheduleApi;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.ScheduleCard.activitys.ScheduleWeekSettingActivity;
import com.evdevan.xun.ScheduleCard.beans.ScheduleWeekBean;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.SelectTimeUtils;
import com.evdevan.xun.views.IsolateData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

public class ScheduleWeekSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list whose elements are cast to ScheduleWeekBean on bind; it is held by reference, so
     * bean edits made here are visible to whoever passed it in.
     */
    private final ArrayList weekBeans;
    private final Context context;

    public ScheduleWeekSetAdapter(Context context, ArrayList weekBeans) {
        this.context = context;
        this.weekBeans = weekBeans;
    }

    /**
     * Row holder; ButterKnife fills the annotated fields from the row layout when the holder is
     * built.
     */
    class ScheduleWeekSetViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_delect_class)
        TextView mDeleteClass;
        @BindView(R.id.ed_schedule_week_name)
        TextView mTvWeekName;
        @BindView(R.id.iv_set_class_time)
        View mSetClassTime;
        @BindView(R.id.iv_out_class_time)
        View mOutClassTime;
        @BindView(R.id.iv_delete_class_time)
        View mDeleteClassTime;
        @BindView(R.id.tv_start_info)
        TextView mStartInfo;
        @BindView(R.id.tv_end_info)
        TextView mEndInfo;

        public ScheduleWeekSetViewHolder(@NonNull View itemView) {
            super(itemView);
            // Runs the generated view lookups; the returned Unbinder is discarded, so the fields
            // stay bound for the holder's lifetime.
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of throwing.
        if (weekBeans == null){
            return 0;
        }
        return weekBeans.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The listeners below capture this bean and position, so each rebind replaces the row's
        // old listeners with ones for the current item.
        ScheduleWeekBean bean = (ScheduleWeekBean) weekBeans.get(position);
        ScheduleWeekSetViewHolder mHolder = (ScheduleWeekSetViewHolder) holder;
        mHolder.mStartInfo.setText(ScheduleApi.formatCourseTime(bean.getmStartTime()));
        mHolder.mEndInfo.setText(ScheduleApi.formatCourseTime(bean.getmEndTime()));
        mHolder.mTvWeekName.setText(bean.getmWeekClassName());
        mHolder.mTvWeekName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be an AppCompatActivity; the trailing
                // 6 matches the 6-character limit used by the input filter and the length check
                // below.
                BottomEditDialog mDialog = new BottomEditDialog((AppCompatActivity) context,
                        context.getText(R.string.schedule_class_name).toString(),
                        BottomEditDialog.TYPE.TYPE_CHAR,
                        context.getText(R.string.schedule_class_name_limit_0).toString(),
                        context.getResources().getDrawable(R.drawable.edit_close),
                        true, false, 16.0F,
                        context.getString(R.string.confirm),
                        context.getString(R.string.cancel),
                        "", true, 6);
                mDialog.setConfirmCallback(s -> {
                    String text = s.trim();
                    // Class names may contain neither special symbols nor emoji
                    String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？]";
                    String regex2="[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]|[\\x{1f600}-\\x{1f64f}]|[\\x{1f680}-\\x{1f6ff}]";
                    Pattern pattern = Pattern.compile(regEx);
                    Pattern pattern2 = Pattern.compile(regex2, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    Matcher m = pattern.matcher(text);
                    Matcher matcher = pattern2.matcher(text);
                    // A hit in either pattern rejects the name with a toast and closes the dialog,
                    // leaving the bean unchanged.
                    if (m.find() || matcher.find()) {
                        ToastUtil2.showToast(context,context.getString(R.string.wrong_class_name));
                        mDialog.dismiss();
                        return null;
                    }
                    // Only 1 to 6 characters after trimming are stored; for example, "  Math "
                    // trims to 4 characters and is saved, while an all-space entry trims to empty
                    // and only triggers the toast.
                    if(text.length() > 6 || text.length()<1)
                    {
                        ToastUtil2.showToastWithDuration(context,context.getText(R.string.schedule_class_name_limit_2).toString(), Toast.LENGTH_SHORT);
                    }else {
                        bean.setmWeekClassName(text);
                    }
                    // The list is refreshed even when the length check failed, so the row simply
                    // redraws with its previous name.
                    notifyDataSetChanged();
                    mDialog.dismiss();
                    return null;
                });
                // An empty name opens the editor blank with the clear icon hidden; otherwise the
                // field is prefilled with the current name.
                if(TextUtils.isEmpty(bean.getmWeekClassName())){
                    mDialog.setEditText("");
                    mDialog.setCloseVisibility(false);
                }else {
                    mDialog.setEditText(bean.getmWeekClassName());
                }
                // The right-hand icon clears the field and then hides itself.
                mDialog.setRightImgCallback(() -> {
                    mDialog.setEditText("");
                    mDialog.setCloseVisibility(false);
                    return null;
                });
                // Input filters from BehaviorTaskUtils limit entry to 6 characters and are given a
                // length message and the wrong-name message; the confirm callback still re-checks
                // the final text.
                mDialog.setEditFilter(BehaviorTaskUtils.createInputFilters(context,6, false, context.getString(R.string.watch_behavior_input_length_filter,"", String.valueOf(6)), context.getString(R.string.wrong_class_name)));
                mDialog.show();
            }
        });
        mHolder.mDeleteClassTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before deleting; only the right button acts, while the
                // left and item callbacks do nothing.
                BottomSelectorDialog miCustomDialog = new MiCustomDialog.Builder(context)
                        .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                        .setTitle(context.getText(R.string.prompt).toString())
                        .setTvContent(context.getText(R.string.tips_delete_confirm).toString())
                        .setClickListener(new MiCustomDialog.OnClickListener() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                // Removal goes through the host activity, so the context must be a
                                // ScheduleWeekSettingActivity; the index used is the position
                                // captured when this row was last bound.
                                ScheduleWeekSettingActivity activity = (ScheduleWeekSettingActivity) context;
                                activity.removeWeekBean((ScheduleWeekBean) weekBeans.get(position));
                            }

                            @Override
                            public void onItemClick(Object position1) {

                            }
                        }).create();
                miCustomDialog.show();
            }
        });
        mHolder.mSetClassTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picker columns hold hours 00–23 and minutes 00–59, zero-padded so that 7 becomes
                // "07".
                List hourList = new ArrayList<>();
                List minList = new ArrayList<>();
                for (int i = 0; i < 24; i++) {
                    String hour = "";
                    if (i < 10) {
                        hour = "0";
                    }
                    hourList.add(hour + i);
                }
                for (int i = 0; i < 60; i++) {
                    String min = "";
                    if (i < 10) {
                        min = "0";
                    }
                    minList.add(min + i);
                }
                ArrayList hMfList = new ArrayList();
                hMfList.add("时");
                hMfList.add("分");
                ArrayList hMValueList = new ArrayList();
                // The stored start time seeds the picker: its first two characters become the hour
                // and the rest the minute, so "0830" gives "08" and "30". A value shorter than two
                // characters would throw here.
                hMValueList.add(bean.getmStartTime().substring(0, 2));
                hMValueList.add(bean.getmStartTime().substring(2));
                PickViewSelectDialog mViewDialog = new PickViewSelectDialog(context, context.getString(R.string.schedule_start_time), "",
                        new IsolateData(hourList, minList), hMfList, hMValueList, new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onConfirm(String hour, String minute, String extra) {
                        // A one-digit minute is padded, so hour "08" and minute "5" yield "0805";
                        // the extra value is only logged.
                        if (minute.length() < 2) {
                            minute = "0" + minute;
                        }
                        LogUtil.e("hour = " + hour + " minute = " + minute + " extra = " + (extra.length() < 2 ? "0" + extra : extra));
                        String mStartTime = hour + minute;
                        // The new start is checked against the existing end; on failure a toast is
                        // shown and the bean keeps its old start.
                        if (!SelectTimeUtils.CheckClassTimeToPass(mStartTime, bean.getmEndTime())) {
                            ToastUtil2.showToastWithDuration(context, context.getString(R.string.schedule_class_time_error_0), Toast.LENGTH_SHORT);
                            return;
                        }
                        // The refresh re-runs formatCourseTime on the stored hour-plus-minute
                        // string for every row.
                        bean.setmStartTime(mStartTime);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mViewDialog.show();
            }
        });
        mHolder.mOutClassTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the start-time picker, but seeds from and replaces the end time, and
                // validates it against the current start.
                List hourList = new ArrayList<>();
                List minList = new ArrayList<>();
                for (int i = 0; i < 24; i++) {
                    String hour = "";
                    if (i < 10) {
                        hour = "0";
                    }
                    hourList.add(hour + i);
                }
                for (int i = 0; i < 60; i++) {
                    String min = "";
                    if (i < 10) {
                        min = "0";
                    }
                    minList.add(min + i);
                }
                ArrayList hMfList = new ArrayList();
                hMfList.add("时");
                hMfList.add("分");
                ArrayList hMValueList = new ArrayList();
                // Same two-character hour split as for the start time, so the end time also needs
                // at least two characters.
                hMValueList.add(bean.getmEndTime().substring(0, 2));
                hMValueList.add(bean.getmEndTime().substring(2));
                PickViewSelectDialog mViewDialog = new PickViewSelectDialog(context, context.getString(R.string.schedule_end_time), "",
                        new IsolateData(hourList, minList), hMfList, hMValueList, new PickViewSelectDialog.BtnClick() {
                    @Override
                    public void onConfirm(String hour, String minute, String extra) {
                        if (minute.length() < 2) {
                            minute = "0" + minute;
                        }
                        LogUtil.e("hour = " + hour + " minute = " + minute + " extra = " + (extra.length() < 2 ? "0" + extra : extra));
                        String mEndTime = hour + minute;
                        // The argument order stays (start, end), with the new end in second place.
                        if (!SelectTimeUtils.CheckClassTimeToPass(bean.getmStartTime(), mEndTime)) {
                            ToastUtil2.showToastWithDuration(context, context.getString(R.string.schedule_class_time_error_0), Toast.LENGTH_SHORT);
                            return;
                        }
                        bean.setmEndTime(mEndTime);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mViewDialog.show();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_week_class_set,
                parent, false);
        return new ScheduleWeekSetViewHolder(view);
    }
}
