/*
 * Drives the task-editor dialogs for a behaviour task: each show method reads the context and four
 * string slots of a BaseVPInfo, opens a picker, edit box or selector, writes the choice back into
 * that same BaseVPInfo and passes it to the TaskController through a submit method. The first slot
 * carries the repeat type, such as "one" or "every"; the others change meaning per dialog.
 * computeRepeatSum derives counts with no dialog, and submitTaskDetail uploads a task and returns
 * the response code to the controller on the task object.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bralalor.client.R;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.PickViewSelectDialog;
import com.evdevan.xun.networkv2.beans.BaseVPInfo;
import com.evdevan.xun.networkv2.beans.CommonResponseInfo;
import com.evdevan.xun.networkv2.beans.HaviorRequestInfo;
import com.evdevan.xun.networkv2.beans.TaskDetailInfo;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.ToastUtil;
import com.evdevan.xun.views.DateData;
import com.evdevan.xun.views.IsolateData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WatchTaskDialogHandler implements TaskEditorListener {
    private static final String logTag = "lk1";
    /**
     * Receives every result this handler produces; each submit method forwards to one of its
     * callbacks.
     */
    TaskController taskController;

    public WatchTaskDialogHandler(TaskController taskController) {
        this.taskController = taskController;
    }

    /**
     * Expects mInfo2 as two comma-separated integers and mInfo3 as an integer; a missing second
     * value throws ArrayIndexOutOfBoundsException and non-numeric text throws
     * NumberFormatException. repeatDayIndex is asked with index 0 and then 1 for each value, and
     * the results go into mInfo4 before submitRepeatSum.
     */
    @Override
    public void computeRepeatSum(BaseVPInfo baseVPInfo) {
        Context mContext = baseVPInfo.getmContext();
        String repeat_type = baseVPInfo.getmInfo1();
        String repeat_date = baseVPInfo.getmInfo2();
        String mInfo3 = baseVPInfo.getmInfo3();
        String mInfo4 = baseVPInfo.getmInfo4();
        String[] str_date = repeat_date.split(",");
        int repeat_value1 = Integer.parseInt(str_date[0]);
        int repeat_value2 = Integer.parseInt(str_date[1]);
        int repeat_num1 = 0;
        int repeat_num2 = 0;
        int repeat_sum1 = 0;
        int repeat_sum2 = 0;
        // When neither value is 1 the two per-value results are multiplied, otherwise the larger
        // is kept; e.g. results 4 and 5 give 20 for values 2 and 3, but 5 when the first value is
        // 1.
        if (repeat_value1 != 1 && repeat_value2 != 1) {
            repeat_num1 = BehaviorTaskUtils.repeatDayIndex(0, repeat_type, repeat_value1) * BehaviorTaskUtils.repeatDayIndex(0, repeat_type, repeat_value2);
        } else {
            repeat_num1 = Math.max(BehaviorTaskUtils.repeatDayIndex(0, repeat_type, repeat_value1), BehaviorTaskUtils.repeatDayIndex(0, repeat_type, repeat_value2));
        }
        if (repeat_value1 != 1 && repeat_value2 != 1) {
            repeat_num2 = BehaviorTaskUtils.repeatDayIndex(1, repeat_type, repeat_value1) * BehaviorTaskUtils.repeatDayIndex(1, repeat_type, repeat_value2);
        } else {
            repeat_num2 = Math.max(BehaviorTaskUtils.repeatDayIndex(1, repeat_type, repeat_value1), BehaviorTaskUtils.repeatDayIndex(1, repeat_type, repeat_value2));
        }
        // Multiplication comes before the integer division, so odd products round down: mInfo3 of
        // 5 with a count of 3 gives 15 / 2 = 7.
        repeat_sum1 = Integer.parseInt(mInfo3) * repeat_num1 / 2;
        repeat_sum2 = Integer.parseInt(mInfo3) * repeat_num2 / 2;
        // Stored as num1,num2,sum1,sum2; with mInfo3 of 5 and counts 3 and 4 this is 3,4,7,10.
        baseVPInfo.setmInfo4(repeat_num1 + "," + repeat_num2 + "," + repeat_sum1 + "," + repeat_sum2);
        submitRepeatSum(baseVPInfo);
    }

    public void submitRepeatSum(BaseVPInfo baseVPInfo) {
        taskController.onRewardCalculated(baseVPInfo);
    }

    public void submitEndDate(BaseVPInfo baseVPInfo) {
        taskController.onDeadlineSelected(baseVPInfo);
    }

    /**
     * Passes the count that applyRepeatCountInput placed in mInfo4 to onRepeatSumSelected.
     */
    public void saveRepeatCount(BaseVPInfo baseVPInfo) {
        taskController.onRepeatSumSelected(baseVPInfo);
    }

    public void submitRepeatDays(BaseVPInfo baseVPInfo) {
        submitInfo(baseVPInfo);
    }

    public void submitRemindTime(BaseVPInfo baseVPInfo) {
        taskController.onRemindTimeSelected(baseVPInfo);
    }

    public void submitInfo(BaseVPInfo baseVPInfo) {
        taskController.onRepeatSelected(baseVPInfo);
    }

    public void submitWeekDays(BaseVPInfo baseVPInfo) {
        submitInfo(baseVPInfo);
    }

    /**
     * Builds a fresh client with test mode off on each call and uploads the task with the
     * request's eid, AES key and token. The response code is written onto the same taskDetailInfo
     * that was passed in, and that object goes to onTaskSubmitResult, so the controller reads the
     * outcome from its code.
     */
    @Override
    public void submitTaskDetail(HaviorRequestInfo haviorRequestInfo, TaskDetailInfo taskDetailInfo) {
        CloudApiClient cloudApiClient = new CloudApiClient.Builder().setTestMode(false).build2();
        cloudApiClient.upTaskDetailByTaskInfo(taskDetailInfo,
                haviorRequestInfo.getEid(), haviorRequestInfo.getAesKey(),
                haviorRequestInfo.getToken(), new ResponseCallback<CommonResponseInfo>() {
                    @Override
                    public void onResult(CommonResponseInfo s) {
                        handleResponse(s);
                    }

                    public void handleResponse(CommonResponseInfo baseResponseInfo) {
                        LogUtil.e(logTag + ":" + baseResponseInfo.getCode());
                        taskDetailInfo.setCode(baseResponseInfo.getCode());
                        submitTaskResult(taskDetailInfo);
                    }
                }, new CommonResponseInfo(0));
    }

    public void submitTaskResult(TaskDetailInfo taskDetailInfo) {
        taskController.onTaskSubmitResult(taskDetailInfo);
    }

    /**
     * Inserts dashes into a leading yyyyMMdd, e.g. 20300105 becomes 2030-01-05; characters past
     * offset 8 are dropped and fewer than eight characters throws StringIndexOutOfBoundsException.
     */
    public String formatDate(String mString) {
        return mString.substring(0, 4) + "-" + mString.substring(4, 6) + "-" + mString.substring(6, 8);
    }
    /**
     * Takes the first four characters as the year and adds 9, e.g. 2030-01-05 becomes 2039-01-05,
     * the far bound of the date pickers. String.replace swaps every occurrence of those four
     * characters, not only the leading one.
     */
    public String addYearsToDate(String nowDate) {
        String year = nowDate.substring(0, 4);
        return nowDate.replace(year, Integer.toString(9 + Integer.parseInt(year)));
    }

    /**
     * Reads mInfo1 as repeat type, mInfo2 as repeat dates, mInfo3 as end date and mInfo4 as the
     * chosen count, where "0" means none chosen. The repeats from now to the end date are counted
     * once and serve as the preset when none is chosen and as the limit for applyRepeatCountInput.
     * The context must be an AppCompatActivity or the cast throws ClassCastException.
     */
    @Override
    public void showRepeatCountDialog(BaseVPInfo baseVPInfo) {
        final Context mContext = baseVPInfo.getmContext();
        String repeat_type = baseVPInfo.getmInfo1();
        String repeat_date = baseVPInfo.getmInfo2();
        String enddate = baseVPInfo.getmInfo3();
        String endVlaue = baseVPInfo.getmInfo4();
        enddate = BehaviorTaskUtils.withDefaultTime(enddate, repeat_type);
        String nowDate = TimeUtil.getTimeStampLocal();
        int repeatCount = BehaviorTaskUtils.countRepeatTimes(repeat_type, repeat_date, nowDate, enddate);
        if ("0".equals(endVlaue)) {
            endVlaue = String.valueOf(repeatCount);
        }
        String title = mContext.getString(R.string.watch_behavior_task_target_repeat_sum_title);
        // The count is wrapped in a font tag for Html.fromHtml; the subtitle then reaches the
        // dialog as plain text through toString().
        Spanned subtitle = Html.fromHtml(mContext.getString(R.string.watch_behavior_task_repeat_sum_subtitle,
                BehaviorTaskUtils.toSlashDate(enddate),
                "<font color=\"#FF7B33\">" + repeatCount + "</font>"));
        BottomEditDialog bottomEditDialog = new BottomEditDialog((AppCompatActivity) mContext,
                title, BottomEditDialog.TYPE.TYPE_NUM, "", null,
                true, false, 16, "\u786e\u5b9a", "\u53d6\u6d88",
                subtitle.toString(), true);
        // endVlaue is reassigned above, so the lambda needs this effectively final copy.
        String finalEndVlaue = endVlaue;
        bottomEditDialog.setEditText(endVlaue);
        bottomEditDialog.setConfirmCallback(str -> applyRepeatCountInput(repeatCount, mContext, finalEndVlaue, baseVPInfo, bottomEditDialog, str));
        bottomEditDialog.show();
    }

    /**
     * Handles the deferred input submission for the repeat count confirm callback.
     *
     * @return always {@code null}
     */
    private Unit applyRepeatCountInput(int repeatMax,
                                       Context mContext,
                                       String finalEndVlaue,
                                       BaseVPInfo baseVPInfo,
                                       BottomEditDialog bottomEditDialog,
                                       String str) {
        int repeatCount;
        // Empty or non-numeric input falls back to the computed maximum.
        try {
            repeatCount = Integer.parseInt(str);
        } catch (Exception e) {
            repeatCount = repeatMax;
        }
        // Above the limit, a toast names the limit and the count reverts to the value preset in
        // the box, e.g. limit 10 and input 15 restores that preset.
        if (repeatCount > repeatMax) {
            ToastUtil.show(mContext, mContext.getString(R.string.watch_behavior_repeat_limit, repeatMax));
            repeatCount = Integer.parseInt(finalEndVlaue);
        }
        try {
            // Zero or negative counts become the maximum, e.g. input 0 with limit 10 stores 10.
            if (repeatCount <= 0) {
                baseVPInfo.setmInfo4(String.valueOf(repeatMax));
            } else {
                baseVPInfo.setmInfo4(String.valueOf(repeatCount));
            }
            saveRepeatCount(baseVPInfo);
        } catch (Exception e) {
            // On any exception in the block, mInfo4 becomes "0", which showRepeatCountDialog
            // treats as unchosen next time, and the controller is still notified.
            e.printStackTrace();
            baseVPInfo.setmInfo4("0");
            saveRepeatCount(baseVPInfo);
        }
        bottomEditDialog.dismiss();
        return null;
    }

    /**
     * One-time tasks get a date picker whose confirm opens an hour-minute picker, ending in a
     * date-time string in mInfo3; every other type gets only the hour-minute picker and stores
     * hour, colon, minute, e.g. 08 and 5 become 08:05.
     */
    @Override
    public void showRemindTimePicker(BaseVPInfo baseVPInfo) {
        Context mContext = baseVPInfo.getmContext();
        String repeat_type = baseVPInfo.getmInfo1();
        String repeattime = baseVPInfo.getmInfo3();
        if ("one".equals(repeat_type)) {
            // Shorter than 12 characters, such as an hour-minute value left from another type, is
            // replaced by the current local stamp, because RemindTimeConfirmListener reads
            // characters 8 to 12.
            if (repeattime == null || "".equals(repeattime) || repeattime.length() < 12) {
                repeattime = TimeUtil.getTimeStampLocal();
            }
            LogUtil.i(logTag + " :0: repeattime: " + repeattime);
            // DateData receives today, today nine years on through addYearsToDate, and today
            // again; nowTime is only logged.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String nowTime = DateFormatHelper.formatNow(simpleDateFormat);
            LogUtil.e(logTag + " :nowTime " + nowTime);
            final PickViewSelectDialog pickViewSelectDialog = new PickViewSelectDialog(mContext, mContext.getString(R.string.watch_behavior_task_remind_title), "",
                    new DateData(DateFormatHelper.formatNow(simpleDateFormat), addYearsToDate(DateFormatHelper.formatNow(simpleDateFormat)),
                            DateFormatHelper.formatNow(simpleDateFormat)), new ArrayList<>(), new ArrayList<String>(), new RemindTimeConfirmListener(this, repeattime, mContext, baseVPInfo));
            pickViewSelectDialog.show();
        } else {
            // Null, empty or anything longer than five characters, such as a full stamp left from
            // a one-time task, becomes characters 8 to 12 of the current local stamp.
            if (repeattime == null || "".equals(repeattime) || repeattime.length() > 5) {
                repeattime = TimeUtil.getTimeStampLocal().substring(8, 12);
            }
            LogUtil.i(logTag + " :1: repeattime: " + repeattime);
            List<String> listH = new ArrayList<>();
            List<String> listM = new ArrayList<>();
            for (int i = 0; i < 24; i++) {
                listH.add((i < 10 ? "0" : "") + i);
            }
            for (int i = 0; i < 60; i++) {
                listM.add((i < 10 ? "0" : "") + i);
            }
            ArrayList<String> listTitle = new ArrayList<>();
            listTitle.add("时");
            listTitle.add("分");
            ArrayList<String> lischeck = new ArrayList<>();
            // Takes the first two and the last two characters, so both 0805 and 08:05 yield 08 and
            // 05.
            lischeck.add(repeattime.substring(0, 2));
            lischeck.add(repeattime.substring(repeattime.length() - 2));

            PickViewSelectDialog pickViewSelectDialog = new PickViewSelectDialog(mContext, mContext.getString(R.string.watch_behavior_task_remind_title), "",
                    new IsolateData(listH, listM), listTitle, lischeck
                    , new PickViewSelectDialog.BtnClick() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm(String str, String str1, String str2) {
                    if (str1.length() < 2) {
                        str1 = "0" + str1;
                    }
                    if (str2.length() < 2) {
                        str2 = "0" + str2;
                    }
                    LogUtil.e("str = " + str + " str1 = " + str1 + " str2 = " + str2);
                    // Five characters, which the length check above keeps on the next visit.
                    String repeattime = str + ":" + str1;
                    baseVPInfo.setmInfo3(repeattime);
                    submitRemindTime(baseVPInfo);
                }
            });
            pickViewSelectDialog.show();
        }
    }

    /**
     * Used for the fourth repeat type: mInfo2 is a comma-separated day list, defaulting to "1"
     * when empty, e.g. "1,15" preselects two entries; a null mInfo2 is not defaulted and throws on
     * split. Only the second listener acts, replacing mInfo2 with the result as given and
     * submitting through submitRepeatDays.
     */
    public void showSelectDaysDialog(BaseVPInfo baseVPInfo) {
        String selection = baseVPInfo.getmInfo2();
        if ("".equals(selection)) {
            selection = "1";
        }
        String[] selection_int = selection.split(",");
        Context mContext = baseVPInfo.getmContext();
        CustomSelectDialogUtil.CustomSetSelectDaysFormMonth(mContext,
                mContext.getString(R.string.watch_behavior_ext_set_repeat),
                selection_int, new CustomSelectDialogUtil.CustomDialogListener() {
                    @Override
                    public void onClick(View view, String result) {
                    }
                }, new CustomSelectDialogUtil.CustomDialogListener() {
                    @Override
                    public void onClick(View view, String result) {
                        baseVPInfo.setmInfo2(result);
                        submitRepeatDays(baseVPInfo);
                    }
                }).show();
    }

    /**
     * mInfo2 holds seven 0/1 flags, one per weekday label in list order, defaulting to 1111100
     * (the first five set). Commas are stripped from the result, e.g. 1,0,1,0,1,0,0 becomes
     * 1010100. All seven set switches mInfo1 to "every" and leaves mInfo2 unchanged; any other
     * pattern replaces mInfo2. Both paths submit through submitWeekDays.
     */
    public void showWeekDaysDialog(BaseVPInfo baseVPInfo) {
        String selection = baseVPInfo.getmInfo2();
        if ("".equals(selection)) {
            selection = "1111100";
        }
        Context mContext = baseVPInfo.getmContext();
        ArrayList<String> weekList = new ArrayList<>();
        weekList.add(mContext.getText(R.string.week_fn_1).toString());
        weekList.add(mContext.getText(R.string.week_fn_2).toString());
        weekList.add(mContext.getText(R.string.week_fn_3).toString());
        weekList.add(mContext.getText(R.string.week_fn_4).toString());
        weekList.add(mContext.getText(R.string.week_fn_5).toString());
        weekList.add(mContext.getText(R.string.week_fn_6).toString());
        weekList.add(mContext.getText(R.string.week_fn_7).toString());
        CustomSelectDialogUtil.CustomItemMultSelectDialogSilence(mContext,
                weekList,
                mContext.getText(R.string.watch_behavior_ext_set_repeat).toString(),
                selection, new CustomSelectDialogUtil.CustomDialogListener() {
                    @Override
                    public void onClick(View view, String result) {
                    }
                }, mContext.getText(R.string.cancel).toString(), new CustomSelectDialogUtil.CustomDialogListener() {
                    @Override
                    public void onClick(View view, String result) {
                        String rets = result.replace(",", "");
                        switch (rets) {
                            case "1111111":
                                baseVPInfo.setmInfo1("every");
                                break;
                            default:
                                baseVPInfo.setmInfo2(rets);
                                break;
                        }
                        submitWeekDays(baseVPInfo);
                    }
                }, mContext.getText(R.string.confirm).toString()).show();
    }

    /**
     * After withDefaultTime, mInfo2 needs at least eight characters starting with yyyyMMdd, since
     * its first eight preset the picker, whose range is today to nine years on. On confirm, month
     * and day are zero-padded, e.g. 2030, 1, 5 gives 20300105, written to mInfo2 and passed to
     * submitEndDate.
     */
    @Override
    public void showEndDatePicker(BaseVPInfo baseVPInfo) {
        Context mContext = baseVPInfo.getmContext();
        String repeat_type = baseVPInfo.getmInfo1();
        String end_date = BehaviorTaskUtils.withDefaultTime(baseVPInfo.getmInfo2(), repeat_type);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String nowTime = DateFormatHelper.formatNow(simpleDateFormat);
        LogUtil.e(logTag + " :nowTime " + nowTime);
        PickViewSelectDialog pickViewSelectDialog = new PickViewSelectDialog(mContext, mContext.getString(R.string.watch_behavior_task_end_title), "",
                new DateData(DateFormatHelper.formatNow(simpleDateFormat), addYearsToDate(DateFormatHelper.formatNow(simpleDateFormat)),
                        formatDate(end_date.substring(0, 8))), new ArrayList<String>(), new ArrayList<String>(), new PickViewSelectDialog.BtnClick() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String year, String month, String day) {
                if (month.length() < 2) {
                    month = "0" + month;
                }
                if (day.length() < 2) {
                    day = "0" + day;
                }
                LogUtil.e("year = " + year + " month = " + month + " day = " + day);
                String enddate = year + month + day;
                // One-time tasks keep the picked date unchanged; other types go through the check
                // below.
                if ("one".equals(repeat_type)) {
                } else {
                    if (enddate.length() > 8) {
                        // Compares the first eight characters of TimeUtil.getDay() with the pick
                        // as strings, which matches date order for equal-length digit strings; an
                        // earlier pick reverts to the end date the dialog opened with.
                        if (TimeUtil.getDay().substring(0, 8).compareTo(enddate.substring(0, 8)) > 0) {
                            enddate = end_date;
                        }
                    }
                }
                baseVPInfo.setmInfo2(enddate);
                submitEndDate(baseVPInfo);
            }
        });
        pickViewSelectDialog.show();
    }

    /**
     * Returns without showing anything when the activity is destroyed; the context must be an
     * Activity, and an AppCompatActivity for the selector. List positions double as repeat-type
     * codes: repeatTypeCode preselects the current row and repeatCodeToType converts the confirmed
     * row back.
     */
    @Override
    public void showRepeatTypeDialog(BaseVPInfo baseVPInfo) {
        final Context mContext = baseVPInfo.getmContext();
        if (CommonUtil.isDestroy((Activity) mContext))
            return;
        String repeat_type = baseVPInfo.getmInfo1();
        int repeat_type_int = BehaviorTaskUtils.repeatTypeCode(repeat_type);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(mContext.getText(R.string.watch_behavior_task_type_one).toString());
        arrayList.add(mContext.getText(R.string.watch_behavior_task_type_every).toString());
        arrayList.add(mContext.getText(R.string.watch_behavior_task_type_week).toString());
        arrayList.add(mContext.getText(R.string.watch_behavior_task_type_month).toString());
        // Shared mutable cell for both lambdas; it starts empty so confirming without a tap keeps
        // the current type.
        AtomicReference<String> selectedLabel = new AtomicReference<>("");
        BottomSelectorDialog bottomSelectorDialog = new BottomSelectorDialog((AppCompatActivity) mContext,
                mContext.getText(R.string.watch_behavior_ext_set_repeat).toString(),
                BottomSelectorDialog.TYPE.TYPE_SEL, R.layout.item_bottom_check, true, false, "", true, false, mContext.getString(R.string.confirm), mContext.getString(R.string.cancel), 16, true);
        bottomSelectorDialog.setData(arrayList);
        bottomSelectorDialog.setSelected(repeat_type_int);
        bottomSelectorDialog.setConfirmCallback(() -> applyRepeatTypeSelection(selectedLabel, repeat_type_int, arrayList, baseVPInfo, bottomSelectorDialog));
        bottomSelectorDialog.setItemCallback((Function1<String, Unit>) s -> storeSelectedItem(selectedLabel, s));
        bottomSelectorDialog.show();
    }

    /**
     * Handles the deferred input submission for the repeat type confirm callback.
     *
     * @return always {@code null}
     */
    private Unit applyRepeatTypeSelection(AtomicReference<String> selectedLabel,
                                          int repeat_type_int,
                                          ArrayList<String> arrayList,
                                          BaseVPInfo baseVPInfo,
                                          BottomSelectorDialog bottomSelectorDialog) {
        // The tapped label is mapped back with indexOf, so with two equal label texts the first
        // would win; e.g. tapping the third label gives 2.
        int position = selectedLabel.get().isEmpty() ? repeat_type_int : arrayList.indexOf(selectedLabel.get());
        LogUtil.e("requestTaskSetRepeatType position  = " + position);
        baseVPInfo.setmInfo1(BehaviorTaskUtils.repeatCodeToType(position));
        // Positions other than 2 and 3 submit at once; 2 and 3 open a follow-up dialog that
        // submits when confirmed. The second slot is cleared only when the type changes, so
        // re-picking the same type presets the old selection, while a new type starts from that
        // dialog's default, 1111100 or 1.
        switch (position) {
            default:
                submitInfo(baseVPInfo);
                break;
            case 2:
                if (repeat_type_int != 2) {
                    baseVPInfo.setmInfo2("");
                }
                showWeekDaysDialog(baseVPInfo);
                break;
            case 3:
                if (repeat_type_int != 3) {
                    baseVPInfo.setmInfo2("");
                }
                showSelectDaysDialog(baseVPInfo);
                break;
        }
        // Dismissed on every branch, after any follow-up dialog has been shown.
        bottomSelectorDialog.dismiss();
        return null;
    }

    /**
     * Cached the currently selected item inside an {@link AtomicReference}.
     *
     * @return always {@code null}
     */
    private static Unit storeSelectedItem(AtomicReference<String> selectedLabel, String s) {
        selectedLabel.set(s);
        return null;
    }
}
