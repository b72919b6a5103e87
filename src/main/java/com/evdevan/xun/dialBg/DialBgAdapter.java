/*
 * Binds a list of DialBgItem dial backgrounds into a RecyclerView, with each row showing an image,
 * a name, a sync label and a selection checkbox, after sorting the list by status once at
 * construction. Rows with a local path load that file through Glide. Rows without one download
 * their URL into the holder itself, which acts as a Glide file target, saves the image under the
 * app's external files directory and stores the new path through DialBgDao. A click starts a sync
 * through the listener or opens a rename dialog, or, when DialBgActivity.deleteMode is nonzero,
 * toggles the row in selectedItems. An item's effective status is its pending status unless that
 * is -1.
 */
package com.evdevan.xun.dialBg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.welderex.wear.DialBgDao;
import com.welderex.wear.DialBgItem;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.miCustomViews.dialog.BottomEditDialog;
import com.evdevan.xun.utils.AESUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DialBgAdapter extends RecyclerView.Adapter {
    /**
     * This is the same list object passed to the constructor, sorted in place there; binding and
     * clicks index into it by adapter position.
     */
    public ArrayList items;
    public Activity activity;
    /**
     * Holds the items chosen for batch operations: selectAll and row clicks fill it,
     * clearSelection empties it, and binding reads it to set each checkbox.
     */
    public ArrayList selectedItems = new ArrayList();
    public OnItemOperateListener listener;
    BralalorApp app;
    private boolean paused = false;
    /**
     * Orders items by ascending raw status, so statuses 100, 0, 1 become 0, 1, 100;
     * Collections.sort is stable, so items with equal statuses keep their relative order.
     */
    private final Comparator<DialBgItem> comparator = new Comparator<DialBgItem>() {
        @Override
        public int compare(DialBgItem o1, DialBgItem o2) {
            int s1 = o1.getStatus();
            int s2 = o2.getStatus();
            if (s2 > s1) {
                return -1;
            } else if (s2 < s1) {
                return 1;
            } else {
                return 0;
            }
        }
    };
    public DialBgAdapter(Activity activity, BralalorApp app, ArrayList arrayList) {
        this.activity = activity;
        this.items = arrayList;
        this.app = app;
        // This is the only sort, so later status changes do not reorder the list.
        Collections.sort(items, comparator);
    }

    /**
     * Opens a bottom edit dialog prefilled with the current name; an accepted name is saved to
     * DialBgDao under the focused watch's eid, and the row at the given position is rebound.
     */
    private void renameItem(final DialBgItem item, int position) {
        BottomEditDialog edit = new BottomEditDialog((AppCompatActivity) activity, activity.getText(R.string.WatchDialName).toString(), BottomEditDialog.TYPE.TYPE_CHAR, activity.getString(R.string.please_input), activity.getResources().getDrawable(R.drawable.edit_close));

        edit.setEditText(item.getName());
        edit.setConfirmCallback(name -> {
            // The dialog closes before validation, so a rejected name also closes it, right after
            // the toast.
            edit.dismiss();
            String defaultName = activity.getResources().getString(R.string.dial_bg_txt);
            // The null check comes first so trim is never called on null; empty and
            // whitespace-only input are both rejected.
            if (name == null || "".equals(name) || "".equals(name.trim())) {
                ToastUtil2.showToast(activity, activity.getString(R.string.please_input), Toast.LENGTH_SHORT);
                return null;
            } else if (name.length() > 6) {
                ToastUtil2.showToast(activity, activity.getString(R.string.name_limited_six_char_length), Toast.LENGTH_SHORT);
                return null;
            }

            item.setName(name);
            DialBgDao.getInstance(activity).insertItem(app.getCurUser().getFocusWatch().getEid(), item);
            notifyItemChanged(position);
            return null;
        });
        edit.setRightImgCallback(() -> {
            edit.setEditText("");
            edit.setCloseVisibility(false);
            return null;
        });
        edit.setCloseVisibility(false);
        edit.show();
    }

    // Status 1 means syncing, 100 means already synced
    public void selectAll() {
        // Rebuilds the selection from scratch and skips items at 1 or 100 using the raw status,
        // not the pending status.
        selectedItems.clear();
        for (int i = 0; i < items.size(); i++) {
            DialBgItem item = (DialBgItem) items.get(i);
            int status = item.getStatus();
            if (status != 1 && status != 100) {
                // After the clear, this only matters if the same item object appears twice in
                // items.
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            }
        }
        // A full rebind makes every visible checkbox reflect the new selection.
        notifyDataSetChanged();
    }

    public void setListener(OnItemOperateListener listener) {
        this.listener = listener;
    }

    public void setPaused(boolean p) {
        // Glide.with rejects a destroyed activity, so the method returns early and leaves paused
        // unchanged.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        paused = p;
        // Pausing or resuming acts on all Glide requests tied to this activity, not just this
        // list's.
        if (!paused) {
            Glide.with(activity).resumeRequests();
        } else {
            Glide.with(activity).pauseRequests();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DialBgItem item = (DialBgItem) items.get(position);
        // A stored path means the image is already saved locally. Otherwise the URL is downloaded
        // as a file with the holder as target, and onResourceReady saves it and fills in the path.
        if (!TextUtils.isEmpty(item.getPath())) {
            Glide.with(activity).load(item.getPath()).fitCenter().placeholder(R.drawable.album_list_frame).into(((DialBgHolder) holder).bgImage);
        }else {
            Glide.with(activity).load(item.getUrl()).downloadOnly((DialBgHolder) holder);
        }
        ((DialBgHolder) holder).nameText.setText(item.getName());
        int status;
        // A cloudId other than -1 replaces the status for the checkbox and label here and in
        // onClick.
        if(item.getPendingStatus() != -1){
            status = item.getPendingStatus();
        }else{
            status = item.getStatus();
        }
        // The checkbox shows only in delete mode 1, and only for items that are neither syncing
        // nor synced.
        if (DialBgActivity.deleteMode != 1 || status == 1 || status == 100) {
            ((DialBgHolder) holder).checkBox.setVisibility(View.INVISIBLE);
        } else {
            ((DialBgHolder) holder).checkBox.setVisibility(View.VISIBLE);
            ((DialBgHolder) holder).checkBox.setChecked(selectedItems.contains(item));
        }
        // Picks one of three label texts: one for status 1, one for status 100, and one shared by
        // every other status.
        if(status == 1 || status == 100){
            if(status == 1) {
                ((DialBgHolder) holder).operatText.setText("正在同步");
            }else{
                ((DialBgHolder) holder).operatText.setText("已同步");
            }
        }else{
            ((DialBgHolder) holder).operatText.setText("同步到手表");
        }
        ((DialBgHolder) holder).imageUrl = item.getPath();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int type) {
        // Because the parent is null, the layout_ attributes on the XML root are not applied.
        View v = LayoutInflater.from(vg.getContext()).inflate(R.layout.dialbg_item_ly, null, false);
        return new DialBgHolder(v);
    }

    /**
     * Called when the sync button is clicked in normal mode, for an item that is neither syncing
     * nor synced.
     */
    public interface OnItemOperateListener {
        void onOperate(DialBgItem item);
    }

    /**
     * Each holder also serves as the Glide Target<File> for its row's download; of the target
     * methods, only onResourceReady, getSize and onDestroy do any work.
     */
    public class DialBgHolder extends RecyclerView.ViewHolder implements View.OnClickListener, com.bumptech.glide.request.target.Target<File> {
        RoundImageView bgImage;
        TextView operatText;
        TextView nameText;
        CheckBox checkBox;
        View itemLayout;
        String imageUrl = "";

        public DialBgHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.bg);
            checkBox = itemView.findViewById(R.id.checkbox);
            nameText = itemView.findViewById(R.id.name);
            operatText = itemView.findViewById(R.id.btn_operat);
            itemLayout = itemView.findViewById(R.id.item_layout);
            // All three views share onClick, which tells them apart by view id.
            itemLayout.setOnClickListener(this);
            operatText.setOnClickListener(this);
            bgImage.setOnClickListener(this);
        }

        @Override
        public void onResourceReady(File resource, Transition<? super File> transition) {

            // A missing file or a holder no longer bound to a position is skipped, because the
            // position is what picks the item to update.
            if (!resource.exists() || getAbsoluteAdapterPosition() < 0) {
                return;
            }
            String eid = app.getCurUser().getFocusWatch().getEid();
            // The folder name comes from AESUtil's encryptDataStr of the eid, so the saved images
            // are grouped by watch eid.
            String dirName = AESUtil.getInstance().encryptDataStr(eid);
            String keyStr = eid.substring(0, 16);
            Bitmap bm = BitmapFactory.decodeFile(resource.getAbsolutePath());
            DialBgItem item = (DialBgItem) items.get(getAbsoluteAdapterPosition());
            String fileName = item.getFileName();
            // Files go to <external files>/Bralalor/DIAL_LOCAL_BG/<encrypted eid>/<fileName>.jpg;
            // fileName "a" ends as ".../DIAL_LOCAL_BG/<dir>/a.jpg".
            String path = activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Bralalor/DIAL_LOCAL_BG";
            fileName = fileName +".jpg";
            String filePath = path + "/" + dirName + "/" + fileName;
            // saveBitmap needs the parent directory to exist already, so it is created first.
            new File(filePath).getParentFile().mkdirs();
            // If the write fails, the item's path stays unset, so a later bind downloads the image
            // again.
            if (saveBitmap(bm, filePath) == null) {
                return;
            }
            // The path is set before the insert, so the DAO record and any later bind use the
            // local-file branch.
            item.setPath(filePath);


            bgImage.setImageBitmap(bm);
            DialBgDao.getInstance(activity).insertItem(eid, item);
        }

        @Override
        public void getSize(SizeReadyCallback cb) {
            // Asks for the file at its original size, so Glide does not wait for a layout
            // measurement.
            cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }

        @Override
        public void removeCallback(SizeReadyCallback cb) {

        }

        @Override
        public void setRequest(Request request) {

        }

        @Override
        public Request getRequest() {
            return null;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onDestroy() {
            // When Glide reports destroy, all requests of the activity are paused, behind the same
            // destroyed-activity guard as setPaused.
            if (activity != null && !activity.isDestroyed()) {
                Glide.with(activity).pauseRequests();
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onLoadStarted(Drawable placeholder) {

        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {

        }

        @Override
        public void onLoadCleared(Drawable placeholder) {

        }


        @Override
        public void onClick(View v) {
            // Ignores a holder that is no longer bound, and a position past the end of the list,
            // such as after the list shrinks.
            if (getAbsoluteAdapterPosition() < 0) {
                return;
            }
            if (getAbsoluteAdapterPosition() >= items.size()) {
                return;
            }
            DialBgItem item = (DialBgItem) items.get(getAbsoluteAdapterPosition());
            int status = item.getPendingStatus() != -1 ? item.getPendingStatus() : item.getStatus();
            // In mode 0 the sync button calls listener, which must already be set through
            // setListener; the image opens rename; and a click on the item layout does nothing.
            if (DialBgActivity.deleteMode == 0) {
                if (v.getId() == R.id.btn_operat) {
                    if (status != 1 && status != 100) {
                        listener.onOperate(item);
                    }
                } else if (v.getId() == R.id.bg) {
                    if (status != 1 && status != 100) {
                        final int pos = getAbsoluteAdapterPosition();
                        renameItem(item, pos);
                    }
                }
            } else {
                // In any other mode, a click on any of the three views toggles both the checkbox
                // and the selection for selectable items. The activity must be a DialBgActivity,
                // because it is cast to one to refresh its add button.
                if (status != 1 && status != 100) {
                    if (!checkBox.isChecked()) {
                        checkBox.setChecked(true);
                        selectedItems.add(item);
                    } else {
                        checkBox.setChecked(false);
                        selectedItems.remove(item);
                    }
                    ((DialBgActivity) activity).updateAddButton();
                }
            }
        }
    }
    /**
     * Overwrites filePath with the bitmap as PNG, where the quality value is ignored. The parent
     * directory must already exist. IO errors are printed and null is returned; otherwise the
     * path is returned. The bitmap must not be null.
     */
    public static String saveBitmap(Bitmap bitmap,String filePath) {

        File fullImg = null;
        FileOutputStream fos = null;
        try {
            fullImg = new File(filePath);
            // createNewFile throws IOException when the parent directory is missing, which leads
            // to the null return.
            if (!fullImg.exists()) {
                // Create the file if it is missing
                fullImg.createNewFile();
            }
            // Passing false truncates any earlier content of the file.
            fos = new FileOutputStream(fullImg, false);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both success and failure; a close error is only printed and
            // does not change the return value.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fullImg.getAbsolutePath();

    }
}
