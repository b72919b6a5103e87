package com.evdevan.xun.gallary.fragments;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.HttpCallback;
import com.welderex.wear.HttpPostTask;
import com.welderex.wear.PathConfig;
import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.gallary.PreviewActivity;
import com.evdevan.xun.gallary.VideoPlayActivity;
import com.evdevan.xun.gallary.adapter.GalleryGridAdapter;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.ToolUtils;
import com.ximalaya.ting.android.opensdk.httputil.util.BASE64Encoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * The focused watch's album as the cloud keeps it: the files under EP/<eid>/ALBUM/PREVIEW/, paged
 * with 40121 (20 at a time; pull up for the next page, pull down to start again). Each preview is
 * fetched into the preview folder where PreviewActivity and VideoPlayActivity look for it; a tap
 * opens a picture in PreviewActivity and a video in VideoPlayActivity.
 */
public class CloudGalleryFragment extends BaseGalleryFragment implements CloudCallback {
    private final List<String> names = new ArrayList<>();
    private String eid;
    private String nextKey;

    private String albumKey() {
        return "EP/" + eid + "/ALBUM/PREVIEW/";
    }

    private File previewDir() {
        return new File(getActivity().getExternalFilesDir(null), PathConfig.ALBUM_PREVIEW_DIR + eid);
    }

    @Override
    void initAdapter() {
        eid = app.getCurUser().getFocusWatch().getEid();
        adapter = new GalleryGridAdapter(names, previewDir().getAbsolutePath(), name -> {
            Intent intent = new Intent(getActivity(), ToolUtils.imgOrVideo(name) == 1 ? VideoPlayActivity.class : PreviewActivity.class);
            intent.putExtra("name", name);
            startActivity(intent);
        });
    }

    @Override
    void initData() {
        requestPage(albumKey());
    }

    @Override
    void initViews(View viewA) {
        RecyclerView grid = viewA.findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        grid.setAdapter(adapter);
    }

    @Override
    void refreshData() {
        names.clear();
        adapter.notifyDataSetChanged();
        requestPage(albumKey());
    }

    @Override
    void loadMoreData() {
        if (nextKey == null) {
            swipeRefreshLayout.finishLoadmore();
            return;
        }
        requestPage(nextKey);
    }

    private void requestPage(String key) {
        JSONObject pl = new JSONObject();
        pl.put("Key", key);
        pl.put("Size", 20);
        MyMsgData msg = new MyMsgData();
        msg.setCallback(this);
        msg.setReqMsg(app.obtainCloudMsgContent(40121, pl));
        if (app.getNetService() != null) {
            app.getNetService().sendNetMsg(msg);
        }
    }

    @Override
    public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.finishRefresh();
                swipeRefreshLayout.finishLoadmore();
            }
            JSONObject pl = (JSONObject) respMsg.get("PL");
            if (CloudBridgeUtil.getCloudMsgRC(respMsg) != 1 || pl == null) {
                return;
            }
            JSONArray list = (JSONArray) pl.get("List");
            for (Object o : list) {
                String name = (String) ((JSONObject) o).get("Key");
                names.add(name);
                if (!new File(previewDir(), name).exists()) {
                    fetchPreview(name);
                }
            }
            nextKey = pl.containsKey("NextKey") ? (String) pl.get("NextKey") : null;
            adapter.notifyDataSetChanged();
        });
    }

    /** Asks the download URL of a preview (as PreviewActivity asks a picture's) and saves the preview in the preview folder. */
    private void fetchPreview(String name) {
        String aesKey = app.getNetService().getAesKey();
        JSONObject jb = new JSONObject();
        jb.put("key", albumKey() + name);
        jb.put("sid", app.getToken());
        new HttpPostTask(new HttpCallback() {
            @Override
            public void onSuccess(String message) {
                if (message == null || message.length() < 4 || getActivity() == null) {
                    return;
                }
                JSONObject json = (JSONObject) JSONValue.parse(ToolUtils.decryptUrl(message, aesKey));
                if ((Integer) json.get("code") < 0) {
                    return;
                }
                previewDir().mkdirs();
                new HttpPostTask(new HttpCallback() {
                    @Override
                    public void onSuccess(String done) {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onStartDownload() {
                    }
                }).download((String) json.get("url"), null, new File(previewDir(), name).getAbsolutePath());
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onStartDownload() {
            }
        }).post(ServerConfig.getInstance().getBaseUrl() + "/download",
                BASE64Encoder.encode(AESUtil.encryptAESCBC(jb.toJSONString(), aesKey, aesKey)) + app.getToken());
    }
}
