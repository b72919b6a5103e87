/*
 * Shows a one-time guide screen for the calendar feature with a full-screen background image.
 * Pressing the go button records a per-watch preference value and opens CalendarTypeActivity with
 * the first-time flag set, then closes the guide. Back just closes it.
 */
package com.evdevan.xun.CalendarTable.activitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.utils.StatusBarUtil;

public class CalendarGuideActivity extends NormalAppCompatActivity {
    @BindView(R.id.layout_content)
    public ConstraintLayout mBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_guide);
        // The content layout is drawn under a transparent status bar. The statusbar_seat view is
        // sized to the status bar's height so the content does not sit beneath it.
        StatusBarUtil.setFullScreenWithStatusbar(getWindow(), findViewById(R.id.layout_content));//设置透明状态栏
        StatusBarUtil.setStatusbarSeatHeight(this, findViewById(R.id.statusbar_seat), getResources().getColor(R.color.transparent));
        ButterKnife.bind(this);
        mBg.setBackgroundResource(R.drawable.calendar_guide);
    }

    @OnClick(R.id.iv_back)
    public void onActionBack() {
        finish();
    }

    @OnClick(R.id.calendar_guide_go)
    public void onActionNext() {
        // The key joins "calendar_first" with the focused watch's eid, so the stored value is kept
        // separately for each watch.
        getMyApp().setValue("calendar_first" + getMyApp().getCurUser().getFocusWatch().getEid(), false);
        Intent it = new Intent(CalendarGuideActivity.this, CalendarTypeActivity.class);
        it.putExtra("calendar_data", "");
        it.putExtra("calendar_first", true);
        startActivity(it);
        // Closing the guide removes it from the back stack, so returning from the type screen does
        // not show it again.
        finish();
    }
}
