package com.evdevan.xun.motion.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.sportsV3.adapters.SportRecordSummeryListAdapter;
import com.welderex.wear.ResultCallback4;
import com.welderex.wear.SportRecordCloud;
import com.welderex.wear.SportRecordGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's sport records, newest month first, as one list; "no data" when there are none.
 * Tapping the title folds the list away or shows it again.
 */
public class MotionSportRecordActivity extends NormalAppCompatActivity {
    public TextView mTvTitle;
    public ImageView mIndicator;
    public RecyclerView mLayoutInfoRecyc;
    public View mTitleBg;
    public Group mGroupNoData;

    private final List records = new ArrayList();
    private SportRecordSummeryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_sport_record);
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.motion_sport_record);
        mLayoutInfoRecyc.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SportRecordSummeryListAdapter(this, records);
        mLayoutInfoRecyc.setAdapter(adapter);
        mGroupNoData.setVisibility(View.GONE);
        WatchData watch = getMyApp().getCurUser().getFocusWatch();
        // Same query as the sport record screen: all types (-100) from the start, no page limit.
        SportRecordCloud.fetchRecordsFromCloud(getMyApp(), watch.getEid(), getMyApp().getCurUser().getEid(), -100, 0, -1, new ResultCallback4() {
            @Override
            public void onResult(int resultCode, String jsonText) {
                final List items = new ArrayList();
                if (resultCode == 1) {
                    for (Object group : SportRecordCloud.parseRecordGroups(jsonText)) {
                        items.addAll(((SportRecordGroup) group).getItems());
                    }
                }
                runOnUiThread(() -> {
                    records.clear();
                    records.addAll(items);
                    adapter.notifyDataSetChanged();
                    mGroupNoData.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                });
            }
        });
    }

    public void onClickTitle() {
        boolean shown = mLayoutInfoRecyc.getVisibility() == View.VISIBLE;
        mLayoutInfoRecyc.setVisibility(shown ? View.GONE : View.VISIBLE);
        mIndicator.setRotation(shown ? 180f : 0f);
    }

    public void onClickToBack() {
        finish();
    }
}
