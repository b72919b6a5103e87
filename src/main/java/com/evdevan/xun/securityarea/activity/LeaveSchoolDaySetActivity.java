/*
 * Lets the user pick weekdays as a seven-character 0/1 string, with index 0 mapped to the Monday
 * views, and returns the result to the caller. The "mDays" and "day" extras together set each
 * day's starting look, and disabled days can't be toggled. Taps change only selectedDays. Save
 * rebuilds the strings and returns them through setResult unless no day is chosen.
 */
package com.evdevan.xun.securityarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.utils.LogUtil;

import java.util.Arrays;

public class LeaveSchoolDaySetActivity extends NormalActivity implements View.OnClickListener {

    /**
     * One character per day from "mDays"; read once in initData and, when listSize is positive,
     * sent back reassembled and unchanged.
     */
    private String[] savedDays = new String[7];
    /**
     * One character per day from "day"; toggled by taps and joined into the returned "day" string.
     */
    private String[] selectedDays = new String[7];

    private String daysText;
    private String dayRepeat;

    private ImageButton backButton;
    private Button saveButton;
    private ImageView monIcon, tuesIcon, wedIcon, thusIcon, friIcon, satIcon, sunIcon;
    private ConstraintLayout monLayout, tuesLayout, wedLayout, thusLayout, friLayout, satLayout, sunLayout;

    /**
     * Count of existing entries passed by the caller; it decides which string is returned as
     * "mDays".
     */
    private int listSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_school_day_set);

        // Both extras must be strings of at least seven characters, because initData reads one
        // character per day by substring.
        daysText = getIntent().getStringExtra("mDays");
        dayRepeat = getIntent().getStringExtra("day");
        listSize = getIntent().getIntExtra("list_size", 0);

        initViews();
        bindClickListeners();
        // Order matters: binding listeners makes each layout clickable, and initData then makes
        // disabled days unclickable, so reversing the two would reopen those days.
        initData();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        monLayout.setOnClickListener(this);
        tuesLayout.setOnClickListener(this);
        wedLayout.setOnClickListener(this);
        thusLayout.setOnClickListener(this);
        friLayout.setOnClickListener(this);
        satLayout.setOnClickListener(this);
        sunLayout.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.iv_title_back);
        saveButton = (Button) findViewById(R.id.btn_save);
        monIcon = (ImageView) findViewById(R.id.iv_week_1);
        tuesIcon = (ImageView) findViewById(R.id.iv_week_2);
        wedIcon = (ImageView) findViewById(R.id.iv_week_3);
        thusIcon = (ImageView) findViewById(R.id.iv_week_4);
        friIcon = (ImageView) findViewById(R.id.iv_week_5);
        satIcon = (ImageView) findViewById(R.id.iv_week_6);
        sunIcon = (ImageView) findViewById(R.id.iv_week_7);
        monLayout = (ConstraintLayout) findViewById(R.id.cl_mon);
        tuesLayout = (ConstraintLayout) findViewById(R.id.cl_tues);
        wedLayout = (ConstraintLayout) findViewById(R.id.cl_wed);
        thusLayout = (ConstraintLayout) findViewById(R.id.cl_thus);
        friLayout = (ConstraintLayout) findViewById(R.id.cl_fri);
        satLayout = (ConstraintLayout) findViewById(R.id.cl_sat);
        sunLayout = (ConstraintLayout) findViewById(R.id.cl_sun);
    }

    private void initData() {

        for (int i = 0; i < 7; i++) {

            savedDays[i] = daysText.substring(i, i + 1);

            selectedDays[i] = dayRepeat.substring(i, i + 1);

            // Example: mDays "1100000" with day "1000000" gives Monday selected, Tuesday disabled
            // and the rest unselected; characters other than 0 or 1 leave a day at its layout
            // default.
            if (savedDays[i].equals("0")) {
                applyDayState(i, 0);
            } else if (savedDays[i].equals("1") && selectedDays[i].equals("1")) {
                applyDayState(i, 1);
            } else if (savedDays[i].equals("1") && selectedDays[i].equals("0")) {
                applyDayState(i, 2);
            }
        }

        LogUtil.e("DaySet mDayArray=" + Arrays.toString(savedDays));
        LogUtil.e("DaySet dayArray=" + Arrays.toString(selectedDays));
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == saveButton) {

            dayRepeat = selectedDays[0] + selectedDays[1] + selectedDays[2] + selectedDays[3] + selectedDays[4] + selectedDays[5] + selectedDays[6];

            // With no existing entries, mDays becomes the new selection, so "1010000" is returned
            // as both extras; otherwise the original mDays is returned.
            if (listSize <= 0) {
                daysText = dayRepeat;
            } else {
                daysText = savedDays[0] + savedDays[1] + savedDays[2] + savedDays[3] + savedDays[4] + savedDays[5] + savedDays[6];
            }

            // Checked before setResult, so an empty selection returns nothing and the screen stays
            // open.
            if (dayRepeat.equals("0000000")) {
                ToastUtil2.show(this, getString(R.string.day_repeat_empty_tips));
                return;
            }
            Toast.makeText(getApplicationContext(), getString(R.string.save_successs), Toast.LENGTH_SHORT).show();
            Intent intent = getIntent();
            intent.putExtra("day", dayRepeat);
            intent.putExtra("mDays", daysText);
            // The caller's own intent is reused, so it keeps its other extras such as list_size;
            // -1 is Activity.RESULT_OK.
            setResult(-1, intent);
            finish();

        } else if (v == monLayout) {
            // Disabled days never reach these branches because their layouts are not clickable;
            // each branch flips both the icon and the stored character.
            if (selectedDays[0].equals("1")) {
                monIcon.setSelected(false);
                selectedDays[0] = "0";
            } else {
                monIcon.setSelected(true);
                selectedDays[0] = "1";
            }
        } else if (v == tuesLayout) {
            if (selectedDays[1].equals("1")) {
                tuesIcon.setSelected(false);
                selectedDays[1] = "0";
            } else {
                tuesIcon.setSelected(true);
                selectedDays[1] = "1";
            }
        } else if (v == wedLayout) {
            if (selectedDays[2].equals("1")) {
                wedIcon.setSelected(false);
                selectedDays[2] = "0";
            } else {
                wedIcon.setSelected(true);
                selectedDays[2] = "1";
            }
        } else if (v == thusLayout) {
            if (selectedDays[3].equals("1")) {
                thusIcon.setSelected(false);
                selectedDays[3] = "0";
            } else {
                thusIcon.setSelected(true);
                selectedDays[3] = "1";
            }
        } else if (v == friLayout) {
            if (selectedDays[4].equals("1")) {
                friIcon.setSelected(false);
                selectedDays[4] = "0";
            } else {
                friIcon.setSelected(true);
                selectedDays[4] = "1";
            }
        } else if (v == satLayout) {
            if (selectedDays[5].equals("1")) {
                satIcon.setSelected(false);
                selectedDays[5] = "0";
            } else {
                satIcon.setSelected(true);
                selectedDays[5] = "1";
            }
        } else if (v == sunLayout) {
            if (selectedDays[6].equals("1")) {
                sunIcon.setSelected(false);
                selectedDays[6] = "0";
            } else {
                sunIcon.setSelected(true);
                selectedDays[6] = "1";
            }
        }
    }

    /**
     * Indexes 0 to 6 map to Monday through Sunday views; any other index is ignored.
     */
    private void applyDayState(int index, int state) {

        if (index == 0) {
            applyIconState(state, monIcon, monLayout);
        } else if (index == 1) {
            applyIconState(state, tuesIcon, tuesLayout);
        } else if (index == 2) {
            applyIconState(state, wedIcon, wedLayout);
        } else if (index == 3) {
            applyIconState(state, thusIcon, thusLayout);
        } else if (index == 4) {
            applyIconState(state, friIcon, friLayout);
        } else if (index == 5) {
            applyIconState(state, satIcon, satLayout);
        } else if (index == 6) {
            applyIconState(state, sunIcon, sunLayout);
        }
    }

    // state 0: unselected, 1: selected, 2: disabled and not clickable
    private void applyIconState(int state, ImageView view, ConstraintLayout layout) {

        if (state == 0) {
            view.setSelected(false);
        } else if (state == 1) {
            view.setSelected(true);
        } else if (state == 2) {
            // Disabling leaves the selected flag unchanged, so the icon keeps its layout default.
            view.setEnabled(false);
            layout.setClickable(false);
        }
    }
}
