/*
 * Lists the audio tracks stored on one watch, with a storage bar, and lets the user retry a
 * transfer, remove one track or delete several at once. onCreate runs initView before it
 * subscribes to the "connect" channel and asks the net service for the list, because both the
 * event handler and the reply handler touch the adapter and the storage views. Every request names
 * this activity as its CloudCallback, so each reply comes back through doCallBack and is routed by
 * its cid. onConnectEvent patches the shared downloadList in place when the watch reports a
 * change, and reloads the whole list when it cannot match the entry. WatchTrackAdapter reads
 * downloadList directly and keeps its selection flags by row position.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.HistoryTraceDialog;
import com.welderex.wear.OnItemClickListener;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ViewPositionCallback;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.WatchDownloadBean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageDownloadHelper;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.XimalayaUtil;
import com.evdevan.xun.views.DividerItemDecoration;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * The activity is its own click listener for the header and delete button, the CloudCallback for
 * every net-service reply, and the confirm listener of the progress dialog.
 */
public class WatchTrackActivity extends NormalActivity implements View.OnClickListener,CloudCallback, HistoryTraceDialog.ConfirmListener {

    /**
     * Looked up in onCreate from the "watch_id" extra; its EID and family id go with every list
     * request and its EID filters incoming change events.
     */
    private WatchData watchData;
    private ImageButton backButton;
    private ImageButton menuButton;
    private TextView titleText;
    private TextView menuText;
    private TextView selectAllText;
    private ImageDownloadHelper imageDownloadHelper;
    private RecyclerView recyclerView;
    private  WatchTrackAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Raw list of WatchDownloadBean shared with the adapter, which indexes rows straight into it,
     * so every mutation here is followed by notifyDataSetChanged. The list reply fills it only
     * with beans of type 0.
     */
    private List downloadList = new ArrayList();
    private RelativeLayout storageLayout;
    private ProgressBar storageProgress;
    private TextView storageProgressText;
    /**
     * Capacity in the same k units the storage text shows; it is the divisor of the progress
     * percentage.
     */
    private int watchMemorySize;
    private RelativeLayout emptyLayout;
    /**
     * Row most recently tapped; replies with cid 70162 act on this bean rather than on an item
     * named in the reply.
     */
    private WatchDownloadBean currentBean;
    private HistoryTraceDialog progressDialog;
    /**
     * Decides whether the title menu toggles multi-select or opens the Wi-Fi-only screen, and
     * whether a long press on a row may enter select mode.
     */
    private Boolean multiSelectEnabled = false;
    private int selectionMode = 0; //0-browsing mode 1-select mode
    /**
     * 0 means the next tap on the select-all text selects every row; 1 means the next tap clears
     * them all.
     */
    private int selectAllState = 0;
    /**
     * The storage layer and the delete layer swap visibility when select mode is entered or left,
     * so only one of them shows at a time.
     */
    private RelativeLayout storySizeLayer;
    private RelativeLayout selectMulDeleteLayer;
    private Button deleteButton;

    /**
     * Sums the byte sizes first and divides once, so rounding happens a single time: beans of 1500
     * and 2000 bytes give 3500 / 1024 = 3, where per-item division would give 1 + 1 = 2.
     */
    private int computeStorageUsedKb() {
        int total=0;
        for (WatchDownloadBean bean : (List<WatchDownloadBean>) downloadList) {
            total+= bean.getSize();
        }
        return total/1024;
    }

    /**
     * Handles two events from the "connect" channel. A change event carries a JSON message for one
     * entry and is applied in place by optype; a notice event only triggers a full reload of the
     * list.
     */
    private void onConnectEvent(ConnectEvent connectEvent) {
        String eventName = connectEvent.getEventName();
        if (eventName.equals("com.bralalor.client.action.watch.download.change")) {
            String msg = connectEvent.getStringExtra("json_msg");
            if (msg == null) {
                return;
            }
            // The cast assumes the message parses to a JSON object, and the payload map below is
            // read without a null check.
            JSONObject jsonObject = (JSONObject) JSONValue.parse(msg);
            AbstractMap endContent = CloudBridgeUtil.getCloudMsgPL(jsonObject);
            String resEid = (String) endContent.get("EID");
            // Events for other watches are dropped here, before the list or the storage bar is
            // touched.
            if (!watchData.getEid().equals(resEid)) {
                return;
            }
            // The unboxing cast needs "optype" to be present as an Integer in the payload.
            int optype = (Integer) endContent.get("optype");
            switch (optype){
                case 0:
                case 1: {
                    // Optypes 0 and 1 update the first bean whose sn matches; the loop breaks
                    // after that bean, so duplicate sn values beyond it are left unchanged.
                    if (endContent.get("sn") != null) {
                        int sn = (Integer) endContent.get("sn");
                        boolean updated = false;
                        for (WatchDownloadBean bean : (List<WatchDownloadBean>) downloadList) {
                            if (bean.getSn() == sn) {
                                // File, data, updateTS, url and md5 are overwritten even when the
                                // key is absent, which stores null; size, status and type change
                                // only when the payload carries them.
                                bean.setFile((String) endContent.get("file"));
                                bean.setData((String) endContent.get("data"));
                                if (endContent.get("size") != null) {
                                    bean.setSize((Integer) endContent.get("size"));
                                }
                                if (endContent.get("status") != null) {
                                    bean.setStatus((Integer) endContent.get("status"));
                                }
                                if (endContent.get("type") != null) {
                                    bean.setType((Integer) endContent.get("type"));
                                }
                                bean.setUpdateTS((String) endContent.get("updateTS"));
                                bean.setUrl((String) endContent.get("url"));
                                bean.setMd5((String) endContent.get("md5"));
                                adapter.notifyDataSetChanged();
                                updateEmptyView();
                                updated = true;
                                break;
                            }
                        }
                        // unknown item: reload the whole list
                        if (!updated && myApp.getNetService() != null) {
                            myApp.getNetService().getWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
                        }
                    } else {
                        //万一废掉了，重新再拉一下
                        if (myApp.getNetService() != null) {
                            myApp.getNetService().getWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
                        }
                    }
                    break;
                }
                // Optype 2 removes the entry: the index of the first bean with the matching sn is
                // found first, so the list is not modified while it is being iterated.
                case 2: {
                    if (endContent.get("sn") != null) {
                        int sn = (Integer) endContent.get("sn");
                        int deleteIndex = -1;
                        for (int i = 0; i < downloadList.size(); i++) {
                            if (((WatchDownloadBean) downloadList.get(i)).getSn() == sn) {
                                deleteIndex = i;
                                break;
                            }
                        }

                        // A found index is removed locally; a missing one means the list is out of
                        // step, so it is reloaded.
                        if (deleteIndex != -1) {
                            downloadList.remove(deleteIndex);
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                        } else {
                            if (myApp.getNetService() != null) {
                                myApp.getNetService().getWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
                            }
                        }
                    } else {
                        if (myApp.getNetService() != null) {
                            myApp.getNetService().getWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
                        }
                    }
                    break;
                }
                default: {

                    break;
                }
            }
            // Runs after every change event for this watch, including unknown optypes. Integer
            // math truncates: 512 k used of 1024 k gives 51200 / 1024 = 50, and 3 k of 1000 k
            // gives 0.
            storageProgress.setProgress( 100*computeStorageUsedKb()/watchMemorySize);
            storageProgressText.setText(computeStorageUsedKb()+"k/"+ watchMemorySize+"k");
        }else if (eventName.equals("com.bralalor.client.action.watch.download.notice")){
            if (myApp.getNetService() != null) {
                myApp.getNetService().getWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
            }
        }

    }
    /**
     * Shows the placeholder layout whenever the list is empty; it is called after each change to
     * downloadList.
     */
    private void updateEmptyView() {
        if (downloadList != null && downloadList.size()>0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Makes the same header, adapter and layer changes as the select-mode branch of onClick:
     * cancel replaces the menu, select-all replaces back, and the delete button starts grey
     * because nothing is selected yet.
     */
    private void enterSelectMode() {
        //进入多选模式
        selectionMode = 1;
        titleText.setText(getResources().getString(R.string.watch_detail_first_set_oprate));
        menuText.setText(R.string.cancel);
        menuButton.setVisibility(View.GONE);
        menuText.setVisibility(View.VISIBLE);
        selectAllText.setText(R.string.select_all);
        backButton.setVisibility(View.GONE);
        selectAllText.setVisibility(View.VISIBLE);
        adapter.setMode(WatchTrackAdapter.SELECT_MODE);
        adapter.notifyDataSetChanged();
        deleteButton.setTextColor(getResources().getColor(R.color.txt_grey));
        selectMulDeleteLayer.setVisibility(View.VISIBLE);
        storySizeLayer.setVisibility(View.GONE);
    }
    /**
     * Binds the header, the list and the storage views, and wires their listeners. It must run
     * before observeConnectEvents and the first list request, because both use adapter,
     * storageProgress and emptyLayout.
     */
    private void initView() {
        titleText = findViewById(R.id.tv_title);
        titleText.setText((getString(R.string.ximalaya_story_watch_track)));
        backButton = findViewById(R.id.iv_title_back);
        selectAllText = findViewById(R.id.iv_title_back2);
        backButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        menuButton = findViewById(R.id.iv_title_menu);
        menuText = findViewById(R.id.iv_title_menu2);
        menuButton.setOnClickListener(this);
        menuText.setOnClickListener(this);
        // With multi-select on, the menu slot shows the multi-select text. Otherwise a settings
        // button appears only when the current watch config has its Wi-Fi switch on.
        if (multiSelectEnabled) {
            menuText.setText(R.string.select_mult);
            menuButton.setVisibility(View.GONE);
            menuText.setVisibility(View.VISIBLE);
        } else {
            if(myApp.getCurWatchConfigData().getSwitch_wifi()) {
                menuButton.setBackgroundResource(R.drawable.btn_steps_setting_selector);
                menuButton.setVisibility(View.VISIBLE);
                menuText.setVisibility(View.GONE);
            }else {
                menuButton.setVisibility(View.GONE);
            }
        }

        // layout manager
        recyclerView = findViewById(R.id.watch_track_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WatchTrackAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL) {
        });
        // Every row control reports here with its position. currentBean is set from that position
        // first, and then the view id picks the retry, remove or checkbox branch.
        adapter.setOnItemClickLitener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                currentBean = (WatchDownloadBean)downloadList.get(position);
                // CheckBox descends from Button, so checkbox clicks pass this test, while clicks
                // on the row layout itself are ignored.
                if (view instanceof Button) {
                    if (view.getId() == R.id.iv_downloading) {
                        // Only beans with status 105, which the adapter labels retry, are resent.
                        // The status is set to 0 locally so the row redraws as downloading, and
                        // the dialog blocks touches until the cid 70162 reply dismisses it.
                        if (currentBean.getStatus() == 105) {
                            currentBean.setStatus(0);
                            myApp.getNetService().sendWatchDownloadOp(0,currentBean,watchData,WatchTrackActivity.this);
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.setTouchOutsideCancelable(false);
                                progressDialog.setStatus(1, getResources().getString(R.string.ximalaya_story_sync_data));
                                progressDialog.show();
                            }
                        }
                    } else if (view.getId() == R.id.btn_download_to_watch) {
                        // The first listener is the cancel action and does nothing. The second
                        // sends optype 2 for currentBean, and a success reply with cid 70162
                        // removes that same bean from the list.
                        DialogUtil.CustomNormalDialog(WatchTrackActivity.this, getResources().getString(R.string.watch_detail_first_set_dlg_title, currentBean.getFile()),
                                getResources().getString(R.string.watch_detail_first_set_dlg_content, currentBean.getFile()), new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                },
                                WatchTrackActivity.this.getText(R.string.cancel).toString(), new DialogClickListener2() {
                                    @Override
                                    public void onClick(View view) {
                                        myApp.getNetService().sendWatchDownloadOp(2,currentBean,watchData,WatchTrackActivity.this);


                                    }
                                }, WatchTrackActivity.this.getText(R.string.confirm).toString()
                        ).show();
                    }else if (view.getId() == R.id.select_checkbox) {
                        // The adapter has already toggled the flag before calling here. No
                        // selection greys the delete button and resets the label to select all; a
                        // full selection switches it to select none. A partial selection keeps the
                        // label and state set earlier.
                        if(adapter.getSelectedItems().size()==0) {
                            deleteButton.setTextColor(getResources().getColor(R.color.txt_grey));
                            selectAllText.setText(R.string.select_all);
                            backButton.setVisibility(View.GONE);
                            selectAllText.setVisibility(View.VISIBLE);
                            selectAllState = 0;
                        }else {
                            deleteButton.setTextColor(getResources().getColor(R.color.black));
                            if(adapter.getSelectedItems().size()== downloadList.size()) {
                                selectAllText.setText(R.string.select_all_no);
                                backButton.setVisibility(View.GONE);
                                selectAllText.setVisibility(View.VISIBLE);
                                selectAllState = 1;
                            }
                        }
                    }
                }

            }
        });

        // A long press enters select mode only on the row layout, only when multi-select is
        // enabled, and only from browse mode, so a second long press does nothing.
        adapter.setOnItemLongClickLitener(new ViewPositionCallback() {
            @Override
            public void onItemBound(View view, int position) {
                if (view.getId() == R.id.layout_track_item && multiSelectEnabled && selectionMode == 0) {
                    enterSelectMode();
                }
            }
        });

        // The storage text starts at 0 used until the first list reply fills in the real total.
        storageLayout = findViewById(R.id.layout_watch_storage);
        storageLayout.setVisibility(View.VISIBLE);
        storageProgress = findViewById(R.id.watch_storage_progress);
        storageProgressText = findViewById(R.id.tv_storage_progress);
        emptyLayout = findViewById(R.id.layout_no_story);
        storageProgressText.setText("0k/" + watchMemorySize+"k");
        storySizeLayer = findViewById(R.id.layer_story_size);
        selectMulDeleteLayer = findViewById(R.id.layer_select_mul_delete);
        deleteButton = findViewById(R.id.bt_story_detele);
        deleteButton.setOnClickListener(this);
        // Created once here; the retry branch shows it, and onDestroy dismisses it and drops the
        // reference.
        progressDialog = new HistoryTraceDialog(this, R.style.Theme_DataSheet, this);
    }

    /**
     * Observing with the activity as lifecycle owner ties the subscription to this screen; each
     * event is handed to onConnectEvent.
     */
    void observeConnectEvents() {
        WatchTrackActivity activity = this;
        LiveEventBus.get("connect", ConnectEvent.class).observe(this, connectEvent -> {
            activity.onConnectEvent((ConnectEvent) connectEvent);
        });
    }

    /**
     * Confirm hook required by HistoryTraceDialog; confirming the dialog triggers no action.
     */
    @Override
    public void onConfirm2() {

    }

    /**
     * Renders downloadList from the enclosing activity. Mode 0 shows the retry and remove buttons,
     * while mode 1 shows checkboxes. Selection is a SparseBooleanArray keyed by row position, so a
     * flag follows the index, not the bean.
     */
    class WatchTrackAdapter extends RecyclerView.Adapter {
        private OnItemClickListener itemClickListener;
        private ViewPositionCallback itemLongClickListener;
        private SparseBooleanArray selectedItems;
        private int mode;
        public static final int NORMAL_MODE = 0;
        public static final int SELECT_MODE = 1;

        public WatchTrackAdapter() {
            selectedItems = new SparseBooleanArray();
            mode = 0;
        }
        /**
         * A position that was never set reads as false, which is SparseBooleanArray's default.
         */
        private boolean isSelected(int pos) {
            return selectedItems.get(pos);
        }
        private void setSelected(int pos, boolean selected) {
            selectedItems.put(pos, selected);
        }
        /**
         * Only positions 0 to size - 1 are written, so flags stored at higher indices keep their
         * old value.
         */
        public void selectAll(boolean selectAll) {
            for(int i=0;i<downloadList.size();i++) {
                setSelected(i,selectAll);
            }
        }
        /**
         * Walks the current positions and collects the flagged beans, so flags past the list end
         * are ignored: flags {0, 2} on a list of three return the first and the third bean.
         */
        public ArrayList getSelectedItems() {
            ArrayList res = new ArrayList();
            for(int i=0;i<downloadList.size();i++) {
                if(isSelected(i)) {
                    res.add(downloadList.get(i));
                }
            }
            return res;
        }
        private void setMode(int m) {
            mode = m;
        }
        /**
         * A null list reports zero rows instead of throwing.
         */
        @Override
        public int getItemCount() {

            if (downloadList != null) {
                return downloadList.size();
            }

            return 0;
        }

        /**
         * Parses the bean's data JSON on every bind for the cover URL and the duration in seconds.
         * It then fills the text fields, sets the controls for the current mode and status, and
         * attaches listeners that report back to the activity.
         */
        public void bindItem(final TrackViewHolder holder, final int position) {
            final WatchDownloadBean bean = (WatchDownloadBean)downloadList.get(position);
            int durationSecond = 0;
            JSONObject mediaInfo = (JSONObject) JSONValue.parse(bean.getData());

            String coverUrl = (String)mediaInfo.get("cover_url");
            if (mediaInfo.get("duration") != null) {
                durationSecond = (Integer)mediaInfo.get("duration");
            }
            // The URL tag lets the image callback check that this recycled row still shows the
            // same track before it sets the bitmap.
            holder.coverImage.setTag(coverUrl);
            if (coverUrl != null && coverUrl.length() > 0) {
                /* 加载图片，加载完成后通过回调赋值 */
                Bitmap bitmap = imageDownloadHelper.downloadImage(coverUrl, new ImageDownloadHelper.OnImageDownloadListener() {
                    @Override
                    public void onImageDownload(String url, Bitmap bitmap) {
                        // The tag comparison drops bitmaps that arrive after the holder has been
                        // rebound to another track.
                        if (holder.coverImage != null && bitmap != null && coverUrl.equals(holder.coverImage.getTag())) {
                            holder.coverImage.setImageBitmap(bitmap);
                        }
                    }
                });
                if (bitmap != null) {
                    holder.coverImage.setImageBitmap(bitmap);
                } else {
                    holder.coverImage.setImageResource(R.drawable.track_default);
                }
            } else {
                holder.coverImage.setImageResource(R.drawable.track_default);
            }

            holder.nameText.setText(bean.getFile());
            holder.durationText.setText(TimeUtil.formatTime(durationSecond));
            // Sizes under 1024 bytes show in bytes, and larger ones in truncated k: 800 bytes
            // shows "800b", and 2560 shows "2k".
            int sizeK = bean.getSize()/1024;
            int sizeB = bean.getSize()%1024;
            holder.sizeText.setText(sizeK == 0 ? sizeB+"b":sizeK+"k");
            holder.removeButton.setText(getResources().getString(R.string.remove));
            // Select mode hides both action buttons, so only the checkbox and the row respond.
            if (mode == 1) {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                holder.selectCheckBox.setChecked(isSelected(position));
                holder.actionButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
                holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is toggled before the activity listener runs, since that
                        // listener counts the selection to update the header. The position is the
                        // one captured at bind time.
                        if(isSelected(position)) {
                            setSelected(position, false);
                        } else {
                            setSelected(position, true);
                        }
                        itemClickListener.onItemClick(view,position);
                    }
                });
            } else {
                // Clearing the checkbox listener keeps a recycled holder from toggling flags while
                // the list is in browse mode.
                holder.selectCheckBox.setVisibility(View.GONE);
                holder.selectCheckBox.setOnClickListener(null);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.removeButton.setVisibility(View.VISIBLE);
                // Status 105 styles the action as retry, 0 to 99 as downloading, and 100 hides it;
                // other values get no styling from this block.
                if (bean.getStatus() == 105) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setBackgroundResource(R.drawable.btn_system_update_selector);
                    holder.actionButton.setTextColor(getResources().getColor(R.color.color_13));
                    holder.actionButton.setText(getResources().getString(R.string.retry));
                } else if (bean.getStatus() >= 0 && bean.getStatus() < 100) {
                    holder.actionButton.setBackgroundResource(R.drawable.watch_file_downloading_bg);
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setTextColor(getResources().getColor(R.color.white));
                    holder.actionButton.setText(getResources().getString(R.string.is_download_ing));
                } else if (bean.getStatus() == 100) {
                   holder.actionButton.setVisibility(View.GONE);
                }
            }

            if (itemClickListener != null) {
                // These listeners read getLayoutPosition at click time instead of the bound
                // position, so rows that shifted since binding still report their current index.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(v, pos);
                    }
                });
                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(v, pos);
                    }
                });
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(v, pos);
                    }
                });
            }
            if (itemLongClickListener != null) {
                holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        itemLongClickListener.onItemBound(v, pos);
                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        return true;
                    }
                });
            }
        }

        @Override
        public TrackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from the track item layout with no parent view.
            View itemView = getLayoutInflater().inflate(R.layout.ximalaya_track_item, null);
            TrackViewHolder viewHolder = new TrackViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TrackViewHolder)holder, position);
        }

        public void setOnItemClickLitener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }
        public void setOnItemLongClickLitener(ViewPositionCallback listener) {
            this.itemLongClickListener = listener;
        }

        /**
         * Holds the row views so bindItem avoids repeated lookups. removeButton and actionButton
         * carry the ids btn_download_to_watch and iv_downloading that the activity's click
         * listener matches.
         */
        class TrackViewHolder extends RecyclerView.ViewHolder {
            ImageView coverImage;
            TextView nameText;
            TextView durationText;
            TextView sizeText;
            Button removeButton;
            Button actionButton;
            CheckBox selectCheckBox;
            RelativeLayout itemLayout;

            public TrackViewHolder(View itemView) {
                super(itemView);

                itemLayout = itemView.findViewById(R.id.layout_track_item);
                coverImage = itemView.findViewById(R.id.iv_track);
                nameText = itemView.findViewById(R.id.tv_track_name);
                durationText = itemView.findViewById(R.id.tv_track_duration);
                sizeText = itemView.findViewById(R.id.tv_track_size);
                removeButton = itemView.findViewById(R.id.btn_download_to_watch);
                actionButton = itemView.findViewById(R.id.iv_downloading);
                selectCheckBox = itemView.findViewById(R.id.select_checkbox);
            }
        }

    }
    /* -------------------------------------------------- */
    /* --------------- Activity Events ------------------ */
    /* -------------------------------------------------- */

    @Override
    public void onClick(View v) {
        // Back and select-all share one handler: in browse mode it closes the screen, and in
        // select mode it toggles every row on or off according to selectAllState.
        if (v == backButton||v==selectAllText) {
            if (selectionMode == 0) {
                finish();
            } else {
                if (selectAllState == 0) {
                    selectAllState = 1;
                    adapter.selectAll(true);
                    adapter.notifyDataSetChanged();
                    deleteButton.setTextColor(getResources().getColor(R.color.black));
                    selectAllText.setText(R.string.select_all_no);
                    backButton.setVisibility(View.GONE);
                    selectAllText.setVisibility(View.VISIBLE);
                }else {
                    selectAllState = 0;
                    adapter.selectAll(false);
                    adapter.notifyDataSetChanged();
                    deleteButton.setTextColor(getResources().getColor(R.color.txt_grey));
                    selectAllText.setText(R.string.select_all);
                    backButton.setVisibility(View.GONE);
                    selectAllText.setVisibility(View.VISIBLE);
                }
            }
        } else if (v == menuButton||v==menuText) {
            // With multi-select off, the menu opens the Wi-Fi-only settings screen. With it on,
            // the menu toggles select mode in the same way enterSelectMode does.
            if (!multiSelectEnabled) {
                startActivity(new Intent(this,StoryWifiOnlyActivity.class));
            } else {
                if (selectionMode == 0) {
                    //进入多选模式
                    selectionMode = 1;
                    titleText.setText(getResources().getString(R.string.watch_detail_first_set_oprate));
                    menuText.setText(R.string.cancel);
                    menuButton.setVisibility(View.GONE);
                    menuText.setVisibility(View.VISIBLE);
                    selectAllText.setText(R.string.select_all);
                    backButton.setVisibility(View.GONE);
                    selectAllText.setVisibility(View.VISIBLE);
                    adapter.setMode(WatchTrackAdapter.SELECT_MODE);
                    adapter.notifyDataSetChanged();
                    deleteButton.setTextColor(getResources().getColor(R.color.txt_grey));
                    selectMulDeleteLayer.setVisibility(View.VISIBLE);
                    storySizeLayer.setVisibility(View.GONE);
                } else {
                    // Leaving select mode restores the title and the back button, switches the
                    // adapter back to normal, and clears every flag so the next selection starts
                    // empty.
                    selectionMode = 0;
                    titleText.setText(getResources().getString(R.string.ximalaya_story_watch_track));
                    menuText.setText(R.string.select_mult);
                    menuButton.setVisibility(View.GONE);
                    menuText.setVisibility(View.VISIBLE);
                    backButton.setBackgroundResource(R.drawable.btn_title_back_selector);
                    backButton.setVisibility(View.VISIBLE);
                    selectAllText.setVisibility(View.GONE);
                    adapter.setMode(WatchTrackAdapter.NORMAL_MODE);
                    adapter.selectAll(false);
                    adapter.notifyDataSetChanged();
                    selectMulDeleteLayer.setVisibility(View.GONE);
                    storySizeLayer.setVisibility(View.VISIBLE);
                }
            }
        }else if (v == deleteButton){
            // With nothing selected only a toast appears. Otherwise the confirm action sends the
            // selected beans in one batch request, whose reply comes back as cid 70182.
            if(adapter.getSelectedItems().size() == 0) {
                ToastUtil2.show(WatchTrackActivity.this, getString(R.string.ximalaya_story_no_select));
            }else {
                DialogUtil.CustomNormalDialog(WatchTrackActivity.this, getString(R.string.ximalaya_dele_select_mult),
                        getString(R.string.ximalaya_dele_mult_content,""+adapter.getSelectedItems().size()), new DialogClickListener2() {
                            @Override
                            public void onClick(View view) {

                            }
                        },
                        WatchTrackActivity.this.getText(R.string.cancel).toString(), new DialogClickListener2() {
                            @Override
                            public void onClick(View view) {
                                JSONArray itemArray = new JSONArray();
                                ArrayList<WatchDownloadBean> selectedBean = adapter.getSelectedItems();
                                for (WatchDownloadBean bean:selectedBean) {
                                    // The beans are added to the JSON array as objects; the net
                                    // service receives them in that form.
                                    itemArray.add(bean);
                                }

                                myApp.getNetService().sendBatchWatchDownloadOp(100,2, itemArray,watchData,
                                        WatchTrackActivity.this);
                            }
                        }, WatchTrackActivity.this.getText(R.string.confirm).toString()
                ).show();
            }

        }
    }
    /**
     * Reads the capacity and the watch before initView, because initView writes the capacity into
     * the storage text and the list request needs the watch's EID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_track);
        watchMemorySize = XimalayaUtil.getWatchMemorySize(myApp);
        String watchId = getIntent().getStringExtra("watch_id");
        // The watch comes from the current user's data, looked up by the EID passed in the intent.
        watchData = myApp.getCurUser().queryWatchDataByEid(watchId);
        imageDownloadHelper = new ImageDownloadHelper(getApplicationContext());
        initView();
        observeConnectEvents();

        if (myApp.getNetService() != null) {
            myApp.getNetService().getWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
        }
    }
    /**
     * The dialog is dismissed while the window still exists. Nulling the field makes the null
     * checks in the retry branch and in doCallBack skip it afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /* -------------------------------------------------- */
    /* --------------- Cloud CallBack ------------------- */
    /* -------------------------------------------------- */

    @Override
    public void doCallBack(JSONObject fromJson, JSONObject jsonObject) {
        // Routes each reply by its cid: 70172 carries the full list, 70162 a single-item
        // operation, and 70182 a batch delete. Any other cid is ignored.
        int cid = CloudBridgeUtil.getCloudMsgCID(jsonObject);
        int rc = CloudBridgeUtil.getCloudMsgRC(jsonObject);
        if (cid==70172) {
            // download list response
            if (rc == 1) {
                // On rc 1 the list is rebuilt from scratch, keeping only type 0 beans. The raw
                // array is stored through setValue under a key built from the focused watch's EID.
                AbstractMap content1 = CloudBridgeUtil.getCloudMsgPL(jsonObject);
                if  (content1 != null) {
                    JSONArray list = (JSONArray) content1.get("List");
                    downloadList.clear();
                    for (int i=0;i<list.size();i++){
                        WatchDownloadBean bean = CloudBridgeUtil.getWatchDownloadBean((JSONObject) list.get(i));
                        if (bean.getType() == 0) {
                            downloadList.add(bean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    myApp.setValue("watch_download_list"+myApp.getCurUser().getFocusWatch().getEid(), list.toString());
                }
                // The storage bar is refreshed after any rc 1 reply, even when the payload was
                // null and the list was kept.
                storageProgress.setProgress( 100*computeStorageUsedKb()/watchMemorySize);
                storageProgressText.setText(computeStorageUsedKb()+"k/"+ watchMemorySize+"k");
            } else {
                ToastUtil2.showWithDuration(this, getString(R.string.network_err), Toast.LENGTH_SHORT);
            }
        } else if (cid==70162) {
            // single item operation response
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The optype is read from the request payload (fromJson), because the reply only has
            // to say whether that request worked.
            AbstractMap reqContent = CloudBridgeUtil.getCloudMsgPL(fromJson);
            int optype = (Integer) reqContent.get("optype");
            switch (optype){
                case 2: {
                    if (rc == 1) {
                        // The bean is removed by object equality, so a refresh of downloadList
                        // between the tap and the reply can leave the list unchanged.
                        downloadList.remove(currentBean);
                        adapter.notifyDataSetChanged();
                        updateEmptyView();
                        storageProgress.setProgress( 100*computeStorageUsedKb()/watchMemorySize);
                        storageProgressText.setText(computeStorageUsedKb()+"k/"+ watchMemorySize+"k");
                        ToastUtil2.show(WatchTrackActivity.this, getResources().getString(R.string.delete_success));
                    } else if (rc == -120) {
                        ToastUtil2.show(WatchTrackActivity.this, getResources().getString(R.string.ximalaya_story_no_exist));
                    } else {
                        ToastUtil2.show(WatchTrackActivity.this, getResources().getString(R.string.delete_failed));
                        myApp.getNetService().getWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
                    }
                    break;
                }
                case 0: {
                    if (rc==1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // A failed retry puts the bean back to status 105, so its row shows the
                        // retry button again.
                        currentBean.setStatus(105);
                        adapter.notifyDataSetChanged();
                        ToastUtil2.show(WatchTrackActivity.this, getResources().getString(R.string.retry_failed));
                    }
                    break;
                }
                default:
                    break;
            }
            // Posting the notice makes onConnectEvent reload the full list after every single-item
            // reply, whatever its rc.
            ConnectEvent connectEvent = new ConnectEvent("com.bralalor.client.action.watch.download.notice");
            LiveEventBus.get("connect").postOrderly(connectEvent);
        }else if (cid == 70182) {
            // batch delete response
            if (rc == 1) {
                // On success the header goes back to the select-all state with a grey delete
                // button, while select mode itself stays on. On failure the list is reloaded to
                // resynchronise.
                selectAllState = 0;
                // The items are collected before selectAll(false) because getSelectedItems reads
                // the positional flags. The flags are cleared before the removal, so every index
                // of the old, longer list is reset, since the removal shifts later rows.
                ArrayList removedItems = adapter.getSelectedItems();
                adapter.selectAll(false);
                downloadList.removeAll(removedItems);
                adapter.notifyDataSetChanged();
                updateEmptyView();
                storageProgress.setProgress( 100*computeStorageUsedKb()/watchMemorySize);
                storageProgressText.setText(computeStorageUsedKb()+"k/"+ watchMemorySize+"k");
                deleteButton.setTextColor(getResources().getColor(R.color.txt_grey));
                selectAllText.setText(R.string.select_all);
                backButton.setVisibility(View.GONE);
                selectAllText.setVisibility(View.VISIBLE);
                ToastUtil2.show(this, getResources().getString(R.string.delete_success));
            }else {
                ToastUtil2.show(this, getResources().getString(R.string.delete_failed));
                myApp.getNetService().getWatchDownloadList(watchData.getEid(), watchData.getFamilyId(), this);
            }
        }
    }


    /**
     * Back behaves as the default does, including while select mode is on.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
