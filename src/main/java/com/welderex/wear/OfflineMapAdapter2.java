/*
 * Turns a list of OfflineMapData entries into list rows for offline map cities backed by a Baidu
 * MKOfflineMap. Type 1 rows show a city's name, size and download controls, and type 2 rows show
 * only a text label. Button, ring and long-press listeners go through the static dispatch methods
 * into private methods that check the network and start, update, pause or remove downloads on the
 * shared offlineMap. bindDownloadState reads that map's update info to decide which row widgets
 * are visible, and rows are reused through a ViewHolder kept in each view's tag.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.OffLineDownloadCityManageBaidu;
import com.evdevan.xun.activitys.OffLineMapBaiduMainActivity;
import com.evdevan.xun.beans.OfflineMapData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.views.CircleBarView;

import java.util.List;

public class OfflineMapAdapter2 extends BaseAdapter {

    private BralalorApp app;
    private final OffLineDownloadCityManageBaidu cityManageActivity;
    /**
     * Raw list; getView casts each element to OfflineMapData, so every entry must be one.
     */
    private List items;
    private final OffLineMapBaiduMainActivity activity;
    private LayoutInflater inflater;
    /**
     * Shared download manager; every status read and download action in this adapter goes through
     * it.
     */
    private MKOfflineMap offlineMap;

    /**
     * Caches a row's child views so a recycled row skips findViewById; it is stored as the row
     * view's tag.
     */
    class ViewHolder {
        RelativeLayout cityLayout;
        TextView cityName;
        TextView citySize;
        TextView cityUpdate;
        ImageButton downloadButton;
        TextView downloadText;
        CircleBarView downloadRing;
        TextView typeText;
        TextView viewSchedule;

        ViewHolder() {
        }
    }

    public OfflineMapAdapter2(Activity activity, OffLineDownloadCityManageBaidu offLineDownloadCityManageBaidu, List list, MKOfflineMap offlineMap) {
        this.items = list;
        // This cast means the Activity passed in must be an OffLineMapBaiduMainActivity, which
        // also supplies getNetworkType.
        this.activity = (OffLineMapBaiduMainActivity) activity;
        this.cityManageActivity = offLineDownloadCityManageBaidu;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.offlineMap = offlineMap;
        // In this adapter the application is used only to look up strings.
        this.app = (BralalorApp) activity.getApplication();
    }

    /**
     * Static accessors that reach the map and the private methods; the row listeners in getView
     * call dispatchDownload, dispatchRefresh and dispatchRemove.
     */
    static MKOfflineMap getOfflineMap(OfflineMapAdapter2 adapter) {
        return adapter.offlineMap;
    }

    static void dispatchDownload(OfflineMapAdapter2 adapter, int cityId, String cityName, long dataSize) {
        adapter.showDownloadConfirm(cityId, cityName, dataSize);
    }

    static void dispatchRemove(OfflineMapAdapter2 adapter, OfflineMapData offlineMapData) {
        adapter.confirmRemove(offlineMapData);
    }

    static void dispatchRefresh(OfflineMapAdapter2 adapter, ViewHolder viewHolder, MKOLSearchRecord mKOLSearchRecord) {
        adapter.bindDownloadState(viewHolder, mKOLSearchRecord);
    }

    static void dispatchStart(OfflineMapAdapter2 adapter, int cityId) {
        adapter.startOrUpdateDownload(cityId);
    }

    /**
     * Branches on the activity's network type. Type 0 shows a network error toast, type 1 asks for
     * confirmation in a dialog, types 2 and 3 start at once, and any other value does nothing.
     */
    private void showDownloadConfirm(final int cityId, String cityName, long dataSize) {
        int networkType = this.activity.getNetworkType();
        if (networkType == 0) {
            ToastUtil2.showToast(this.activity, this.app.getString(R.string.network_err), 0);
        } else if (networkType != 1) {
            switch (networkType) {
                case 2:
                case 3:
                    startOrUpdateDownload(cityId);
                    break;
            }
        } else {
            // The size in the dialog is truncated to one decimal of MB: 10,000,000 bytes is 9.5367
            // MB, times 10 is 95.37, cast to 95, which gives 9.5. The right button starts or
            // updates the download, while the left button and item click run no code here.
            new MiCustomDialog.Builder(this.activity).setTitle(this.app.getString(R.string.kindly_reminder)).setTvContent(this.app.getString(R.string.map_download_hint, new Object[]{cityName, Double.valueOf(((int) (((((double) dataSize) / 1024.0d) / 1024.0d) * 10.0d)) / 10.0d)})).setRightText(this.app.getString(R.string.map_download_goon)).setLeftText(this.app.getString(R.string.cancel)).setTouchOutsideCancel(true).setTvIsCenter(true).setClickListener(new MiCustomDialog.OnClickListener() {
                @Override
                public void onItemClick(Object object) {

                }
                public void onLeftClick() {
                }

                public void onRightClick() {
                    startOrUpdateDownload(cityId);
                }
            }).create().show();
        }
    }

    /**
     * Does nothing while the city's update info reports status 1, the status whose ring click
     * pauses a download. Otherwise a confirm dialog appears only for type 1 rows that already have
     * update info.
     */
    private void confirmRemove(final OfflineMapData offlineMapData) {
        if (this.offlineMap.getUpdateInfo(offlineMapData.getCityBaidu().cityID) == null || this.offlineMap.getUpdateInfo(offlineMapData.getCityBaidu().cityID).status != 1) {
            if (offlineMapData.getType() == 1 && this.offlineMap.getUpdateInfo(offlineMapData.getCityBaidu().cityID) != null) {
                DialogUtil.CustomNormalDialog(this.activity, this.app.getString(R.string.city_remove_confirm), null, new DialogClickListener2() {
                    public void onClick(View view) {
                    }
                }, this.app.getString(R.string.cancel), new DialogClickListener2() {
                    // Listener paired with the confirm label: it removes the city from offlineMap,
                    // then posts a ConnectEvent with the remove-finish action on the "connect"
                    // LiveEventBus channel through postOrderly.
                    public void onClick(View view) {
                        if (offlineMapData.getCityBaidu() != null) {
                            OfflineMapAdapter2.this.offlineMap.remove(offlineMapData.getCityBaidu().cityID);
                            ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.remove.finish.notify");
                            LiveEventBus.get("connect").postOrderly(connectEvent);
                        }
                    }
                }, this.app.getString(R.string.confirm)).show();
            }
        }
    }

    /**
     * Every branch sets the visibility of all five download widgets, because the ViewHolder may
     * come from a recycled row that still shows another city's state.
     */
    private void bindDownloadState(ViewHolder viewHolder, MKOLSearchRecord mKOLSearchRecord) {
        MKOLUpdateElement updateInfo = this.offlineMap.getUpdateInfo(mKOLSearchRecord.cityID);
        // With no update info, only the download button shows, with the download icon.
        if (updateInfo == null) {
            viewHolder.downloadText.setVisibility(View.GONE);
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
            viewHolder.downloadRing.setVisibility(View.GONE);
            viewHolder.viewSchedule.setVisibility(View.GONE);
            viewHolder.cityUpdate.setVisibility(View.GONE);
            viewHolder.downloadButton.setBackgroundResource(R.drawable.btn_small_download_selector);
        } else if (updateInfo.update) {
            viewHolder.downloadText.setVisibility(View.GONE);
            viewHolder.downloadRing.setVisibility(View.GONE);
            viewHolder.viewSchedule.setVisibility(View.GONE);
            viewHolder.downloadButton.setBackgroundResource(R.drawable.btn_small_mapupdate_selector);
            viewHolder.downloadButton.setVisibility(View.VISIBLE);
            viewHolder.cityUpdate.setVisibility(View.VISIBLE);
        } else {
            switch (updateInfo.status) {
                // Status 1 shows the progress ring and the percent text and hides the button; for
                // example, ratio 42 shows "42%" and sets ring progress 42.
                case 1:
                    viewHolder.viewSchedule.setText(updateInfo.ratio + "%");
                    viewHolder.downloadRing.setProgressNum(updateInfo.ratio);
                    viewHolder.downloadText.setVisibility(View.GONE);
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.downloadRing.setVisibility(View.VISIBLE);
                    viewHolder.viewSchedule.setVisibility(View.VISIBLE);
                    viewHolder.cityUpdate.setVisibility(View.GONE);
                    return;
                // Status 2 shows the wait text alone.
                case 2:
                    viewHolder.downloadText.setText(this.app.getString(R.string.map_status_wait));
                    viewHolder.downloadText.setVisibility(View.VISIBLE);
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.downloadRing.setVisibility(View.GONE);
                    viewHolder.viewSchedule.setVisibility(View.GONE);
                    viewHolder.cityUpdate.setVisibility(View.GONE);
                    return;
                // These statuses keep the percent text but hide the ring and show the download
                // button. Because update is false in this branch, tapping the button reaches
                // offlineMap.start through showDownloadConfirm.
                case 3:
                case 5:
                case 6:
                case 7:
                case 9:
                    viewHolder.downloadText.setVisibility(View.GONE);
                    viewHolder.downloadRing.setVisibility(View.GONE);
                    viewHolder.viewSchedule.setText(updateInfo.ratio + "%");
                    viewHolder.downloadRing.setProgressNum(updateInfo.ratio);
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                    viewHolder.viewSchedule.setVisibility(View.VISIBLE);
                    viewHolder.cityUpdate.setVisibility(View.GONE);
                    viewHolder.downloadButton.setBackgroundResource(R.drawable.btn_small_download_selector);
                    return;
                // Statuses 4 and 10 show the installed text and no controls.
                case 4:
                case 10:
                    viewHolder.downloadText.setText(this.app.getString(R.string.text_installed));
                    viewHolder.downloadText.setVisibility(View.VISIBLE);
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.downloadRing.setVisibility(View.GONE);
                    viewHolder.viewSchedule.setVisibility(View.GONE);
                    viewHolder.cityUpdate.setVisibility(View.GONE);
                    return;
                // Any other status falls back to the plain download button.
                default:
                    viewHolder.downloadText.setVisibility(View.GONE);
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                    viewHolder.downloadRing.setVisibility(View.GONE);
                    viewHolder.viewSchedule.setVisibility(View.GONE);
                    viewHolder.cityUpdate.setVisibility(View.GONE);
                    viewHolder.downloadButton.setBackgroundResource(R.drawable.btn_small_download_selector);
                    return;
            }
        }
    }

    /**
     * Calls update only when the city has update info with the update flag set; otherwise it calls
     * start, including when no update info exists yet.
     */
    private void startOrUpdateDownload(int cityId) {
        MKOLUpdateElement mKOLUpdateElement = this.offlineMap.getUpdateInfo(cityId);
        if (mKOLUpdateElement == null || !mKOLUpdateElement.update) {
            this.offlineMap.start(cityId);
        } else {
            this.offlineMap.update(cityId);
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // The position is used as the id, so an entry's id changes if the list shifts.
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its children are looked up once; a recycled row reuses the
        // ViewHolder from its tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.offlinemap_item, null);
            viewHolder = new ViewHolder();
            viewHolder.typeText = (TextView) view.findViewById(R.id.type_text);

            viewHolder.cityName = (TextView) view.findViewById(R.id.city_name);
            viewHolder.cityUpdate = (TextView) view.findViewById(R.id.city_update);
            viewHolder.citySize = (TextView) view.findViewById(R.id.city_size);
            viewHolder.viewSchedule = (TextView) view.findViewById(R.id.view_schedule);
            viewHolder.downloadText = (TextView) view.findViewById(R.id.city_download_text);
            viewHolder.cityLayout = (RelativeLayout) view.findViewById(R.id.city_layout);
            viewHolder.downloadButton = (ImageButton) view.findViewById(R.id.city_download_btn);
            viewHolder.downloadRing = (CircleBarView) view.findViewById(R.id.city_download_ring);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final OfflineMapData offlineMapData = (OfflineMapData) this.items.get(position);
        // Only types 1 and 2 are handled; for any other type the view is returned with no widgets
        // changed.
        switch (offlineMapData.getType()) {
            case 1:
                viewHolder.typeText.setVisibility(View.GONE);
                viewHolder.downloadText.setVisibility(View.VISIBLE);
                viewHolder.cityName.setVisibility(View.VISIBLE);
                viewHolder.citySize.setVisibility(View.VISIBLE);
                viewHolder.cityName.setText(offlineMapData.getCityBaidu().cityName);
                // The size text uses the same one-decimal truncation as the download dialog, so
                // 52,428,800 bytes shows as "50.0MB".
                viewHolder.citySize.setText((((int) (((((double) offlineMapData.getCityBaidu().dataSize) / 1024.0d) / 1024.0d) * 10.0d)) / 10.0d) + "MB");

                // Listeners are reassigned on every bind because the holder may be recycled from
                // another row; each closure captures this row's offlineMapData.
                viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dispatchDownload(OfflineMapAdapter2.this, offlineMapData.getCityBaidu().cityID, offlineMapData.getCityBaidu().cityName, offlineMapData.getCityBaidu().dataSize);
                    }
                });
                // Final copy so the anonymous ring listener can capture the holder.
                final ViewHolder finalViewHolder = viewHolder;
                viewHolder.downloadRing.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MKOLUpdateElement mKOLUpdateElement = OfflineMapAdapter2.this.offlineMap.getUpdateInfo(offlineMapData.getCityBaidu().cityID);
                        // The ring click pauses the download only while status is 1, then rebinds
                        // this row from the map's current update info.
                        if (mKOLUpdateElement != null && mKOLUpdateElement.status == 1) {
                            OfflineMapAdapter2.this.offlineMap.pause(mKOLUpdateElement.cityID);
                            dispatchRefresh(OfflineMapAdapter2.this, finalViewHolder, offlineMapData.getCityBaidu());
                        }
                    }
                });
                viewHolder.cityLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        dispatchRemove(OfflineMapAdapter2.this, offlineMapData);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                bindDownloadState(viewHolder, offlineMapData.getCityBaidu());
                break;
            case 2:
                // Type 2 rows hide every city widget and show only typeText.
                viewHolder.typeText.setVisibility(View.VISIBLE);
                viewHolder.downloadText.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.downloadRing.setVisibility(View.GONE);
                viewHolder.viewSchedule.setVisibility(View.GONE);
                viewHolder.cityName.setVisibility(View.GONE);
                viewHolder.citySize.setVisibility(View.GONE);
                viewHolder.cityUpdate.setVisibility(View.GONE);
                viewHolder.typeText.setText(offlineMapData.getTypeText());
                // Replaces any long-click listener left over from a recycled city row, so
                // long-pressing a label row never triggers removal.
                viewHolder.cityLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        return false;
                    }
                });
                break;
        }
        return view;
    }
}
