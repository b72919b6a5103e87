/*
 * Lets the user pick the weekdays something repeats on. It reads a seven-digit "days" extra and
 * shows it through DaysRepeatAdapter. On save it returns the adapter's string as the "days" extra
 * with RESULT_OK, and the back button finishes without setting a result.
 */
package com.evdevan.xun.miCustomViews.daysRepeat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevan.xun.utils.ToastUtil;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.StatusBarUtil;

public class RepeatDaysActivity extends NormalAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repeat_days);
        StatusBarUtil.changeStatusBarColor(this , getResources().getColor(R.color.schedule_class_bg));

        String days = getIntent().getStringExtra("days");
        // A missing extra starts with every day unchecked.
        if (days == null){
            days = "0000000";
        }

        LogUtil.e("RepeatDaysActivity days ； " +days);

        RecyclerView recyclerView = findViewById(R.id.rv_list);
        // Declared final so the save listener can read its current state.
        final DaysRepeatAdapter adapter = new DaysRepeatAdapter(this , days);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button saveBtn = findViewById(R.id.btn_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All zeros means no day is chosen, so the screen shows an error toast and stays
                // open.
                if (adapter.toDaysString().equals("0000000")){
                    ToastUtil.showToast(RepeatDaysActivity.this, getString(R.string.guard_school_set_err_5));
                } else {
                    Intent intent = new Intent();
                    // Returns the same seven-digit format the screen received.
                    intent.putExtra("days" , adapter.toDaysString());
                    setResult(RESULT_OK ,intent );
                    finish();
                }
            }
        });

    }
}
