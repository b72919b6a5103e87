/*
 * Lets the user pick images from on-device folders, up to a limit. The limit comes from the
 * launching intent. The grid and preview adapters are built next. Folders load only once storage
 * or media-image permission is granted, either at once or later through
 * onRequestPermissionsResult. Scanned folders fill a collapsible folder list, and choosing one
 * swaps the grid's contents through showFolder. Each selection change in the grid passes through
 * updateSelectionView, which copies the grid adapter's selection into the horizontal preview strip
 * and its count label, and confirming hands that selection to the preview screen.
 */
package com.evdevan.xun.communityTopics.activitys;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ImageFolderScanner;
import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.communityTopics.adapters.FolderAdapter;
import com.evdevan.xun.communityTopics.adapters.ImageAdapter;
import com.evdevan.xun.communityTopics.adapters.ImagePreViewAdapter;
import com.evdevan.xun.communityTopics.beans.Folder;
import com.evdevan.xun.communityTopics.beans.Image;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;

public class ImageSelectorActivity extends NormalAppCompatActivity {
    @BindView(R.id.iv_allow)
    public ImageView mIvAllow;
    @BindView(R.id.rv_image)
    public RecyclerView mRvIamge;
    @BindView(R.id.layout_select_image)
    public ConstraintLayout mLayoutSelectImage;
    @BindView(R.id.image_select_list)
    public RecyclerView mSelectList;
    @BindView(R.id.tv_select_num)
    public TextView mTvSelectNum;
    @BindView(R.id.rv_folder)
    public RecyclerView mRvFloder;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    private ImageAdapter imageAdapter;
    private ImagePreViewAdapter previewAdapter;
    private ArrayList folders;
    private ArrayList selectedImages;
    private Folder currentFolder;
    /**
     * True while the folder list is visible; collapseFolderList and expandFolderList check it so
     * each acts only when the state actually changes, swapping the arrow icon as well.
     */
    private boolean folderListShown;
    /**
     * Set once a non-empty folder list has been bound; until then taps on the arrow or the title
     * do nothing.
     */
    private boolean foldersReady;
    /**
     * Upper bound on selections, given to the grid adapter and shown in the count label; replaced
     * from the intent extra in onCreate, falling back to 9.
     */
    private int maxSelectCount = 9;
    /**
     * When set, the next onStart clears it first and then reruns the permission check once.
     */
    private boolean pendingPermissionCheck = false;

    /**
     * Explanation dialog shown while the permission is not yet granted; dismissed from the dialog
     * listeners and after a permission result.
     */
    Dialog authDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        StatusBarUtil.changeStatusBarbackWordColor(this, getResources().getColor(R.color.black));
        ButterKnife.bind(this);
        // The limit must be read before setupImageViews, because the grid adapter receives it at
        // construction.
        readMaxSelectCount();
        setupImageViews();
        // The adapters already exist here, so a folder load started by this check finds
        // imageAdapter ready when showFolder runs.
        checkPermissions();
        // Starts with the selection bar hidden.
        updateSelectionView(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pendingPermissionCheck) {
            pendingPermissionCheck = false;
            checkPermissions();
        }
    }

    private void readMaxSelectCount() {
        try {
            // A missing extra makes parseInt receive null and throw, as does non-numeric text;
            // either way the catch restores the default of 9.
            maxSelectCount = Integer.parseInt( getIntent().getStringExtra("image_select_max"));
        } catch (Exception e) {
            e.printStackTrace();
            maxSelectCount = 9;
        }
    }

    private void checkPermissions() {
        boolean ADD = false;
        // Android 13 and later ask for the media-images permission with request code 3, while
        // older versions ask for read and write storage with code 2; onRequestPermissionsResult
        // handles both codes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionUtils.checkPermisson(this, getString(R.string.need_permission_to_use, getString(R.string.load_image_list)), new String[]{"android.permission.READ_MEDIA_IMAGES"}, 3, new DialogClickListener2() {
                @Override
                public void onClick(View view) {
                    ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                }
            })) {
                // When the check reports the permission as missing, an explanation dialog is shown
                // and kept in authDialog so the listeners and the result callback can dismiss it.
                authDialog = ShowAuthUseRequest.showCurDialogUseInfo(ImageSelectorActivity.this, getString(R.string.auth_permission_use_1, getString(R.string.phont_auth_title_11), getString(R.string.album_permission_purpose_1)));
            } else {
                ADD = true;
            }
        } else {
            if (!PermissionUtils.checkPermisson(this, getString(R.string.need_storage_to_use, getString(R.string.load_image_list)), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2, new DialogClickListener2() {
                @Override
                public void onClick(View view) {
                    ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                }
            })) {
                authDialog = ShowAuthUseRequest.showCurDialogUseInfo(ImageSelectorActivity.this, getString(R.string.auth_permission_use_1, getString(R.string.phont_auth_title_6), getString(R.string.album_permission_purpose_1)));
            } else {
                ADD = true;
            }
        }

        // Folders load here only when the permission is already granted; otherwise loading waits
        // for onRequestPermissionsResult.
        if (ADD) {
            loadFolders();
        }
    }

    private void loadFolders() {
        ImageFolderScanner.scanImages(this, true, new ImageFolderScanner.ImageScanCallback() {
            @Override
            public void onImagesScanned(ArrayList<Folder> allImages) {
                // The scan result is stored first, and the view work is posted to the UI thread
                // because it touches views.
                folders = allImages;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty scan leaves the grid empty and the folder toggle
                        // disabled, since foldersReady stays false.
                        if (folders == null || folders.isEmpty()) {
                            return;
                        }
                        setupFolderList();
                        ((Folder) folders.get(0)).setUseCamera(false);
                        showFolder((Folder) folders.get(0));
                    }
                });
            }
        });
    }

    private void setupFolderList() {
        if (folders == null || folders.isEmpty()) {
            return;
        }
        foldersReady = true;
        mRvFloder.setLayoutManager(new LinearLayoutManager(this));
        FolderAdapter folderAdapter = new FolderAdapter(this, folders);
        folderAdapter.setOnFolderSelectListener(new FolderAdapter.OnFolderSelectListener() {
            @Override
            public void onFolderSelected(Folder folder) {
                showFolder(folder);
                // Picking a folder both switches the grid and hides the list.
                collapseFolderList();
            }
        });
        mRvFloder.setAdapter(folderAdapter);
    }

    private void setupImageViews() {
        mRvIamge.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new ImageAdapter(this, maxSelectCount, false, false);
        mRvIamge.setAdapter(imageAdapter);
        if (folders != null && !folders.isEmpty()) {
            showFolder((Folder) folders.get(0));
        }
        imageAdapter.setOnImageSelectListener(new ImageAdapter.OnImageSelectListener() {
            @Override
            public void onImageSelected(Image item, boolean isAdd, int selectedItemCount) {
                updateSelectionView(selectedItemCount);
            }
        });
        // This is the list handed to the preview adapter; updateSelectionView refills it in place.
        selectedImages = new ArrayList<>();
        mSelectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        previewAdapter = new ImagePreViewAdapter(this, selectedImages);
        mSelectList.setAdapter(previewAdapter);
        previewAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the preview strip rebuilds the grid's selection from the paths in the
                // preview adapter's current list, in that list's order, then refreshes the bar
                // with the resulting count.
                ArrayList<String> selectPath = new ArrayList<>();
                for (Image image : (ArrayList<Image>) previewAdapter.getImages()) {
                    selectPath.add(image.getImagePath());
                }
                imageAdapter.getSelectImages().clear();
                imageAdapter.setSelectedImages(selectPath);
                updateSelectionView(imageAdapter.getSelectImages().size());
            }
        });
    }

    private void updateSelectionView(int count) {
        // At zero the bar is only hidden; the preview list keeps its old contents until the next
        // nonzero update.
        if (count == 0) {
            mLayoutSelectImage.setVisibility(View.GONE);
        } else {
            mLayoutSelectImage.setVisibility(View.VISIBLE);
            // For example, 3 chosen with a limit of 9 formats the label with 3 and 9.
            mTvSelectNum.setText(getString(R.string.image_select_info, count, maxSelectCount));
            // Refills in place rather than replacing the list given to the preview adapter, then
            // notifies that adapter.
            selectedImages.clear();
            selectedImages.addAll(imageAdapter.getSelectImages());
            previewAdapter.notifyDataSetChanged();
        }
    }

    private void showFolder(Folder item) {
        // Reselecting the current folder is ignored, so the grid is neither refreshed nor scrolled
        // back to the top; the null check on imageAdapter guards calls made before
        // setupImageViews.
        if (item == null || imageAdapter == null || item.equals(currentFolder)) {
            return;
        }
        currentFolder = item;
        mTvTitle.setText(item.getName());
        // A newly shown folder starts at its first image.
        mRvIamge.scrollToPosition(0);
        imageAdapter.refresh(item.getImages(), item.isUseCamera());
    }

    private void collapseFolderList() {
        if (folderListShown) {
            mRvFloder.setVisibility(View.GONE);
            folderListShown = false;
            mIvAllow.setBackgroundResource(R.drawable.community_expend);
        }
    }

    private void expandFolderList() {
        if (!folderListShown) {
            mRvFloder.setVisibility(View.VISIBLE);
            folderListShown = true;
            mIvAllow.setBackgroundResource(R.drawable.community_collect);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
       // 2: 存储权限, 3: 媒体图片权限 (Android 13+)
       if(requestCode==2 || requestCode == 3) {
           // Folders load on the first granted entry, and the prompt dialog appears only when the
           // loop reaches the last entry without a grant. For example, with results [denied,
           // granted], index 0 is denied but not last, so index 1 loads. An empty result array
           // runs neither branch.
           for (int i = 0; i < grantResults.length; i++) {
               if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//已授权
                   loadFolders();
                   break;
               } else if (i == grantResults.length - 1) {
                   PermissionUtils.showPermissionPromptDialog(this, (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU ? getString(R.string.need_permission_to_use, getString(R.string.load_image_list)) : getString(R.string.need_storage_to_use, getString(R.string.load_image_list))), new DialogClickListener2() {
                       @Override
                       public void onClick(View view) {
                           ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
                       }
                   }, true);
                   break;
               }
           }
           // The explanation dialog is dismissed for either request code, whatever the outcome.
           ShowAuthUseRequest.dismissDialogUseInfo(authDialog);
       }
       super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick({R.id.iv_back, R.id.iv_allow, R.id.tv_title, R.id.tv_select_ok})
    public void onActionClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_allow:
            case R.id.tv_title:
                // Ignored until a non-empty folder list is bound; after that, each tap flips the
                // list between shown and hidden.
                if (foldersReady) {
                    if (folderListShown) {
                        collapseFolderList();
                    } else {
                        expandFolderList();
                    }
                }
                break;
            case R.id.tv_select_ok:
                // Passes the grid adapter's selection, not the preview list, to the preview
                // screen.
                ImagePreViewActivity.start(this, imageAdapter.getSelectImages());
                break;
        }
    }
}
