package com.evdevan.xun.focustime;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.CommonUtil;
import com.evdevan.xun.utils.StatusBarUtil;
import com.welderex.wear.ToastUtil2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Edits one focus period. Extra "mode": 0 adds a new one, 1 edits "edit_item". Answers
 * result 10 with "edit_result" (the period) or, on delete, 11 with "del_result".
 */
public class FocusTimeSettingActivity extends NormalAppCompatActivity {
    private static final int REQUEST_DAYS = 1;
    private FocusTimeBean bean;
    private EditText nameEdit;
    private TextView startView;
    private TextView endView;
    private TextView daysView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_time_setting);
        StatusBarUtil.setStatusBarColor(this, R.color.transparent);
        int mode = getIntent().getIntExtra("mode", 0);
        if (mode == 1) {
            bean = (FocusTimeBean) getIntent().getSerializableExtra("edit_item");
        }
        if (bean == null) {
            mode = 0;
            String id = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
            bean = new FocusTimeBean("", 0, "08", "00", "11", "30", "0111110", "1", id);
        }
        nameEdit = findViewById(R.id.et_focus_name);
        startView = findViewById(R.id.tv_focus_start);
        endView = findViewById(R.id.tv_focus_end);
        daysView = findViewById(R.id.tv_focus_days);
        Button deleteButton = findViewById(R.id.btn_focus_delete);
        nameEdit.setText(bean.getName());
        updateViews();

        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        startView.setOnClickListener(v -> pickTime(true));
        endView.setOnClickListener(v -> pickTime(false));
        daysView.setOnClickListener(v -> {
            Intent intent = new Intent(this, FocusTimeWeekSettingActivity.class);
            intent.putExtra("days", bean.days);
            startActivityForResult(intent, REQUEST_DAYS);
        });
        deleteButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(v -> {
            setResult(11, new Intent().putExtra("del_result", bean));
            finish();
        });
        findViewById(R.id.btn_focus_save).setOnClickListener(v -> {
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil2.showToast(this, getString(R.string.focustime_name_empty));
                return;
            }
            bean.setName(name);
            setResult(10, new Intent().putExtra("edit_result", bean));
            finish();
        });
    }

    private void updateViews() {
        startView.setText(bean.starthour + ":" + bean.startmin);
        endView.setText(bean.endhour + ":" + bean.endmin);
        daysView.setText(CommonUtil.getRepeatWeeksFromSunday(this, bean.days));
    }

    private void pickTime(final boolean start) {
        int hour = Integer.parseInt(start ? bean.starthour : bean.endhour);
        int minute = Integer.parseInt(start ? bean.startmin : bean.endmin);
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int h, int m) {
                String hh = String.format(Locale.US, "%02d", h);
                String mm = String.format(Locale.US, "%02d", m);
                if (start) {
                    bean.starthour = hh;
                    bean.startmin = mm;
                } else {
                    bean.endhour = hh;
                    bean.endmin = mm;
                }
                updateViews();
            }
        }, hour, minute, true).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DAYS && resultCode == 2 && data != null) {
            bean.days = data.getStringExtra("days");
            updateViews();
        }
    }
}
