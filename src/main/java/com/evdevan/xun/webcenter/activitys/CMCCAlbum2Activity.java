/*
 * Shows an album screen: it inflates a data-binding layout, gives the binding to a
 * CmccAlbumPresenter, then picks which watch's data to show and starts the presenter with it.
 */
package com.evdevan.xun.webcenter.activitys;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.welderex.wear.CmccAlbumPresenter;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.databinding.ActivityCmccalbum2Binding;

public class CMCCAlbum2Activity extends NormalActivity {

    CmccAlbumPresenter albumController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCmccalbum2Binding binding = DataBindingUtil.setContentView(
                CMCCAlbum2Activity.this, R.layout.activity_cmccalbum2);
        albumController = new CmccAlbumPresenter(binding, this);
        String str = getIntent().getStringExtra("watchEid");
        WatchData watchData;
        // When the launching intent carries a "watchEid" extra, that watch is looked up in the
        // current user's data; otherwise the user's focused watch is used, so callers need not
        // pass an id.
        if (str != null) {
            watchData = getMyApp().getCurUser().queryWatchDataByEid(str);
        } else {
            watchData = getMyApp().getCurUser().getFocusWatch();
        }
        albumController.start(getMyApp(), watchData);

    }
}
