/*
 * Lets the user choose which days of the week repeat, using a seven-character string of '0' and
 * '1' that arrives and leaves in the "days" extra. onCreate reads that string before initViews
 * builds one DayItem per day, with character 0 moved to the end of the list. Tapping a row flips
 * its checked flag. The save button rebuilds the string in the order it was received, shows a
 * toast and stays open if every day is unchecked, and otherwise finishes with result code 2.
 */
package com.evdevan.xun.focustime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class FocusTimeWeekSettingActivity extends NormalAppCompatActivity {
    /**
     * Starts with every day unchecked; onCreate overwrites it with the intent extra before
     * initViews reads it.
     */
    String days = "0000000";
    /**
     * Holds the days in display order: characters 1 to 6 of days first, then character 0. The
     * adapter shares this list by reference and changes its checked flags in place.
     */
    List<DayItem> dayItems;

    private void initViews() {
        View topBackView = findViewById(R.id.iv_back);
        topBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView rv_list = findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        dayItems = new ArrayList<>();
        // Maps week_fn_1 through week_fn_6 to characters 1 to 6. For example, with days "1010000"
        // only the second row is checked here, and the row added after the loop is checked from
        // character 0.
        for (int i = 1; i < 7; i++) {
            String dn = "week_fn_" + i;
            // Looks up the label resource by name at runtime, so the package argument has to match
            // the package that owns the string resources.
            int id = getResources().getIdentifier(dn, "string", "com.bralalor.client");
            boolean checked = days.substring(i, i + 1).equals("1");
            DayItem d = new DayItem(getString(id), checked);
            dayItems.add(d);
        }
//        周日
        DayItem d = new DayItem(getString(R.string.week_fn_7), days.charAt(0) == '1');
        dayItems.add(d);


        DayAdapter da = new DayAdapter(this, dayItems);
        rv_list.setAdapter(da);

        Button btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                StringBuilder sb = new StringBuilder();
                for (int i1 = 0; i1 < dayItems.size(); i1++) {
                    if (dayItems.get(i1).checked) {
                        sb.append(1);
                    } else sb.append(0);
                }
                // Moves the last row's flag (character 0 on input) back to the front. For example,
                // rows 0100001 become "1010000", which matches what was received.
                String days = sb.substring(6, 7) + sb.substring(0, 6);
                if (days.equals("0000000"))
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.guard_school_set_err_5));
                else {
                    intent.putExtra("days", days);
                    // The caller reads the "days" extra under result code 2.
                    setResult(2, intent);
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.save_successs));

                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_time_week_setting);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        // This has to run before initViews, which builds the rows from days.
        days = getIntent().getStringExtra("days");
        initViews();
    }

    static class DayItem {
        String text;
        boolean checked;

        public DayItem(String text, boolean checked) {
            this.text = text;
            this.checked = checked;
        }
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView check;

        public DayViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            check = itemView.findViewById(R.id.iv_check);
        }
    }

    class DayAdapter extends RecyclerView.Adapter {
        List<DayItem> items;
        Context context;

        public DayAdapter(Context context, List<DayItem> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.focustime_week_repeat_item_ly, parent, false);
            return new DayViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((DayViewHolder) holder, position);
        }

        public void bindItem(DayViewHolder holder, int position) {
            DayItem item = items.get(position);
            holder.title.setText(item.text);
            holder.check.setSelected(item.checked);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the shared DayItem is what lets the save button see the tap.
                    // Rebinding only this row refreshes the check icon's selected state.
                    item.checked = !item.checked;
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
