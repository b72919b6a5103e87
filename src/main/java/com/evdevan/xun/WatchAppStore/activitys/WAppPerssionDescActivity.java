/*
 * Lists the permissions of the app snapshot passed under "app_detail_info" in a vertical
 * RecyclerView, with a fixed gap under each row and a back button that closes the screen.
 */
package com.evdevan.xun.WatchAppStore.activitys;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.WatchAppStore.V2.adapters.WAppPerssionV2Adapter;
import com.evdevan.xun.WatchAppStore.netrequest.beans.WAppInfoSnapShot;
import com.evdevan.xun.activitys.NormalActivity;

public class WAppPerssionDescActivity extends NormalActivity {

    /**
     * Sets only the bottom offset, so each row, the last one included, gets the same gap below it
     * and no other margin.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int bottomSpace;

        public SpacesItemDecoration(int bottomSpace) {
            this.bottomSpace = bottomSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = bottomSpace;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wapp_perssion_desc);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WAppInfoSnapShot appInfo = getIntent().getParcelableExtra("app_detail_info");
        RecyclerView rv = findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The 36 goes straight into outRect, so it is a pixel gap and is not scaled for screen
        // density.
        rv.addItemDecoration(new SpacesItemDecoration(36));
        rv.setAdapter(new WAppPerssionV2Adapter(this,appInfo.getPermissions()));

    }
}
