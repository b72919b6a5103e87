/*
 * Lists individual sport records and picks one of two row layouts from each item's test flag.
 * Normal workouts show an icon, title, value with unit, duration, calories and day. Test records
 * show a test title, a count or time value and a colored evaluation label. Type codes drive icon,
 * title and unit through separate switch tables, so a new sport type needs an entry in each.
 * Tapping either kind of row opens SportRecordDetailActivity with the record's type, id, test flag
 * and test content as extras.
 */
package com.evdevan.xun.sportsV3.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.sportsV3.activitys.SportRecordDetailActivity;
import com.evdevan.xun.sportsV3.beans.SportRecordSummeryItem;
import com.evdevan.xun.sportsV3.viewholders.SportRecordSummeryItemHolder;
import com.evdevan.xun.sportsV3.viewholders.SportRecordSummeryTestItemHolder;
import com.evdevan.xun.utils.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SportRecordSummeryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List dataList;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder. They are static but not final, so all three rely on their current values.
     */
    public static int viewTypeNormal = 0;
    public static int viewTypeTest = 1;

    public SportRecordSummeryListAdapter(Context con, List datas) {
        context = con;
        dataList = datas;

    }

    /**
     * The holder is cast using the same view type that onCreateViewHolder used to build it, so
     * each branch gets the holder class it expects. The calories text comes from a formatted
     * string resource with getCalories() as its argument.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SportRecordSummeryItem bean = (SportRecordSummeryItem) dataList.get(position);
        int viewType = getItemViewType(position);
        LogUtil.e("SportRecordSummeryListAdapter onBindViewHolder viewType = "+viewType);
        if(viewType == viewTypeNormal){
            SportRecordSummeryItemHolder myHolder = (SportRecordSummeryItemHolder)holder;
            myHolder.iconView.setImageResource(iconForType(bean.getType()));
            myHolder.nameView.setText(titleForType(bean.getType()));
            myHolder.valueView.setText(bean.getContent());
            myHolder.unitView.setText(unitForType(bean.getType()));
            myHolder.durationView.setText(formatDuration(bean.getDuration()));
            myHolder.caloriesView.setText(context.getString(R.string.health_monitor_step_setting_cal_unit, bean.getCalories()));
            myHolder.dayView.setText(formatDate(bean.getTime()));
        }else{
            SportRecordSummeryTestItemHolder myHolder = (SportRecordSummeryTestItemHolder)holder;
            myHolder.iconView.setImageResource(R.drawable.icon_sport_test);
            myHolder.nameView.setText(testTitle(bean.getTestContent()));
            bindTestValue(myHolder.valueIcon, myHolder.valueView, bean);
            styleEvaluation(myHolder.evaluateView, bean.getEvaluate());
            myHolder.timeView.setText(formatDate(bean.getTime()));
        }
        // The listener captures this position's bean and is replaced on every bind, so a recycled
        // row opens the record it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SportRecordDetailActivity.class);
                intent.putExtra("record_type", bean.getType());
                intent.putExtra("id", bean.getId());
                intent.putExtra("is_test", bean.isTest());
                intent.putExtra("test_content",bean.getTestContent());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Any view type other than viewTypeNormal gets the test layout and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == viewTypeNormal){
            View view = LayoutInflater.from(context).inflate(R.layout.sport_record_summery_single_item_ly, parent, false);
            return new SportRecordSummeryItemHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.sport_record_summery_single_item_test_ly, parent, false);
            return new SportRecordSummeryTestItemHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Takes the given list reference as the new data and redraws every row, because no finer
     * change information is passed in.
     */
    public void setDataList(List datas){
        dataList = datas;
        notifyDataSetChanged();
    }

    /**
     * A record is drawn as a test row only when its isTest flag is set; its sport type plays no
     * part in the choice.
     */
    @Override
    public int getItemViewType(int position) {
        SportRecordSummeryItem bean = (SportRecordSummeryItem) dataList.get(position);
        if(bean.isTest()){
            return viewTypeTest;
        }
        return viewTypeNormal;
    }

    /**
     * Types 107 and 120 share the table tennis icon. Unknown types fall back to the running icon
     * that type 5 also uses.
     */
    private int iconForType(int type) {
        switch (type) {
            case 6:
                return R.drawable.icon_rope;
            case 5:
                return R.drawable.icon_run;
            case 11:
                return R.drawable.icon_situp;
            case 8:
                return R.drawable.icon_ride;
            case 9:
                return R.drawable.icon_walk;
            case 101:
                return R.drawable.icon_badmintion;
            case 102:
                return R.drawable.icon_basket;
            case 103:
                return R.drawable.icon_football;
            case 104:
                return R.drawable.motion_run_11;
            case 105:
                return R.drawable.motion_run_12;
            case 106:
                return R.drawable.motion_run_13;
            case 107:
            case 120:
                return R.drawable.icon_table_tennis;
            case 108:
                return R.drawable.icon_takewondo;
            case 109:
                return R.drawable.icon_hula;
            case 110:
                return R.drawable.motion_run_new_110;
            case 111:
                return R.drawable.motion_run_new_111;
            case 112:
                return R.drawable.motion_run_new_112;
            case 113:
                return R.drawable.motion_run_new_113;
            case 114:
                return R.drawable.motion_run_new_114;
            case 115:
                return R.drawable.motion_run_new_115;
            case 116:
                return R.drawable.motion_run_new_116;
            case 117:
                return R.drawable.motion_run_new_117;
            case 118:
                return R.drawable.icon_kongfu;
            case 119:
                return R.drawable.motion_run_new_119;
            case 121:
                return R.drawable.motion_run_new_121;
            case 122:
                return R.drawable.icon_ice_skating;
            case 123:
                return R.drawable.motion_run_new_123;
            case 124:
                return R.drawable.motion_run_new_124;
            case 125:
                return R.drawable.icon_ski;
            case 126:
                return R.drawable.icon_skate;
            case 127:
                return R.drawable.icon_areobic_exercise;
            case 128:
                return R.drawable.icon_street_dance;
            default:
                return R.drawable.icon_run;
        }
    }

    /**
     * Unknown types get the generic title resource motion_type_7 instead of failing.
     */
    private String titleForType(int type) {
        switch (type) {
            case 5:
                return context.getString(R.string.sport_steps_running_hint0);
            case 6:
                return context.getString(R.string.motion_type_3);
            case 11:
                return context.getString(R.string.motion_type_4);
            case 8:
                return context.getString(R.string.motion_type_6);
            case 9:
                return context.getString(R.string.sport_motion_type_walk);
            case 101:
                return context.getString(R.string.motion_fun_8);
            case 102:
                return context.getString(R.string.motion_fun_9);
            case 103:
                return context.getString(R.string.motion_fun_10);
            case 104:
                return context.getString(R.string.motion_fun_11);
            case 105:
                return context.getString(R.string.motion_fun_12);
            case 106:
                return context.getString(R.string.motion_fun_13);
            case 107:
                return context.getString(R.string.motion_fun_new_07);
            case 108:
                return context.getString(R.string.motion_fun_new_08);
            case 109:
                return context.getString(R.string.motion_fun_new_09);
            case 110:
                return context.getString(R.string.motion_fun_new_10);
            case 111:
                return context.getString(R.string.motion_fun_new_11);
            case 112:
                return context.getString(R.string.motion_fun_new_12);
            case 113:
                return context.getString(R.string.motion_fun_new_13);
            case 114:
                return context.getString(R.string.motion_fun_new_14);
            case 115:
                return context.getString(R.string.motion_fun_new_15);
            case 116:
                return context.getString(R.string.motion_fun_new_16);
            case 117:
                return context.getString(R.string.motion_fun_new_17);
            case 118:
                return context.getString(R.string.motion_fun_new_18);
            case 119:
                return context.getString(R.string.motion_fun_new_19);
            case 120:
                return context.getString(R.string.motion_fun_new_20);
            case 121:
                return context.getString(R.string.motion_fun_new_21);
            case 122:
                return context.getString(R.string.motion_fun_new_22);
            case 123:
                return context.getString(R.string.motion_fun_new_23);
            case 124:
                return context.getString(R.string.motion_fun_new_24);
            case 125:
                return context.getString(R.string.motion_fun_new_25);
            case 126:
                return context.getString(R.string.motion_fun_new_26);
            case 127:
                return context.getString(R.string.motion_fun_new_27);
            case 128:
                return context.getString(R.string.motion_fun_new_28);
            default:
                return context.getString(R.string.motion_type_7);
        }
    }

    /**
     * Turns a whole number of seconds, given as text, into zero-padded HH:MM:SS. For 3725: 3725 /
     * 3600 = 1 hour, (3725 / 60) % 60 = 2 minutes and 3725 % 60 = 5 seconds, giving "01:02:05".
     * Hours do not wrap at 24 and can grow past two digits, so 360000 gives "100:00:00". Text that
     * is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    private String formatDuration(String duration) {
        int total = Integer.parseInt(duration);
        int hours = total / 3600;
        int minutes = (total / 60) % 60;
        int seconds = total % 60;
        String h = (hours >= 10) ? String.valueOf(hours) : ("0" + hours);
        String m = (minutes >= 10) ? String.valueOf(minutes) : ("0" + minutes);
        String s = (seconds >= 10) ? String.valueOf(seconds) : ("0" + seconds);
        return h + ":" + m + ":" + s;
    }

    /**
     * Counted sports (types 6 and 11) use the rope jump unit, and distance sports 5, 8 and 9 use
     * kilometers. Every other type shows an empty unit.
     */
    private String unitForType(int type) {
        switch (type) {
            case 6:
            case 11:
                return context.getString(R.string.sport_rope_jump_unit);
            case 5:
            case 8:
            case 9:
                return context.getString(R.string.unit_kilometer);
            default:
                return "";
        }
    }

    /**
     * Test codes "0" to "4" each pick a specific test title, and any other code gets the generic
     * one. A null testContent throws at the first equals call.
     */
    private String testTitle(String testContent) {
        if (testContent.equals("0")) {
            return context.getString(R.string.sport_type_800_test);
        }
        if (testContent.equals("1")) {
            return context.getString(R.string.motion_target_0);
        }
        if (testContent.equals("2")) {
            return context.getString(R.string.motion_target_1);
        }
        if (testContent.equals("3")) {
            return context.getString(R.string.sport_report_test_four_minute_rope);
        }
        if (testContent.equals("4")) {
            return context.getString(R.string.motion_target_2);
        }
        return context.getString(R.string.sport_type_other_test);
    }

    /**
     * Record times are compact timestamps down to milliseconds, parsed in the default locale and
     * shown as month/day only. A time that does not parse is rethrown unchecked, which stops the
     * bind rather than showing a blank date.
     */
    private String formatDate(String time) {
        DateFormat sourceFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        DateFormat targetFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        try {
            return targetFormat.format(sourceFormat.parse(time));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The evaluation text is compared with four localized rating strings, so it is colored only
     * when it matches the wording of the current resources. When none matches, the background and
     * text color keep whatever the view already had; the text itself is always set.
     */
    private void styleEvaluation(TextView evaluateView, String evaluate) {
        if (evaluate.equals(context.getString(R.string.motion_record_tx_0))) {
            evaluateView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_sport_record_evaluate_green));
            evaluateView.setTextColor(context.getResources().getColor(R.color.sport_record_evaluate_green));
        } else if (evaluate.equals(context.getString(R.string.motion_record_tx_1))) {
            evaluateView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_sport_record_evaluate_yellow));
            evaluateView.setTextColor(context.getResources().getColor(R.color.sport_record_evaluate_yellow));
        } else if (evaluate.equals(context.getString(R.string.motion_record_tx_2))) {
            evaluateView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_sport_record_evaluate_orange));
            evaluateView.setTextColor(context.getResources().getColor(R.color.sport_record_evaluate_orange));
        } else if (evaluate.equals(context.getString(R.string.motion_record_tx_3))) {
            evaluateView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_sport_record_evaluate_red));
            evaluateView.setTextColor(context.getResources().getColor(R.color.sport_record_evaluate_red));
        }
        evaluateView.setText(evaluate);
    }

    /**
     * Count-based tests (types 6 and 11) show the raw count plus the rope jump unit with a times
     * icon. Every other test treats its content as seconds, shows it through formatDuration and
     * uses a duration icon.
     */
    private void bindTestValue(ImageView unitIcon, TextView valueView, SportRecordSummeryItem item) {
        int type = item.getType();
        String content = item.getContent();
        if (type == 6 || type == 11) {
            valueView.setText(content + context.getString(R.string.sport_rope_jump_unit));
            unitIcon.setImageResource(R.drawable.sport_record_times_unit);
        } else {
            valueView.setText(formatDuration(content));
            unitIcon.setImageResource(R.drawable.icon_sport_record_dura);
        }
    }
}
