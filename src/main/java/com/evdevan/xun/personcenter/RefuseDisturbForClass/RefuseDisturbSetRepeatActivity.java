/*
 * Screen for choosing which of seven week days repeat. It receives a seven-character string of 0s
 * and 1s in the "repeat" extra, shows a check mark for each position holding 1, and flips a
 * position when its row is tapped. The repeat field is the only state: every tap rewrites it,
 * refreshes that day's mark and re-checks the save button. Saving returns the string under the
 * same extra but does nothing while no day is set.
 */
package com.evdevan.xun.personcenter.RefuseDisturbForClass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.LessonUtils;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;

public class RefuseDisturbSetRepeatActivity extends NormalActivity {

    /**
     * Day mask, where position n (1 to 7) belongs to mSelect n. If the extra is missing, this
     * stays null and the first equals call throws NullPointerException.
     */
    String repeat;

    @BindView(R.id.tv_save_info)
    TextView mTvSaveInfo;
    @BindView(R.id.iv_is_select_1)
    ImageView mSelect1;
    @BindView(R.id.iv_is_select_2)
    ImageView mSelect2;
    @BindView(R.id.iv_is_select_3)
    ImageView mSelect3;
    @BindView(R.id.iv_is_select_4)
    ImageView mSelect4;
    @BindView(R.id.iv_is_select_5)
    ImageView mSelect5;
    @BindView(R.id.iv_is_select_6)
    ImageView mSelect6;
    @BindView(R.id.iv_is_select_7)
    ImageView mSelect7;

    /**
     * All zeros means no day is chosen, so the save button gets the inactive background.
     */
    private void updateSaveButton() {
        if (repeat.equals("0000000")) {
            mTvSaveInfo.setBackgroundResource(R.drawable.rectangle_btn_no_save);
        } else {
            mTvSaveInfo.setBackgroundResource(R.drawable.rectangle_btn_save);
        }
    }

    private void loadRepeatFromIntent() {
        Intent intent = getIntent();
        repeat = intent.getStringExtra("repeat");
    }

    private void updateDayVisibility(int pos, View v) {
        if (LessonUtils.digitAt(repeat, pos).equals("1")) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Example: if day 3 is the only set day and it is tapped, digitAt returns "1" and that
     * position becomes "0". The mask then equals "0000000", so mSelect3 hides and the save button
     * turns inactive.
     */
    private void toggleDay(int pos, View v) {
        if (LessonUtils.digitAt(repeat, pos).equals("1")) {
            repeat = LessonUtils.replaceCharAt(repeat, pos, "0");
        } else {
            repeat = LessonUtils.replaceCharAt(repeat, pos, "1");
        }
        updateDayVisibility(pos, v);
        updateSaveButton();
    }

    private void initView() {
        updateDayVisibility(1, mSelect1);
        updateDayVisibility(2, mSelect2);
        updateDayVisibility(3, mSelect3);
        updateDayVisibility(4, mSelect4);
        updateDayVisibility(5, mSelect5);
        updateDayVisibility(6, mSelect6);
        updateDayVisibility(7, mSelect7);
        updateSaveButton();
    }

    @OnClick(R.id.iv_title_back)
    public void onActionBack() {
        finish();
    }


    @OnClick({R.id.view_week_onclick_1, R.id.view_week_onclick_2, R.id.view_week_onclick_3, R.id.view_week_onclick_4,
            R.id.view_week_onclick_5, R.id.view_week_onclick_6, R.id.view_week_onclick_7})
    public void onActionOnclickWeek(View view) {
        // Each row id maps to the position and check mark with the same number; any other id
        // matches no case and changes nothing.
        switch (view.getId()) {
            case R.id.view_week_onclick_1:
                toggleDay(1, mSelect1);
                break;
            case R.id.view_week_onclick_2:
                toggleDay(2, mSelect2);
                break;
            case R.id.view_week_onclick_3:
                toggleDay(3, mSelect3);
                break;
            case R.id.view_week_onclick_4:
                toggleDay(4, mSelect4);
                break;
            case R.id.view_week_onclick_5:
                toggleDay(5, mSelect5);
                break;
            case R.id.view_week_onclick_6:
                toggleDay(6, mSelect6);
                break;
            case R.id.view_week_onclick_7:
                toggleDay(7, mSelect7);
                break;
        }
    }

    @OnClick(R.id.tv_save_info)
    public void onActionSaveInfo() {
        // This matches the inactive button look: with no day chosen, a tap does nothing and the
        // screen stays open.
        if (repeat.equals("0000000")) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("repeat", repeat);
        setResult(0, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_disturb_set_repeat);
        // Bind the views first; loadRepeatFromIntent must also run before initView, which reads
        // repeat and the bound marks.
        ButterKnife.bind(this);
        loadRepeatFromIntent();
        initView();
    }


}
