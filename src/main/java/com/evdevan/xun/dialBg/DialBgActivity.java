/*
 * Shows the focused watch's dial background images in a two-column grid, adds new ones from camera
 * or gallery through CropPreviewActivity, syncs them to the watch with cloud messages, and deletes
 * them in a selection mode. onCreate sets up views and per-watch folders, migrates cached files if
 * needed, loads database rows whose files still exist, then queries the cloud list and merges it.
 * dialBgItems is shared by the adapter, the database sync code and the connect-event handler.
 * Cloud replies come back through doCallBack, where upload replies are matched to items by message
 * SN.
 */
package com.evdevan.xun.dialBg;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialBgDao;
import com.welderex.wear.DialBgItem;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.StorageMigrationUtils;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CustomFileUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Serves as its own cloud callback for both the list query and the per-item messages, and as the
 * adapter's operate listener, so doCallBack must tell replies apart by CID.
 */
public class DialBgActivity extends NormalActivity implements CloudCallback, DialBgAdapter.OnItemOperateListener {
    private static final String DIAL_BG_FULL_DIR = "Bralalor/DIAL_LOCAL_BG";
    private static final String STR_DIAL_TARGET_DIR = "ALBUMDIAL";
    private static final String IMG_FILE_TYPE = ".jpg";
    TextView tvTitle;
    TextView tvTitleCancel;
    ImageButton ivTitleBack;
    ImageButton ivTitleMenu;
    RelativeLayout noDataLayout;
    Button addNewButton;
    /**
     * Text of the option last picked in the source dialog. It is reset to null each time the
     * dialog opens and compared against the camera and gallery strings on confirm.
     */
    String selectedSource;
    SHSwipeRefreshLayout refreshLayout;
    RecyclerView dialBgList;
    RelativeLayout listLayout;
    DialBgAdapter adapter;
    /**
     * Root cache folder under the app's external files dir. eidDir is a per-watch folder inside
     * it. prepareLocalDir sets both.
     */
    public String localBgDir;
    private String eidDir = "";
    private WatchData focusWatch;
    /**
     * Backing list handed to the adapter. Code here calls notifyDataSetChanged after each change
     * to it.
     */
    private final ArrayList<DialBgItem> dialBgItems = new ArrayList<>();
    /**
     * 0 is browse mode and 1 is select-for-delete mode. Because the field is static it outlives
     * the activity, so onDestroy resets it to 0.
     */
    public static int deleteMode = 0;
    private LoadingDialog syncDialog;
    /**
     * Maps the SN of each upload message to its item so a CID 80162 reply can find the item to
     * update. Delete messages are not recorded here.
     */
    private final HashMap<Integer, DialBgItem> pendingUploads = new HashMap();

    /**
     * Read from the watch config in onCreate. The value 2 shows the subtitle and sends optype 6
     * for uploads.
     */
    int protocolVer = 1;

    /**
     * Explanation dialog shown while a permission request is pending. The permission callbacks and
     * the two dismiss listeners close it.
     */
    Dialog authDialog;

    /**
     * Applies watch-side changes pushed over the connect event bus. Events for any eid other than
     * the focused watch are ignored.
     */
    private void handleConnectEvent(ConnectEvent event) {
        String event1 = event.getEventName();
        if (!event.getStringExtra("eid").equals(focusWatch.getEid())) return;
        String id = event.getStringExtra("id");
        if (event1.equals("com.bralalor.client.action.dialbg.delete")) {
            // The break right after remove ends the for-each before its iterator advances again;
            // continuing the loop would throw ConcurrentModificationException.
            for (DialBgItem item : dialBgItems) {
                if (item.getId().equals(id)) {
                    dialBgItems.remove(item);
                    break;
                }
            }
            if (adapter != null) adapter.notifyDataSetChanged();
            // The empty-state check runs 200 ms later on the current thread's looper through
            // ShowEmptyStateTask, which acts only if the list is empty by then.
            new Handler().postDelayed(new ShowEmptyStateTask(this), 200);
            refreshDeleteButton();
        } else if (event1.equals("com.bralalor.client.action.dialbg.update.status")) {
            // With an empty id the event is a batch, and every item whose id appears in ids takes
            // the new status. Otherwise only the item matching id is updated and the loop stops.
            // Either way the pending status is reset to -1, and the status is read with 1 passed
            // as the default.
            String[] ids = (String[]) event.getExtra("ids");
            for (DialBgItem item : dialBgItems) {
                if (id.isEmpty()) {
                    if (ids != null) for (String i : ids) {
                        if (item.getId().equals(i)) {
                            item.setStatus(event.getIntExtra("status", 1));
                            item.setPendingStatus(-1);
                            break;
                        }
                    }
                } else if (item.getId().equals(id)) {
                    item.setStatus(event.getIntExtra("status", 1));
                    item.setPendingStatus(-1);
                    break;
                }
            }
            if (adapter != null) adapter.notifyDataSetChanged();
            refreshDeleteButton();
        }
    }

    /**
     * Package-level static accessors let helper classes and callbacks such as ShowEmptyStateTask
     * reach private state and methods.
     */
    static WatchData getFocusWatchOf(DialBgActivity activity) {
        return activity.focusWatch;
    }

    static String getEidDir(DialBgActivity activity) {
        return activity.eidDir;
    }

    static ArrayList<DialBgItem> getDialBgItems(DialBgActivity activity) {
        return activity.dialBgItems;
    }

    static void invokeQueryDialBgList(DialBgActivity activity) {
        activity.queryDialBgList();
    }

    static void invokeInitData(DialBgActivity activity) {
        activity.initData();
    }

    static void invokeShowSourceDialog(DialBgActivity activity) {
        activity.showSourceDialog();
    }

    static void invokeRefreshDeleteButton(DialBgActivity activity) {
        activity.refreshDeleteButton();
    }

    static void invokeSendUploadMsg(DialBgActivity activity, DialBgItem it) {
        activity.sendUploadMsg(it);
    }

    /**
     * Asks the cloud for the focused watch's background list with CID 80171 and a 10 s timeout.
     * doCallBack handles CID 80172 by merging the returned list and ending any pull-to-refresh.
     */
    private void queryDialBgList() {
        MyMsgData mm = new MyMsgData();
        mm.setTimeout(10000);
        mm.setCallback(this);
        String eid = getMyApp().getCurUser().getFocusWatch().getEid();
        JSONObject pl = new JSONObject();
        pl.put("EID", eid);
        // The SN is the GMT timestamp narrowed to int through intValue, which keeps only its low
        // 32 bits.
        String reqJson = CloudBridgeUtil.obtainCloudMsgContent(80171, Long.valueOf(TimeUtil.getTimeStampGMT()).intValue(), getMyApp().getToken(), pl);
        mm.setReqMsg(reqJson);

        // If the app has no net service, nothing is sent and no callback follows.
        if (getMyApp().getNetService() != null)
            getMyApp().getNetService().sendNetMsg(mm);

    }


    /**
     * Returns the text after the last '/', so "a/b/123.jpg" gives "123.jpg". A path with no slash
     * is returned whole. Trailing empty pieces are dropped by split, so "a/b/" gives "b".
     */
    private String getFileName(String path) {
        String[] strArray = path.split("/");
        return strArray[strArray.length - 1];
    }

    /**
     * Returns true as soon as any item has a status other than 1 or 100, and false for an empty
     * list. refreshDeleteButton uses it to decide whether the delete icon shows.
     */
    private boolean hasPendingItems() {
        boolean hasOtherStatus = false;
        for (int i = 0; i < dialBgItems.size(); i++) {
            int status = dialBgItems.get(i).getStatus();
            if (status != 1 && status != 100) {
                hasOtherStatus = true;
                break;
            }
        }
        return hasOtherStatus;
    }

    /**
     * Sets localBgDir and eidDir, creating both folders if they are absent. It must run before
     * migrateLocalCache and initData, which read eidDir.
     */
    private void prepareLocalDir() {
        String eid = focusWatch.getEid();

        // The per-watch folder name is the eid encrypted by AESUtil, so the raw eid does not
        // appear in the path.
        String encryptEid = AESUtil.getInstance().encryptDataStr(eid);
        localBgDir = getExternalFilesDir(null).getAbsolutePath() + File.separator + DIAL_BG_FULL_DIR;
        File localDir = new File(localBgDir);
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
        File eidFile = new File(localDir, encryptEid);
        if (!eidFile.exists()) {
            eidFile.mkdirs();
        }
        eidDir = eidFile.getAbsolutePath();
    }

    /**
     * Sets up pull-to-refresh with load-more turned off. Pulling down calls queryDialBgList, and
     * doCallBack finishes the refresh when the list reply arrives.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.fresh_ly);
        refreshLayout.setLoadmoreEnable(false);

        View footerView = LayoutInflater.from(this).inflate(R.layout.refresh_view, null);
        TextView title = footerView.findViewById(R.id.title);
        refreshLayout.setFooterView(footerView);

        refreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.OnRefreshCallback() {
            @Override
            public void onLoadmorePullStateChange(float percent, int action) {
                // Each action value selects one footer label string. Other values leave the text
                // unchanged.
                switch (action) {
                    case 1:
                        title.setText(DialBgActivity.this.getString(R.string.pull_up_load_more));
                        break;
                    case 2:
                        title.setText(DialBgActivity.this.getString(R.string.release_loading));
                        break;
                    case 3:
                        title.setText(DialBgActivity.this.getString(R.string.loading_next));
                        break;
                }
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onRefreshPullStateChange(float percent, int action) {
                switch (action) {
                    case 1:
                        refreshLayout.setRefreshViewText("下拉刷新");
                        break;
                    case 2:
                        refreshLayout.setRefreshViewText("松开刷新");
                        break;
                    case 3:
                        refreshLayout.setRefreshViewText("正在刷新");
                        break;
                }
            }

            @Override
            public void onRefresh() {
                queryDialBgList();
            }
        });
    }


    /**
     * Finds the views and wires the title bar and bottom button, which switch between browse mode
     * and delete mode. It also builds the adapter on dialBgItems in a two-column grid. It runs
     * before initData, which needs noDataLayout, listLayout and the adapter.
     */
    private void initViews() {

        tvTitle = findViewById(R.id.tv_title);
        tvTitleCancel = findViewById(R.id.tv_title_cancle);
        tvTitle.setText(getResources().getString(R.string.dial_bg_txt));
        ivTitleBack = findViewById(R.id.iv_title_back);
        // Cancel leaves delete mode without deleting anything. It restores the delete icon and
        // add-button label, drops the selection, and swaps cancel back for the back arrow.
        tvTitleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMode = 0;
                ivTitleMenu.setBackgroundResource(R.drawable.btn_delete_icon_selector);
                addNewButton.setEnabled(true);
                addNewButton.setText(getResources().getString(R.string.dial_bg_btn_txt));
                adapter.selectedItems.clear();
                adapter.notifyDataSetChanged();
                tvTitleCancel.setVisibility(View.GONE);
                ivTitleBack.setVisibility(View.VISIBLE);
            }
        });
        ivTitleBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
                finish();
            }
        });
        //删除
        ivTitleMenu = findViewById(R.id.iv_title_menu);
        ivTitleMenu.setBackgroundResource(R.drawable.icon_delete_normal);
        // On first creation the list is still empty here, so the icon starts invisible until items
        // with a status other than 1 or 100 are loaded.
        refreshDeleteButton();
        ivTitleMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
                // In browse mode a tap enters delete mode unless the empty-state layout is
                // showing. In delete mode each tap toggles between select-all and clearing the
                // selection.
                if (deleteMode == 0) {
                    if (noDataLayout.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    deleteMode = 1;
                    ivTitleMenu.setBackgroundResource(R.drawable.btn_select_all_icon);
                    addNewButton.setText(getResources().getString(R.string.files_delete_title));

                    // The bottom button now means delete and stays disabled until something is
                    // selected.
                    updateAddButton();

                    tvTitleCancel.setVisibility(View.VISIBLE);
                    ivTitleBack.setVisibility(View.GONE);
                } else {
                    // Compares the selection size with the number of items whose status is neither
                    // 1 nor 100. For example, with 3 such items and 1 selected, selectAll runs;
                    // with 3 selected, the selection is cleared.
                    if (adapter.selectedItems.size() < countUnsyncedItems()) {
                        adapter.selectAll();
                    } else {
                        adapter.clearSelection();
                    }

                    updateAddButton();

                }
                adapter.notifyDataSetChanged();

                refreshDeleteButton();
            }
        });

        addNewButton = findViewById(R.id.add_new);
        addNewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View s) {
                // In browse mode the bottom button opens the source picker. In delete mode it
                // deletes the selection, then restores browse mode and its labels.
                if (deleteMode == 0) {

                    showSourceDialog();

                } else {
                    deleteMode = 0;

                    deleteSelectedItems();

                    ivTitleMenu.setBackgroundResource(R.drawable.btn_delete_icon_selector);
                    addNewButton.setEnabled(true);
                    addNewButton.setText(getResources().getString(R.string.dial_bg_btn_txt));

                    tvTitleCancel.setVisibility(View.GONE);
                    ivTitleBack.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }

                refreshDeleteButton();

                // Recomputes the empty-state view after either branch, since deleting can empty
                // the list.
                if (getDialBgItems(DialBgActivity.this).size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        listLayout = findViewById(R.id.list_ly);
        noDataLayout = findViewById(R.id.no_data_ly);
        //空面状态
        if (dialBgItems.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
        initRefreshLayout();
        dialBgList = findViewById(R.id.dial_bg_list);
        adapter = new DialBgAdapter(this, getMyApp(), dialBgItems);
        adapter.setListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        dialBgList.setLayoutManager(gridLayoutManager);
        dialBgList.setAdapter(this.adapter);
        dialBgList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pauses the adapter while the grid is moving and resumes it once scrolling goes
                // idle.
                adapter.setPaused(newState != RecyclerView.SCROLL_STATE_IDLE);
            }

        });

        View title = findViewById(R.id.tv_title_sub);
        // Only protocol version 2 shows the subtitle view.
        if(protocolVer==2){
            title.setVisibility(View.VISIBLE);
        }else {
            title.setVisibility(View.GONE);
        }

    }


    /**
     * Records the picked option text. It returns null as the Kotlin Unit the dialog callback
     * expects.
     */
    private Unit onItemSelected(String content) {
        selectedSource = content;
        return null;
    }

    /**
     * For the gallery choice, checks media permission on Android 13+ or storage permissions on
     * older releases, then opens the crop screen with action 1. For the camera choice, or when
     * nothing was picked, opens it with action 2 if camera permission is already granted;
     * otherwise it shows an explanation and requests the permission with code 255. After an early
     * permission return the selector dialog stays open.
     */
    private Unit onSourceConfirmed(BottomSelectorDialog dialog) {
        if (!TextUtils.isEmpty(selectedSource) && !selectedSource.equals(getText(R.string.head_edit_camera).toString())) {
            if (selectedSource.equals(getText(R.string.head_edit_pics).toString())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Request code 3 routes the media-images result to onRequestPermissionsResult.
                    // When the check returns false, the explanation dialog is kept in authDialog
                    // so that callback or MediaPermissionDismissListener can close it.
                    if (!PermissionUtils.checkPermisson(this, getString(R.string.need_permission_to_use, getString(R.string.dial_bg_txt)), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 3, new MediaPermissionDismissListener(this))) {
                        String title = getString(R.string.auth_permission_use, getString(R.string.phont_auth_title_11), getString(R.string.dial_bg_txt));
                        authDialog = ShowAuthUseRequest.showCurDialogUseInfo(this, title);
                        return null;
                    }
                } else {
                    // Same flow for older releases, using request code 2 and the read and write
                    // storage permissions.
                    if (!PermissionUtils.checkPermisson(this, getString(R.string.need_storage_to_use, getString(R.string.dial_bg_txt)), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2, new StoragePermissionDismissListener(this))) {
                        String title = getString(R.string.auth_permission_use, getString(R.string.phont_auth_title_6), getString(R.string.dial_bg_txt));
                        authDialog = ShowAuthUseRequest.showCurDialogUseInfo(this, title);
                        return null;
                    }
                }

                openCropPreview(1);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCropPreview(2);
            } else {
                String title2 = getString(R.string.auth_permission_use_1, getString(R.string.phont_auth_title_5), getString(R.string.camera_permission_purpose_0));
                authDialog = ShowAuthUseRequest.showCurDialogUseInfo(this, title2);

                // The result comes back in onRequestPermissionsResult under 255, which opens the
                // camera flow if the permission was granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 255);
            }
        }
        dialog.dismiss();
        return null;
    }


    /**
     * Removes one item from every place it lives: its cached file if present, its database row for
     * the focused watch, and its entry in dialBgItems. Callers must not be iterating dialBgItems
     * at the time; mergeCloudList iterates its own map instead.
     */
    private void deleteDialBgItem(DialBgItem item) {
        String itemPath = item.getPath();
        if (!TextUtils.isEmpty(itemPath)) {
            File itemFile = new File(itemPath);
            if (itemFile.exists()) {
                boolean result = itemFile.delete();
                LogUtil.i("Delete local dial bg cache: " + itemPath + " ;result:" + result);
            }
        }

        String eid = focusWatch.getEid();
        DialBgDao.getInstance(this).deleteItem(eid, item);
        dialBgItems.remove(item);
    }

    /**
     * Sorts the shared list in place in ascending order by the natural ordering of getTimestamp.
     */
    private void sortDialBgItems() {
        if (!dialBgItems.isEmpty()) {
            dialBgItems.sort(Comparator.comparing(DialBgItem::getTimestamp));
        }
    }

    /**
     * Offers camera and gallery options in a bottom selector. Picking an option stores its text
     * through onItemSelected, and confirming runs onSourceConfirmed with the dialog so it can be
     * dismissed there.
     */
    private void showSourceDialog() {
        selectedSource = null;
        List<Object> sourceList = new ArrayList<>();
        sourceList.add(getResources().getText(R.string.head_edit_camera).toString());
        sourceList.add(getResources().getText(R.string.head_edit_pics).toString());

        final BottomSelectorDialog dialog = new BottomSelectorDialog(
                this,
                getString(R.string.dial_bg_dialog_title),
                BottomSelectorDialog.TYPE.TYPE_SEL,
                R.layout.item_bottom_check,
                true,
                false,
                "",
                true,
                false,
                getString(R.string.confirm),
                getString(R.string.cancel),
                16.0f,
                false);
        dialog.setData(sourceList);
        dialog.setItemCallback((Function1<String, Unit>) this::onItemSelected);
        dialog.setConfirmCallback(() -> onSourceConfirmed(dialog));

        dialog.show();
    }

    /**
     * Shows and re-enables the delete icon only while some item has a status other than 1 or 100,
     * and hides it otherwise. It returns early if called before initViews has found the icon.
     */
    private void refreshDeleteButton() {
        if (ivTitleMenu == null) return;

        boolean isEnable = hasPendingItems();
        LogUtil.i("refreshDeleteBtn:" + isEnable);
        if (isEnable) {
            ivTitleMenu.setVisibility(View.VISIBLE);
            ivTitleMenu.setClickable(true);
        } else {
            ivTitleMenu.setVisibility(View.INVISIBLE);
        }
    }

    private void sendUploadMsg(DialBgItem item) {
        sendDialBgMsg(item, false);
    }

    /**
     * Builds a CID 80161 message describing one item. A delete is sent only for status 3; any
     * other status returns without sending. Uploads are recorded in pendingUploads by SN for the
     * reply in doCallBack.
     */
    private void sendDialBgMsg(DialBgItem item, boolean isDelete) {
        if (isDelete && item.getStatus() != 3) {
            LogUtil.i("DialBgActivity sendUploadMsgToServer not delete," + item.getName() + " status=" + item.getStatus());
            return;
        }
        MyMsgData mm = new MyMsgData();
        mm.setTimeout(10000);
        mm.setCallback(this);
        String eid = getMyApp().getCurUser().getFocusWatch().getEid();
        String key = item.getKey();
        // The fallback key is the same cloud path uploadDialBgFile writes to. For example, eid E1
        // and timestamp 123 give "EP/E1/ALBUMDIAL/123.jpg".
        String defKey = "EP/" + eid + "/" + STR_DIAL_TARGET_DIR + "/" + item.getTimestamp() + IMG_FILE_TYPE;
        JSONObject json = new JSONObject();
        json.put("EID", eid);
        json.put("id", item.getId());
        json.put("name", item.getName());
        json.put("key", TextUtils.isEmpty(key) ? defKey : key);
        // optype 4 deletes; uploads use 6 on protocol version 2, else 0
        json.put("optype", isDelete ? 4 : protocolVer == 2?6:0);
        json.put("timestamp", item.getTimestamp());
        // The size is the local file length, or 0 when the item has no path; File.length also
        // returns 0 for a missing file.
        json.put("size", item.getPath() == null ? 0L : new File(item.getPath()).length());
        // Uploads send the pending status set by onOperate, which doCallBack copies into status on
        // success.
        json.put("status", isDelete ? 0 : item.getPendingStatus());

        int curSN = TimeUtil.generateMsgSN();
        if (!isDelete) pendingUploads.put(curSN, item);

        String reqJson = CloudBridgeUtil.obtainCloudMsgContent(80161, curSN, getMyApp().getToken(), json);
        mm.setReqMsg(reqJson);
        if (getMyApp().getNetService() != null) getMyApp().getNetService().sendNetMsg(mm);
    }

    /**
     * Starts CropPreviewActivity with the action passed as a string: 1 from the gallery branch and
     * 2 from the camera branch. Request code 1 routes its result to onActivityResult.
     */
    private void openCropPreview(int action) {
        Intent intent = new Intent(this, CropPreviewActivity.class);
        intent.putExtra("action", String.valueOf(action));
        startActivityForResult(intent, 1);
    }

    /**
     * Uses the first stored item's path to decide whether cached files still live outside a path
     * containing the app package name. If they do, it copies the old parent folder into localBgDir
     * and, once the copy completes, rewrites each row's path by matching file name to timestamp.
     * Each branch ends by calling initData and then queryDialBgList; the copy branch does so only
     * after the copy completes.
     */
    private void migrateLocalCache() {
        ArrayList<DialBgItem> oldItems = DialBgDao.getInstance(this).getItems(focusWatch.getEid());
        if(oldItems !=null && oldItems.size()>0 ){
            String path = oldItems.get(0).getPath();
            if(path != null && !path.contains("com.bralalor.client")){//如果不是从老的路径迁移来的，则需要从老的路径中迁移到新路径下

                LogUtil.e("xlk switch");

                String oldPath = StorageMigrationUtils.parentDirectoryOf(path);
                LogUtil.e("xlk switch srcDir = "+oldPath);
                // With no parent folder to copy from, migration is skipped and whatever is already
                // present is loaded.
                if (TextUtils.isEmpty(oldPath)) {
                    initData();
                    queryDialBgList();
                    return;
                }
                StorageMigrationUtils.copyDirectoryWithCallback(getMyApp(), oldPath, localBgDir, new StorageMigrationUtils.CompletionCallback() {
                    @Override
                    public void complete() {
                        //替换数据库中文件路径
                        ArrayList<String> items = StorageMigrationUtils.listFilePaths(getEidDir(DialBgActivity.this));
                        for (int i = 0; i < items.size(); i++) {
                            String path = items.get(i);
                            String[] strArray = path.split("/");
                            String time = strArray[strArray.length - 1].replace(".jpg","");

                            for (int j = 0; j < oldItems.size(); j++) {
                                DialBgItem item = oldItems.get(j);
                                LogUtil.e("xlk switch old path = "+item.getPath());
                                if(time.equals(item.getTimestamp())){
                                    item.setPath(path);
                                    LogUtil.e("xlk switch new path = "+item.getPath());
                                    DialBgDao.getInstance(DialBgActivity.this).updateItem(getFocusWatchOf(DialBgActivity.this).getEid(),item);
                                }
                            }
                        }

                        invokeInitData(DialBgActivity.this);
                        invokeQueryDialBgList(DialBgActivity.this);
                    }
                });
            }else {
                LogUtil.e("xlk not switch");
                initData();
                queryDialBgList();
            }
        }else {
            initData();
            queryDialBgList();
        }
    }

    /**
     * Reconciles dialBgItems with the cloud list in pl. Local items with status 0 or -121 are left
     * out of the comparison. Other local items missing from the cloud list are deleted locally,
     * matched items take the cloud key and status, and cloud entries with no local match are added
     * without a local path. The list is then sorted and redrawn.
     */
    private void mergeCloudList(JSONObject pl) {
        JSONArray bgList = (JSONArray) pl.get("List");
        HashMap<String, DialBgItem> cloudListTemp = new HashMap<>();
        for (DialBgItem item : dialBgItems) {
            // Every item's pending status is cleared here, including items excluded from matching.
            item.setPendingStatus(-1);
            if (item.getStatus() != 0 && item.getStatus() != -121) {
                cloudListTemp.put(item.getId(), item);
                LogUtil.i("cloudListTemp:" + item.getId());
            }
        }

        if (bgList != null && !bgList.isEmpty()) {
            // A non-empty cloud list replaces the empty-state view with the grid.
            if (noDataLayout.getVisibility() == View.VISIBLE) {
                noDataLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < bgList.size(); i++) {
                JSONObject json = (JSONObject) bgList.get(i);
                String eid = (String) json.get("EID");
                String id = (String) json.get("id");
                String key = (String) json.get("key");
                String url = (String) json.get("url");
                int status = (int) json.get("status");
                String name = (String) json.get("name");
                // A matched item is written to the database only when its key or status actually
                // changed. Removing its id from the map marks it as still present in the cloud.
                if (cloudListTemp.containsKey(id)) {
                    DialBgItem tempItem = cloudListTemp.get(id);
                    int count = 0;
                    if (!Objects.equals(key, tempItem.getKey())) {
                        tempItem.setKey(key);
                        count++;
                    }
                    if (status != tempItem.getStatus()) {
                        tempItem.setStatus(status);
                        count++;
                    }
                    if (count > 0) {
                        DialBgDao.getInstance(this).updateItem(eid, tempItem);
                    }
                    cloudListTemp.remove(id);
                    LogUtil.i("cloudListTemp remove:" + tempItem.getId() + " ,changeCount:" + count);
                } else {
                    DialBgItem item = new DialBgItem();
                    item.setStatus(status);
                    item.setName(name);
                    item.setId(id);
                    // Cloud-only items use their id as their timestamp, the same way
                    // onActivityResult sets both from one time value.
                    item.setTimestamp(id);
                    item.setUrl(url);
                    item.setKey(key);

                    dialBgItems.add(item);
                    DialBgDao.getInstance(this).insertItem(eid, item);
                    LogUtil.i("insertDialBgItem:" + id);
                }
            }
        }
        LogUtil.i("cloudListTemp.size:" + cloudListTemp.size());
        if (!cloudListTemp.isEmpty()) {
            // Iterating the map's values rather than dialBgItems lets deleteDialBgItem remove
            // entries from the list without disturbing this loop.
            cloudListTemp.values().forEach(this::deleteDialBgItem);
        }
        sortDialBgItems();
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps only the database rows whose file name is present in eidDir and deletes the other rows
     * from the database, then sorts the list and updates the empty-state view. If either the row
     * list or the folder listing is null, nothing is loaded or deleted. It also creates
     * syncDialog, which onOperate shows, so it must run before any item operation.
     */
    private void initData() {
        String eid = focusWatch.getEid();
        String[] names = new File(eidDir).list();
        ArrayList<DialBgItem> items = DialBgDao.getInstance(this).getItems(eid);
        if (items != null && names != null) {
            nextItem:
            for (DialBgItem item : items) {
                for (int i = 0; i < names.length; i++) {
                    // A row without a path never matches any file name, so it is deleted from the
                    // database.
                    String time = item.getPath() == null ? null : getFileName(item.getPath());
                    if (names[i].equals(time)) {
                        dialBgItems.add(item);
                        continue nextItem;
                    }
                }

                // local file is gone, drop the record
                DialBgDao.getInstance(this).deleteItem(eid, item);
            }
            sortDialBgItems();

        }
        noDataLayout.setVisibility(dialBgItems.size() > 0 ? View.GONE : View.VISIBLE);
        listLayout.setVisibility(dialBgItems.size() <= 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();

        syncDialog = new LoadingDialog(this, R.style.Theme_DataSheet, null);
        syncDialog.setStatus(1, "正在同步");
        syncDialog.setTouchOutsideCancelable(true);
    }

    /**
     * Reads the item's file and uploads it to the cloud path built from eid and timestamp, then
     * sends the upload message from the success callback. If the file is missing, cannot be read,
     * or the upload fails, it shows a toast and clears the pending status.
     */
    private void uploadDialBgFile(DialBgItem item) {
        String eid = getMyApp().getCurUser().getFocusWatch().getEid();
        File uploadFile = item.getPath() == null ? null : new File(item.getPath());
        if (uploadFile == null || !uploadFile.exists()) {
            ToastUtil2.showToast(getApplicationContext(), getString(R.string.watch_not_download_dial), Toast.LENGTH_LONG);
            item.setPendingStatus(-1);
            adapter.notifyDataSetChanged();
            return;
        }
        byte[] content;
        try {
            content = StrUtil.getBytesFromFile(uploadFile);
        } catch (Exception e) {
            LogUtil.e("Upload bg img failed.", e);
            ToastUtil2.showToast(getApplicationContext(), getString(R.string.watch_not_download_dial), Toast.LENGTH_LONG);
            item.setPendingStatus(-1);
            adapter.notifyDataSetChanged();
            return;
        }
        String serverFileTime = item.getTimestamp();
        String uploadPath = "EP/" + eid + "/" + STR_DIAL_TARGET_DIR + "/" + serverFileTime + IMG_FILE_TYPE;
        CustomFileUtils.getInstance(getMyApp()).uploadData(content, uploadPath, new CustomFileUtils.UploadListener() {
            @Override
            public void uploadFail(String msg) {
                LogUtil.e("Upload bg img failed.");
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.watch_not_download_dial), Toast.LENGTH_LONG);
                item.setPendingStatus(-1);
                // The failure path re-enables the delete icon that onOperate made unclickable.
                ivTitleMenu.setClickable(true);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void uploadSuccess(String serverPath) {
                LogUtil.i("uploadDialBg uploadSuccess:"+serverPath);
                invokeSendUploadMsg(DialBgActivity.this, item);
            }
        });
    }

    /**
     * In delete mode the bottom button is enabled only while something is selected.
     */
    public void updateAddButton() {
        if (hasSelectedItems()) {
            addNewButton.setEnabled(true);
        } else {
            addNewButton.setEnabled(false);
        }
    }

    /**
     * Deletes each selected item that is still in dialBgItems. It sends a cloud delete for
     * statuses -121, -122 or 3, removes the cached file, and drops the item from the list, then
     * clears the selection.
     */
    public void deleteSelectedItems() {
        if (adapter.selectedItems.size() == 0) {
            LogUtil.e("There is no data can delete.");
        } else {
            for (int i = 0; i < adapter.selectedItems.size(); i++) {
                // Each element of selectedItems is cast, so the selection must hold DialBgItem
                // objects.
                DialBgItem deleteItem = (DialBgItem) adapter.selectedItems.get(i);
                if (dialBgItems.contains(deleteItem)) {
                    if (deleteItem.getStatus() == -121 || deleteItem.getStatus() == -122 || deleteItem.getStatus() == 3) {
                        sendDialBgMsg(deleteItem, true);
                    }
                    if (eidDir != null && deleteItem.getPath() != null) {
                        File f = new File(deleteItem.getPath());
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                    dialBgItems.remove(deleteItem);
                }
            }
            adapter.notifyDataSetChanged();

            adapter.selectedItems.clear();
        }
    }

    /**
     * Counts items whose status is neither 1 nor 100, the same test hasPendingItems uses. The
     * delete-mode toggle compares the selection size against this count.
     */
    public int countUnsyncedItems() {
        int count = 0;
        for (DialBgItem item : dialBgItems) {
            int status = item.getStatus();
            if (status != 1 && status != 100) count++;
        }
        return count;
    }

    /**
     * Returns false when the adapter's list is null or empty, or when nothing is selected.
     */
    public boolean hasSelectedItems() {
        return adapter.items != null && adapter.items.size() != 0 && adapter.selectedItems.size() != 0;
    }

    @Override
    public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
        LogUtil.i("DialBgActivity doCallBack reqMsg:" + reqMsg + " ,respMsg:" + respMsg);
        int rc = CloudBridgeUtil.getCloudMsgRC(respMsg);
        int curCID = (int) respMsg.get("CID");
        if (curCID == 80162) {
            if (syncDialog != null && syncDialog.isShowing()) syncDialog.dismiss();

            LogUtil.i("80162 rc:" + rc + " ,cid:" + curCID);

            // On success, the reply SN picks the item from pendingUploads, and a pending status
            // other than -1 is promoted to its real status and saved.
            if (rc == 1) {
                getMyApp().sdcardLog("upload msg success.");
                int curSN = (int) respMsg.get("SN");

                for (Map.Entry<Integer, DialBgItem> entry : pendingUploads.entrySet()) {
                    // entry.getKey() is an Integer compared with an int, so it is unboxed and
                    // compared by value.
                    if (entry.getKey() == curSN) {
                        DialBgItem item = entry.getValue();
                        if (dialBgItems.contains(item)) {
                            int index = dialBgItems.indexOf(item);
                            DialBgItem curItem = dialBgItems.get(index);
                            if (curItem.getPendingStatus() != -1) {
                                curItem.setStatus(curItem.getPendingStatus());
                                curItem.setPendingStatus(-1);
                                String eid = focusWatch.getEid();
                                DialBgDao.getInstance(this).updateItem(eid, curItem);
                            }
                        }
                        break;
                    }
                }
            } else {
                // Error codes -16 and -17 get their own messages, and other failures get a generic
                // one. The matching item's pending status is then reset to -1.
                if (rc == -16) {
                    ToastUtil2.showText(this, "手表端最多同步10张照片");
                } else if (rc == -17) {
                    ToastUtil2.showText(this, "手表同步中，请稍后再试...");
                } else {
                    ToastUtil2.showTextRes(this, R.string.upload_watch_dial_fail);
                }

                int curSN = (int) respMsg.get("SN");
                JSONObject reqJson = (JSONObject) reqMsg.get("PL");
                String eid = (String) reqJson.get("EID");

                for (Map.Entry<Integer, DialBgItem> entry : pendingUploads.entrySet()) {
                    if (entry.getKey() == curSN) {
                        DialBgItem item = entry.getValue();
                        if (dialBgItems.contains(item)) {
                            int index = dialBgItems.indexOf(item);
                            DialBgItem curItem = dialBgItems.get(index);
                            curItem.setPendingStatus(-1);
                        }
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                getMyApp().sdcardLog("upload msg failed.sn=" + curSN);
            }
        } else if (curCID == 80172) {
            if (rc == 1) {
                JSONObject pl = (JSONObject) respMsg.get("PL");
                mergeCloudList(pl);
                getMyApp().sdcardLog("Get Dialbg list success.");
            } else {
                getMyApp().sdcardLog("Get Dialbg list failed.");
            }

            // Ends the pull-to-refresh started in initRefreshLayout whether the list query
            // succeeded or not.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
        }

        refreshDeleteButton();
    }

    @Override
    public void onOperate(DialBgItem item) {
        // syncDialog is created in initData, so this method needs initData to have run first.
        if (!syncDialog.isShowing()) {
            syncDialog.show();
        }

        String eid = getMyApp().getCurUser().getFocusWatch().getEid();

        item.setPendingStatus(1);
        DialBgDao.getInstance(this).updateItem(eid, item);
        adapter.notifyDataSetChanged();


        if (item.getStatus() == 3) {
            sendUploadMsg(item);
        } else {
            uploadDialBgFile(item);
        }
        ivTitleMenu.setClickable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the crop screen's OK result (request 1) adds an item. The extras name, time and
        // img_path supply its name, id and timestamp, and path. The item gets status 0, is
        // inserted at the top, and is saved for the focused watch.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (noDataLayout.getVisibility() == View.VISIBLE) {
                noDataLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }

            String fileName = data.getStringExtra("name");
            String fileTime = data.getStringExtra("time");
            String filePath = data.getStringExtra("img_path");
            DialBgItem item = new DialBgItem();
            item.setId(fileTime);
            item.setPath(filePath);
            item.setName(fileName);
            item.setStatus(0);
            item.setTimestamp(fileTime);
            dialBgItems.add(0, item);
            String eid = getMyApp().getCurUser().getFocusWatch().getEid();
            DialBgDao.getInstance(this).insertItem(eid, item);
            adapter.notifyDataSetChanged();
            refreshDeleteButton();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }




    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dial_bg);
        StatusBarUtil.changeStatusBarColor(this, getResources().getColor(R.color.white));
        focusWatch = getMyApp().getCurUser().getFocusWatch();
        if (focusWatch == null) {
            LogUtil.e("getFocusWatch null.");
            finish();
            return;
        }

        protocolVer = getMyApp().getCurWatchConfigData().getSwitch_dial_bg_protocol_ver();

        initViews();
        prepareLocalDir();
        migrateLocalCache();
        LiveEventBus.get("connect", ConnectEvent.class).
                observe(this, (ConnectEvent e) -> handleConnectEvent(e));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static mode so the next instance starts in browse mode.
        deleteMode = 0;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (170 == requestCode) {
            if (PermissionUtils.hasPermissions(this, PermissionUtils.storagePermissions)) {
                ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                getMyApp().initFileDirs();
                prepareLocalDir();
                migrateLocalCache();
            } else {
                finish();
            }
            return;
        }
        // The camera result is handled only when the result array has exactly one entry.
        if (255 == requestCode && grantResults.length == 1) {
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCropPreview(2);
            } else {
                Toast.makeText(this, getString(R.string.camera_premission_tips), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Any denied entry shows a prompt and stops. If all entries are granted and the result is
        // non-empty, the gallery crop flow opens. An empty result, as when the request is
        // interrupted, does nothing.
        if (requestCode == 3 || requestCode == 2) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.showPermissionPromptDialog(this, getString(R.string.need_permission_to_use, getString(R.string.dial_bg_txt)), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);

                        }
                    }, true);
                    ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                    return;
                }
            }
            ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
            if (grantResults.length > 0) {
                openCropPreview(1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
