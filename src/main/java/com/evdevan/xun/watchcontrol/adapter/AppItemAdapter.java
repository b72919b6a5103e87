/*
 * Shows a watch's app whitelist as a grid of tiles, lets the user mark entries or delete them, and
 * uploads the whitelist after a deletion. convert finds the matching AppBean for each whitelist
 * entry by app id to get its icon and name, and setCornerMark draws the entry's status badge.
 * Tapping the badge changes the entry's status in place. Deleting removes the entry from the same
 * list the adapter displays and then uploads the remaining app ids for the focused watch, so the
 * displayed rows and the uploaded list come from one shared list.
 */
package com.evdevan.xun.watchcontrol.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welderex.wear.AlertDialogHelper;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.watchcontrol.bean.AppBean;
import com.evdevan.xun.watchcontrol.bean.AppWhiteListBean;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.List;

public class AppItemAdapter extends BaseQuickAdapter<AppWhiteListBean,BaseViewHolder> {
    /**
     * The same list passed to the base adapter as its data, so removing an entry here removes a
     * row; the delete handler reads and mutates it by position.
     */
    private List<AppWhiteListBean> whiteList;
    /**
     * Only read, to look up each row's icon and name by app id.
     */
    private List<AppBean> appBeans;
    private Context context;
    /**
     * Supplies the network service, the focused watch whose eid and family id key the upload, and
     * the icon table used by loadAppIcon.
     */
    private BralalorApp app;
    public AppItemAdapter(Context context, List<AppBean> appBeans, BralalorApp app, List<AppWhiteListBean> whiteList){
        super(R.layout.adapter_item_app,whiteList);
        this.context = context;
        this.app = app;
        this.appBeans = appBeans;
        this.whiteList = whiteList;
    }

    @Override
    protected void convert(BaseViewHolder holder, AppWhiteListBean bean) {
        // Null when no AppBean has this app id. Such an entry, unless it is "default", is shown
        // with no icon or name.
        AppBean appBean = findAppBean(bean.getApp_id(),appBeans);
        ImageView iv_app = holder.getView(R.id.iv_app);
        TextView tv_app_name = holder.getView(R.id.tv_app_name);
        ImageView iv_app_status = holder.getView(R.id.tv_app_status);

        // The app id must be non-null here; the "default" entry becomes the add tile with its
        // badge hidden, whatever its status or lookup result.
        if(bean.getApp_id().equals("default")){
            iv_app.setImageResource(R.drawable.add_whitelist);
            tv_app_name.setText(R.string.add_app);
            iv_app_status.setVisibility(View.GONE);
        }else if(appBean!=null){
            // The whitelist app id doubles as the package name for the icon lookup.
            loadAppIcon(context,appBean.getIcon(),bean.getApp_id(),iv_app);
            tv_app_name.setText(appBean.getName());
            setCornerMark(bean.getAppStatus(),iv_app_status);
        }else{
            iv_app.setImageDrawable(null);
            tv_app_name.setText("");
            setCornerMark(bean.getAppStatus(),iv_app_status);
        }

        iv_app_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 and 2 swap on each tap and only change the bean and badge, with no
                // upload; status 3 asks for confirmation before deleting, and other values do
                // nothing.
                if(bean.getAppStatus() == 1){
                    bean.setAppStatus(2);
                    setCornerMark(bean.getAppStatus(),iv_app_status);
                }else if(bean.getAppStatus() == 2){
                    bean.setAppStatus(1);
                    setCornerMark(bean.getAppStatus(),iv_app_status);
                }else if(bean.getAppStatus() == 3){
                    new AlertDialogHelper.Builder(context)
                            .setTitle(context.getString(R.string.is_sure_delete))
                            .setPositiveButton(new DialogClickListener() {
                                @Override
                                public void onClick(View view, String name) {
                                    bean.setAppStatus(0);
                                    setCornerMark(bean.getAppStatus(),iv_app_status);
                                    // Removes the row at its current layout position, then redraws
                                    // all rows. With entries [a, b, c] and b deleted, the list
                                    // becomes [a, c] and the loop below uploads only "a".
                                    whiteList.remove(holder.getLayoutPosition());
                                    notifyDataSetChanged();
                                    // Without a network service the entry is still removed
                                    // locally, but nothing is uploaded.
                                    if(app.getNetService() != null){
                                        JSONArray array = new JSONArray();
                                        // the last entry is left out of the uploaded list
                                        for(int i = 0;i<whiteList.size()-1;i++){
                                            array.add(whiteList.get(i).getApp_id());
                                        }
                                        // Stores the JSON array string of app ids under
                                        // "control_app_whitelist" for the focused watch's eid and
                                        // family id.
                                        app.getNetService().setMapValue(app.getCurUser().getFocusWatch().getEid(),
                                                app.getCurUser().getFocusWatch().getFamilyId(),
                                                "control_app_whitelist",
                                                array.toString(),
                                                new CloudCallback() {
                                                    @Override
                                                    public void doCallBack(JSONObject result, JSONObject error) {
                                                        // Redraws again when the cloud call answers, error or
                                                        // not.
                                                        notifyDataSetChanged();
                                                    }
                                                });
                                    }

                                }
                            })
                            .setNegativeButton(new DialogClickListener() {
                                @Override
                                public void onClick(View view, String name) {

                                }
                            })
                            .create().show();
                }
            }
        });

    }

    /**
     * Linear scan that returns the first AppBean whose app id equals appId, or null when none
     * does; the list and each bean's app id must be non-null.
     */
    private AppBean findAppBean(String appId,List<AppBean> list){
        for(int i = 0; i<list.size();i++){
            if(list.get(i).getApp_id().equals(appId)){
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * 0 and -1 hide the badge; 1, 2 and 3 show it with their images. Any other value makes it
     * visible but keeps whatever image the recycled view already had.
     */
    private void setCornerMark(int state,ImageView app_status){
        if(state == 0 || state == -1){
            app_status.setVisibility(View.GONE);
        }else {
            app_status.setVisibility(View.VISIBLE);
            if(state == 1){
                app_status.setImageResource(R.drawable.corner_mark_no_choose);
            }else if(state == 2){
                app_status.setImageResource(R.drawable.corner_mark_choosed);
            }else if(state == 3){
                app_status.setImageResource(R.drawable.corner_mark_delete);
            }
        }
    }


    /**
     * A url that is null or does not start with "http" is replaced by one from the app store icon
     * table. If that is also empty, a bundled icon is used and nothing is downloaded.
     */
    private void loadAppIcon(Context context, String url, String packageName, ImageView ivApp){
        if(url == null || !url.startsWith("http")){
            url = AppStoreUtils.getInstance(context).getIconUrlFromList(app, packageName, AppStoreUtils.getTableFromSourceData(app));
            if(TextUtils.isEmpty(url)) {
                // Maps the package name to an index into the bundled WatchAppBean.app_icons array.
                int idx = WatchAppBean.getResIdByPackage(packageName);
                ivApp.setImageResource(WatchAppBean.app_icons[idx]);
                return;
            }
        }

        // Both a bitmap returned right away and one delivered later to the listener are drawn
        // through ImageUtil.setMaskImage with R.drawable.head_2.
        Bitmap bm = new ImageDownloadHelper(context).downloadImage(url, new ImageDownloadHelper.OnImageDownloadListener() {
            @Override
            public void onImageDownload(String imgUrl, Bitmap downloadedBitmap) {
                BitmapDrawable drawable =new BitmapDrawable(context.getResources(), downloadedBitmap);
                ImageUtil.setMaskImage(ivApp, R.drawable.head_2, drawable);
            }
        });

        // A null result leaves the view as it is until the listener fires.
        if(bm != null ) {
            BitmapDrawable drawable =new BitmapDrawable(context.getResources(), bm);
            ImageUtil.setMaskImage(ivApp, R.drawable.head_2, drawable);
        }
    }



}
