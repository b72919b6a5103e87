/*
 * Builds a dialog whose body is one of eight pickers or prompts, chosen by an integer type, and
 * hands the user's choice as a string to a cancel or confirm DialogClickListener. Callers fill a
 * Builder, and build() runs the private constructor. The constructor copies every setting into
 * final fields and then calls buildView, which inflates the matching layout and sizes the window.
 * Each create method keeps the current selection in a small local String array; picker callbacks
 * overwrite it and button handlers read it. Every button handler calls its listener, when one is
 * set, before dismissing the dialog.
 */
package com.welderex.wear;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bralalor.client.R;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.views.CustomerPickerView;
import com.evdevan.xun.views.TempPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The type codes handled by buildView are: 1 weekday flags, 2 a single column via CalendarHelper,
 * 3 text input, 4 a message with two buttons, 5 two actions, 6 a single column with a unit, 7
 * year-month-day, and 8 an integer plus a one-digit decimal.
 */
public class PickerDialog2 extends Dialog {
    private final Context context;
    private final int type; //显示的内容类型
    private final String title;
    private final String unit;
    /**
     * Raw list shown by the type-6 picker and by the integer column of type 8.
     */
    private final List items;
    /**
     * Initial selection. Its format depends on the type: seven flag characters for type 1,
     * yyyyMMdd for type 7, a decimal number for type 8, otherwise a picker entry.
     */
    private final String value;
    private final DialogClickListener cancelListener;
    private final DialogClickListener confirmListener;
    private final String hint;
    /**
     * Character limit for the type-3 input box, enforced through an InputFilter.LengthFilter.
     */
    private int maxLength = 70;
    private final String content;
    /**
     * Forwarded as the isMonth argument of CalendarHelper.initPicker for type 2.
     */
    private int index=0;
    /**
     * When true, type 2 shows the cancel/confirm pair at the top and hides the bottom card; other
     * types ignore it.
     */
    private boolean topButtons=false;
    private final String cancelText;
    private final String confirmText;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnBack = true;
    /**
     * Hides the cancel button and its divider in the type-4 message view, leaving only confirm.
     */
    private boolean hideCancel=false;
    /**
     * Text colours for the two type-5 actions; 0 keeps the layout's own colour.
     */
    private int action1Color = 0;
    private int action2Color = 0;

    /**
     * Type 3. Both buttons hand the text typed so far to their listener, so cancel also receives
     * the input, which may be empty.
     */
    private View createInputView(LayoutInflater factory, String title, String hint, int maxLength, final DialogClickListener cancelListener, final DialogClickListener confirmListener) {
        View mRoot = factory.inflate(R.layout.selector_input, null);
        TextView titleTV = mRoot.findViewById(R.id.tv_title);
        titleTV.setText(title);
        final EditText content = mRoot.findViewById(R.id.tv_content);
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        content.setHint(hint);
        content.setFocusable(true);
        mRoot.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) cancelListener.onClick(v, content.getText().toString());
                dismiss();
            }
        });

        mRoot.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) confirmListener.onClick(v, content.getText().toString());
                dismiss();
            }
        });
        return mRoot;
    }

    /**
     * Type 6: a single TempPickerView over items with an optional unit label. The title and unit
     * TextViews are hidden when their strings are null or empty.
     */
    private View createMinsView(LayoutInflater factory) {
        // A one-element array lets the inner-class callback replace the selection while the
        // buttons read it. Until the user scrolls, both buttons report the initial value.
        final String[] values={value};
        View mRoot = factory.inflate(R.layout.selector_mins, null);
        final TextView titleTV = mRoot.findViewById(R.id.tv_title);
        TextView unitTV = mRoot.findViewById(R.id.tv_unit);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        } else {
            titleTV.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(unit)) {
            unitTV.setVisibility(View.VISIBLE);
            unitTV.setText(unit);
        } else {
            unitTV.setVisibility(View.GONE);
        }
        TempPickerView sportPickerView = mRoot.findViewById(R.id.moring_hour_pv);
        setPickerData(sportPickerView, items,value,new Function1<String[], Unit>() {
            @Override
            public Unit invoke(String[] selectCells) {
                // Only the first cell matters because setPickerData sets up a single column.
                values[0] = selectCells[0];
                return null;
            }
        });
        mRoot.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) cancelListener.onClick(v, values[0]);
                dismiss();
            }
        });

        mRoot.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) confirmListener.onClick(v, values[0]);
                dismiss();
            }
        });
        return mRoot;
    }
    /**
     * Type 8 splits value into an integer column and a tenths column, then joins them back on
     * either button. For value "36.5", temp*10 is 365.0, so values[0] becomes "36" and 365 % 10
     * gives values[1] = "5".
     */
    private View createTwoColumnView(LayoutInflater factory) {
        final String[] values={value,"0"};
        // value must parse as a double; Double.valueOf throws on a non-numeric string or on null.
        Double temp=Double.valueOf(value);
        // Multiplying by 10 and then dividing by 10 cancels out, and the int cast truncates toward
        // zero, so 36.9 gives "36".
        values[0]= String.valueOf((int) (temp*10/10));
        // Only the first digit after the point is kept, so 36.57 yields "5".
        values[1]= String.valueOf((int)(temp*10%10));
        View mRoot = factory.inflate(R.layout.selector_two, null);
        final TextView titleTV = mRoot.findViewById(R.id.tv_title);
        TextView unitTV = mRoot.findViewById(R.id.tv_unit);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        } else {
            titleTV.setVisibility(View.GONE);
        }
        CustomerPickerView sportPickerView = mRoot.findViewById(R.id.moring_hour_pv);
        setCustomPickerData(sportPickerView, items,values[0],new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String selected) {
                values[0] = selected;
            }
        });
        // The decimal column offers the ten digits "0" through "9".
        List<String> sub= new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            sub.add(""+i);
        }
        CustomerPickerView subPickerView = mRoot.findViewById(R.id.cpv_sub_select);
        setCustomPickerData(subPickerView, sub,values[1],new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String selected) {
                values[1] = selected;
            }
        });
        mRoot.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons rebuild the number as (integer*10 + digit)/10 in double arithmetic.
                // For example, "36" and "5" give 365/10 = "36.5", and "36" with "0" gives "36.0".
                if (cancelListener != null) cancelListener.onClick(v, ""+(Double.valueOf(values[0])*10+Double.valueOf(values[1]))/10);
                dismiss();
            }
        });

        mRoot.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) confirmListener.onClick(v, ""+(Double.valueOf(values[0])*10+Double.valueOf(values[1]))/10);
                dismiss();
            }
        });
        return mRoot;
    }
    /**
     * 单列选择的View
     */
    private View createPickerView(LayoutInflater factory, String value, String title, int isMonth,
                                  final DialogClickListener cancelListener, final DialogClickListener confirmListener) {
        // Type 2 reuses the selector_mins layout, but fills its picker through
        // CalendarHelper.initPicker with value and the isMonth flag instead of through
        // setPickerData.
        View mRoot = factory.inflate(R.layout.selector_mins, null);
        TextView titleTV = mRoot.findViewById(R.id.tv_title);
        TextView cancelTextView = mRoot.findViewById(R.id.tv_top_cancle);
        TextView confirmTextView = mRoot.findViewById(R.id.tv_top_confirm);
        CardView bottomButtons=mRoot.findViewById(R.id.cv_layout_bottom);
        // topButtons decides which of the two button sets is visible. Both sets receive the same
        // two handlers further down, so whichever set is shown behaves the same.
        if(topButtons){
            //只显示顶部按钮
            cancelTextView.setVisibility(View.VISIBLE);
            confirmTextView.setVisibility(View.VISIBLE);
            bottomButtons.setVisibility(View.GONE);
        }else{
            cancelTextView.setVisibility(View.GONE);
            confirmTextView.setVisibility(View.GONE);
            bottomButtons.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        } else {
            titleTV.setVisibility(View.GONE);
        }

        TempPickerView sportPickerView = mRoot.findViewById(R.id.moring_hour_pv);
        // Starts as value, so confirming without scrolling returns the initial entry.
        final String[] values={value};
        CalendarHelper.initPicker(sportPickerView, value, isMonth, new CustomerPickerView.OnSelectListener() {
            @Override
            public void onSelect(String selected) {
                values[0] = selected;
            }
        });
        // One handler object per action is shared by the top and bottom buttons, so both pairs
        // report the same selection.
        View.OnClickListener cancel=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) cancelListener.onClick(v, values[0]);
                dismiss();
            }
        };
        View.OnClickListener confirm=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) confirmListener.onClick(v, values[0]);
                dismiss();
            }
        };
        cancelTextView.setOnClickListener(cancel);
        confirmTextView.setOnClickListener(confirm);
        mRoot.findViewById(R.id.tv_cancle).setOnClickListener(cancel);

        mRoot.findViewById(R.id.tv_confirm).setOnClickListener(confirm);
        return mRoot;
    }

    /**
     * 提醒信息的View
     */
    private View createRemindView(LayoutInflater factory) {
        // Type 4 shows a title, optional body text and two buttons. The buttons report the fixed
        // strings "cancle" and "confirm" rather than any user input.
        View mRoot = factory.inflate(R.layout.selector_remind_info, null);
        TextView titleTV = mRoot.findViewById(R.id.tv_title);
        titleTV.setText(title);
        // An empty content hides the body TextView instead of leaving a blank line.
        if (!TextUtils.isEmpty(content)) {
            TextView contentTV = mRoot.findViewById(R.id.tv_content);
            contentTV.setText(content);
        } else {
            mRoot.findViewById(R.id.tv_content).setVisibility(View.GONE);
        }
        TextView cancel=mRoot.findViewById(R.id.tv_cancle);
        View view=mRoot.findViewById(R.id.view_divi_line);
        // Button labels are replaced only when text is given; otherwise the layout's own labels
        // remain.
        if(!TextUtils.isEmpty(cancelText)){
            cancel.setText(cancelText);
        }
        if(!TextUtils.isEmpty(confirmText)){
            TextView confirm=mRoot.findViewById(R.id.tv_confirm);
            confirm.setText(confirmText);
        }
        // The divider is hidden together with cancel so no separator stays beside the lone confirm
        // button.
        if(hideCancel){
            cancel.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        mRoot.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) cancelListener.onClick(v, "cancle");
                dismiss();
            }
        });

        mRoot.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) confirmListener.onClick(v, "confirm");
                dismiss();
            }
        });
        return mRoot;
    }


    /**
     * 周期选择的View
     */
    private View createWeekView(LayoutInflater factory, String flags, boolean reversed,
                                final DialogClickListener cancelListener, final DialogClickListener confirmListener) {
        // Type 1 keeps one "0"/"1" flag per weekday slot, with index 0 matching
        // iv_week_selector_1. All slots start at "0", so an empty flags string opens with nothing
        // selected.
        final String[] values = new String[]{"0", "0", "0", "0", "0", "0", "0"};
        View mRoot = factory.inflate(R.layout.selector_week, null);
        final ImageView week1 = mRoot.findViewById(R.id.iv_week_selector_1);
        final ImageView week2 = mRoot.findViewById(R.id.iv_week_selector_2);
        final ImageView week3 = mRoot.findViewById(R.id.iv_week_selector_3);
        final ImageView week4 = mRoot.findViewById(R.id.iv_week_selector_4);
        final ImageView week5 = mRoot.findViewById(R.id.iv_week_selector_5);
        final ImageView week6 = mRoot.findViewById(R.id.iv_week_selector_6);
        final ImageView week7 = mRoot.findViewById(R.id.iv_week_selector_7);

        // A non-empty flags string needs at least seven characters, each parseable by
        // Integer.parseInt; a shorter string makes substring throw.
        if (!TextUtils.isEmpty(flags)) {
            for (int i = 0; i < 7; i++) {
                // With reversed, the first character of flags goes to the last slot and the rest
                // shift left by one. For example, "1100000" loads as slots [1,0,0,0,0,0,1].
                if (reversed) {
                    if (i == 0) {
                        values[6] = flags.substring(i, i + 1);
                    } else {
                        values[i - 1] = flags.substring(i, i + 1);
                    }
                } else {
                    values[i] = flags.substring(i, i + 1);
                }
            }
            // Draws each slot's icon from its flag. This is skipped for empty flags, which leaves
            // the layout's default icons.
            CalendarHelper.setSelectedIcon(Integer.parseInt(values[0]), week1);
            CalendarHelper.setSelectedIcon(Integer.parseInt(values[1]), week2);
            CalendarHelper.setSelectedIcon(Integer.parseInt(values[2]), week3);
            CalendarHelper.setSelectedIcon(Integer.parseInt(values[3]), week4);
            CalendarHelper.setSelectedIcon(Integer.parseInt(values[4]), week5);
            CalendarHelper.setSelectedIcon(Integer.parseInt(values[5]), week6);
            CalendarHelper.setSelectedIcon(Integer.parseInt(values[6]), week7);
        }

        // Each weekday label toggles only its own slot through flipWeekValue, which also redraws
        // the matching icon.
        mRoot.findViewById(R.id.tv_week_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                values[0] = PickerDialog2.this.flipWeekValue(values[0], week1);
            }
        });

        mRoot.findViewById(R.id.tv_week_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                values[1] = PickerDialog2.this.flipWeekValue(values[1], week2);
            }
        });

        mRoot.findViewById(R.id.tv_week_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                values[2] = PickerDialog2.this.flipWeekValue(values[2], week3);
            }
        });

        mRoot.findViewById(R.id.tv_week_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                values[3] = PickerDialog2.this.flipWeekValue(values[3], week4);
            }
        });
        mRoot.findViewById(R.id.tv_week_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                values[4] = PickerDialog2.this.flipWeekValue(values[4], week5);
            }
        });
        mRoot.findViewById(R.id.tv_week_6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                values[5] = PickerDialog2.this.flipWeekValue(values[5], week6);
            }
        });
        mRoot.findViewById(R.id.tv_week_7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                values[6] = PickerDialog2.this.flipWeekValue(values[6], week7);
            }
        });

        mRoot.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel joins the seven flags in slot order.
                if (cancelListener != null) {
                    String result = "";
                    for (String value : values) {
                        result += value;
                    }
                    cancelListener.onClick(v, result);
                }
                dismiss();
            }
        });

        mRoot.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // With reversed, the last slot is inserted at the front and the others are
                    // appended, undoing the mapping done at load. For example, slots
                    // [1,0,0,0,0,0,1] become "100000", then "1" is prepended to give "1100000".
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < values.length; i++) {
                        if (reversed) {
                            if (i == values.length - 1) {
                                sb.insert(0, values[i]);
                            } else {
                                sb.append(values[i]);
                            }
                        } else {
                            sb.append(values[i]);
                        }
                    }
                    confirmListener.onClick(v, sb.toString());
                }
                dismiss();
            }
        });
        return mRoot;
    }

    /**
     * 底部的View
     */
    private View createBirthView(LayoutInflater factory) {
        // Type 7 uses three linked TempPickerViews for year, month and day. They start from value
        // in yyyyMMdd form and return the same form on confirm.
        View mRoot = factory.inflate(R.layout.selector_set_birth, null);
        TextView titleTV = mRoot.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(title);
        } else {
            titleTV.setVisibility(View.GONE);
        }

        // 日
        final TempPickerView day_pv = mRoot.findViewById(R.id.day_pv);
        List<String> long_day = new ArrayList<>();

        // The current year is read in a fixed GMT+08:00 zone, so around New Year it can differ
        // from the device's local year.
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int currentYear = instance.get(Calendar.YEAR);   //当期的年份
        // value must have at least eight characters, or substring throws. The parts stay strings,
        // so "20190305" gives "2019", "03" and "05" with leading zeros kept.
        final String[] dateParts={value.substring(0,4),value.substring(4,6),value.substring(6,8)};
        // 年份
        List<String> long_year = new ArrayList<>();
        // Twenty-five years are listed, from 24 years back through the current year inclusive.
        for (int i = currentYear - 24; i <= currentYear; i++) {  //从当前年份前推24年
            long_year.add("" + i);
        }

        TempPickerView year_pv = mRoot.findViewById(R.id.year_pv);
        setPickerData(year_pv, long_year,dateParts[0],new Function1<String[], Unit>() {
            @Override
            public Unit invoke(String[] selectCells) {
                dateParts[0] = selectCells[0];
                // A year change can change the month's length, so the day count is fetched again
                // for the new pair.
                int i = TimeUtil.getMaxday(dateParts[0], dateParts[1]);  //获取选择的月份的天数
                try{
                    // If the held day exceeds the new month's day count, for example 31 against
                    // 30, it falls back to "01". A non-numeric day is only logged and left as it
                    // is.
                    if(i<Integer.parseInt(dateParts[2])){
                        dateParts[2]="01";  //如果原始的天数大于选择的月份的天数，则重设为1号
                    }
                }catch (Exception  e){
                    e.printStackTrace();
                }
                // Refills the shared long_day list and reselects the held day, so the day picker
                // lists exactly getMaxday's count for the chosen year and month.
                fillDayPicker(dateParts[0],dateParts[1],long_day,day_pv,dateParts[2]);  //刷新天数选择器
                return null;
            }
        });

        // 月份
        List<String> long_month = new ArrayList<>();
        // Months are zero-padded to two digits so they match the substrings of value and the
        // yyyyMMdd output.
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                long_month.add("0" + i);
            } else {
                long_month.add("" + i);
            }

        }
        TempPickerView month_pv = mRoot.findViewById(R.id.month_pv);
        setPickerData(month_pv, long_month,dateParts[1],new Function1<String[], Unit>() {
            @Override
            public Unit invoke(String[] selectCells) {
                dateParts[1] = selectCells[0];
                int i = TimeUtil.getMaxday(dateParts[0], dateParts[1]);  //获取选择的月份的天数
                try{
                    if(i<Integer.parseInt(dateParts[2])){
                        dateParts[2]="01"; //如果原始的天数大于选择的月份的天数，则重设为1号
                    }
                }catch (Exception  e){
                    e.printStackTrace();
                }
                fillDayPicker(dateParts[0],dateParts[1],long_day,day_pv,dateParts[2]);  //刷新天数选择器
                return null;
            }
        });

        // Fills long_day before setPickerData hands the same list to day_pv. Later fillDayPicker
        // calls from the year and month callbacks refill this list in place.
        fillDayPicker(dateParts[0],dateParts[1],long_day,day_pv,dateParts[2]);

        setPickerData(day_pv, long_day,dateParts[2],new Function1<String[], Unit>() {
            @Override
            public Unit invoke(String[] selectCells) {
                dateParts[2] = selectCells[0];
                return null;
            }
        });

        mRoot.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports "0" rather than a date.
                if (cancelListener != null) cancelListener.onClick(v, "0");
                dismiss();
            }
        });

        mRoot.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm joins the three parts, for example "2019" + "03" + "05" = "20190305".
                if (confirmListener != null) confirmListener.onClick(v, dateParts[0] + dateParts[1]
                        +dateParts[2]);
                dismiss();
            }
        });
        return mRoot;
    }

    /**
     * Type 5 shows two action rows plus a dismiss-only row. Action 1 calls the cancel listener
     * with "action_1", and action 2 calls the confirm listener with "action_2". The row texts come
     * from the fields title and content, not from the same-named parameters, and an empty one
     * keeps the layout's label.
     */
    private View createHandleView(LayoutInflater factory, String title, String content,
                                  final DialogClickListener cancelListener,
                                  final DialogClickListener confirmListener) {
        View mRoot = factory.inflate(R.layout.selector_dialog_handle, null);//selector_dialog_handle
        TextView action1 =  mRoot.findViewById(R.id.tv_action_1);
        TextView action2 =  mRoot.findViewById(R.id.tv_action_2);
        // Colour 0 is the builder default, so an unset colour leaves the layout's text colour.
        if(action1Color!=0)
            action1.setTextColor(action1Color);
        if(action2Color!=0)
            action2.setTextColor(action2Color);
        if (!TextUtils.isEmpty(this.title)) {
            action1.setText(this.title);
        }
        if (!TextUtils.isEmpty(this.content)) {
            action2.setText(this.content);
        }

        action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) cancelListener.onClick(v, "action_1");
                dismiss();
            }
        });

        action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) confirmListener.onClick(v, "action_2");
                dismiss();
            }
        });
        // layout_cancle only dismisses and calls neither listener.
        mRoot.findViewById(R.id.layout_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return mRoot;
    }
    /**
     * Picks the body by type, then sets window gravity and width. Each create method reads the
     * instance fields, so this must run after the constructor has copied them all.
     */
    private void buildView() {
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View View = null;
        if (type == 1) { // 周选择
            View = createWeekView(factory, value, true, cancelListener, confirmListener);
        } else if (type == 2) { // 单列选择
            View = createPickerView(factory, value, title, index, cancelListener, confirmListener);
        } else if (type == 3) { // 输入框
            View = createInputView(factory, title, hint, maxLength, cancelListener, confirmListener);
        } else if (type == 4) { // 提醒信息
            View = createRemindView(factory);
        } else if (type == 5) { // 操作选项
            View = createHandleView(factory, title, content, cancelListener, confirmListener);
        }else if (type == 6) { // 带单位的选择
            View = createMinsView(factory);
        }else if (type == 7) { // 生日
            View = createBirthView(factory);
        }else if (type == 8) { // 整数和小数两列
            View = createTwoColumnView(factory);
        }

        Window window = getWindow();
        // Cleared decor padding plus MATCH_PARENT width let the content span the full window
        // width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // getAttributes returns the window's own parameter object, which is edited in place and
        // then passed to onWindowAttributesChanged.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 输入框和提醒信息居中，其余在底部
        if (type == 3 || type == 4) {
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
        }

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        onWindowAttributesChanged(layoutParams);

        setTouchOutsideCancelable(cancelableOnTouchOutside);

        setContentView(View);
    }

    /**
     * 按年月刷新天数选择器
     */
    private void fillDayPicker(String value_y, String value_m, final List<String> long_day, TempPickerView dayTv,final String dayValue) {
        // Clears and refills the caller's list in place, zero-padded to two digits; for example,
        // 30 days gives "01" through "30". setDate then receives dayValue as the only selection
        // and one empty unit label.
        long_day.clear();
        int days = TimeUtil.getMaxday(value_y,value_m);  //获取选择的月份的天数
        for (int i = 1; i < days+1; i++) {   //天数
            if (i < 10) {
                long_day.add("0" + i);
            } else {
                long_day.add("" + i);
            }
        }
        ArrayList<String> single=new ArrayList<String>();
        single.add(dayValue);
        ArrayList<String> units=new ArrayList<String>();
        units.add("");
        dayTv.setDate(long_day,units,single);
    }


    /**
     * Wraps the single initial value and one empty unit label in lists for TempPickerView.setDate.
     * The listener is installed before the data is set.
     */
    private void setPickerData(TempPickerView cm, List<String> data,String value,Function1 listener) {
        ArrayList<String> single=new ArrayList<String>();
        single.add(value);
        ArrayList<String> units=new ArrayList<String>();
        units.add("");
        cm.setListener(listener);
        cm.setDate(data,units,single);
    }
    /**
     * 设置自定义选择器的样式、数据和监听
     */
    private void setCustomPickerData(CustomerPickerView cm, List<String> data, String value, CustomerPickerView.OnSelectListener onSelectListener) {
        // Every CustomerPickerView here gets the same fixed text size, selected colour and margin
        // alpha. A null data list is replaced by an empty one.
        cm.setmMaxTextSize(60);
        cm.setSelectTextColor(0);
        cm.setMarginAlphaValue(3.8f,"H");
        cm.setData(data == null ? new ArrayList<>() : data);
        cm.setOnSelectListener(onSelectListener);
        // The selection is applied last, after the data and the listener are in place.
        cm.setSelected(value);
    }

    /**
     * Toggles a weekday flag: "1" becomes "0", and anything else, including "0", becomes "1". The
     * icon is then redrawn from the new value.
     */
    private String flipWeekValue(String value, ImageView week) {
        value = value.equals("1") ? "0" : "1";
        CalendarHelper.setSelectedIcon(Integer.parseInt(value), week);
        return value;
    }

    /**
     * buildView calls this with cancelableOnTouchOutside.
     */
    public void setTouchOutsideCancelable(boolean value){
        setCanceledOnTouchOutside(value);
    }

    /**
     * Lets Dialog handle the key first, then returns cancelableOnBack as the handled result for
     * every key code, whatever super returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        return cancelableOnBack;
    }

    /**
     * All fields are copied from the builder before buildView runs, because every create method
     * reads them. Builder booleans and ints default to false and 0 unless their setters are
     * called. This overrides the field initialisers here, such as cancelableOnTouchOutside = true,
     * except that a maxLength of 0 keeps the default of 70.
     */
    private PickerDialog2(Builder builder) {
        // The dialog is created with the builder's context and the Theme_DataSheet style.
        super(Builder.getContext(builder), R.style.Theme_DataSheet);
        context = Builder.getContext(builder);
        type = Builder.getType(builder);
        title = Builder.getTitle(builder);
        unit = Builder.getUnit(builder);
        items = Builder.getItems(builder);
        value = Builder.getValue(builder);
        cancelListener = Builder.getCancelListener(builder);
        confirmListener = Builder.getConfirmListener(builder);
        hint = Builder.getHint(builder);
        if (Builder.getMaxLength(builder) > 0) maxLength = Builder.getMaxLength(builder);
        content = Builder.getContent(builder);
        index = Builder.getIndex(builder);
        // topButtons and hideCancel are read directly from the builder's public fields instead of
        // through static accessors.
        topButtons=builder.topButtons;
        cancelText=Builder.getCancelText(builder);
        confirmText=Builder.getConfirmText(builder);
        this.cancelableOnTouchOutside=Builder.getCancelableOnTouchOutside(builder);
        this.cancelableOnBack=Builder.getCancelableOnBack(builder);
        this.action1Color=Builder.getAction1Color(builder);
        this.action2Color=Builder.getAction2Color(builder);
        this.hideCancel=builder.hideCancel;
        buildView();
    }

    /**
     * Collects settings through chained setters; build() creates the dialog, which builds its view
     * immediately. Fields without a setter here keep null, 0 or false, while topButtons and
     * hideCancel are public and can be assigned directly.
     */
    public static class Builder {
        private final Context context;
        private int type;
        private String title;
        private String unit;
        private List items;
        private String value;
        private DialogClickListener cancelListener;
        private DialogClickListener confirmListener;
        private String hint;
        private int maxLength;
        private String content;
        private int index;
        public boolean topButtons;
        private String cancelText;
        private String confirmText;
        /**
         * Defaults to false, so unless the setter is called, outside touches do not cancel the
         * dialog.
         */
        private boolean cancelableOnTouchOutside;
        /**
         * Defaults to false, which makes onKeyDown return false unless the setter is called.
         */
        private boolean cancelableOnBack;
        private int action1Color;
        private int action2Color;
        public boolean hideCancel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTopButtons(boolean topButtons) {
            this.topButtons = topButtons;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setCancelListener(final DialogClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setConfirmListener(final DialogClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }
        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }
        public Builder setAction2Color(int action2Color) {
            this.action2Color = action2Color;
            return this;
        }
        public Builder setCancelableOnTouchOutside(boolean cancelable){
            cancelableOnTouchOutside=cancelable;
            return this;
        }
        public Builder setCancelableOnBack(boolean cancelable){
            cancelableOnBack=cancelable;
            return this;
        }
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }
        public PickerDialog2 build() {
            return new PickerDialog2(this);
        }

        /**
         * These static accessors let the dialog constructor read the builder's private fields.
         */
        static Context getContext(Builder builder) {
            return builder.context;
        }

        static int getType(Builder builder) {
            return builder.type;
        }

        static String getTitle(Builder builder) {
            return builder.title;
        }

        static String getValue(Builder builder) {
            return builder.value;
        }

        static DialogClickListener getCancelListener(Builder builder) {
            return builder.cancelListener;
        }

        static DialogClickListener getConfirmListener(Builder builder) {
            return builder.confirmListener;
        }
        static String getContent(Builder builder) {
            return builder.content;
        }


        static int getIndex(Builder builder) {
            return builder.index;
        }
        static String getHint(Builder builder) {
            return builder.hint;
        }
        static boolean getCancelableOnTouchOutside(Builder builder) {
            return builder.cancelableOnTouchOutside;
        }
        static boolean getCancelableOnBack(Builder builder) {
            return builder.cancelableOnBack;
        }


        static int getMaxLength(Builder builder) {
            return builder.maxLength;
        }
        static String getConfirmText(Builder builder) {
            return builder.confirmText;
        }
        static int getAction1Color(Builder builder) {
            return builder.action1Color;
        }
        static int getAction2Color(Builder builder) {
            return builder.action2Color;
        }
        static String getCancelText(Builder builder) {
            return builder.cancelText;
        }
        static String getUnit(Builder builder) {
            return builder.unit;
        }
        static List getItems(Builder builder) {
            return builder.items;
        }
    }
}
