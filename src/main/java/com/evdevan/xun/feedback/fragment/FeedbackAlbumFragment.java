/*
 * Lets the user pick images from the device's albums in a grid and shows the picked ones in a
 * strip below. Creating the view reads the selection limit, builds the image grid and the preview
 * strip, and hides the strip. Each time the fragment is reported visible, checkPermissions asks
 * for the media or storage permission. Once it is granted, loadImages scans the folders and hands
 * them back on the UI thread to fill the folder list and show the first folder. Selection changes
 * from both the grid and the strip go through refreshSelection, which copies imageAdapter's
 * selection into the strip, and the confirm button passes that selection to ImagePreView2Activity.
 */
package com.evdevan.xun.feedback.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ImageFolderScanner;
import com.bralalor.client.R;
import com.evdevan.xun.communityTopics.adapters.FolderAdapter;
import com.evdevan.xun.communityTopics.adapters.ImageAdapter;
import com.evdevan.xun.communityTopics.adapters.ImagePreViewAdapter;
import com.evdevan.xun.communityTopics.beans.Folder;
import com.evdevan.xun.communityTopics.beans.Image;
import com.evdevan.xun.feedback.ImagePreView2Activity;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.ShowAuthUseRequest;

import java.util.ArrayList;

/**
 * 图片选择页面-相册
 */
public class FeedbackAlbumFragment extends Fragment {

    /**
     * 文件夹列表展示按钮
     **/
    @BindView(R.id.iv_allow)
    public ImageView mIvAllow;
    /**
     * 图片列表展示
     **/
    @BindView(R.id.rv_image)
    public RecyclerView mRvIamge;
    /**
     * 下面选择图片展示区
     */
    @BindView(R.id.layout_select_image)
    public ConstraintLayout mLayoutSelectImage;
    /**
     *选择图片展示容器
     */
    @BindView(R.id.image_select_list)
    public RecyclerView mSelectList;
    /**
     * 选中图片数量显示
     */
    @BindView(R.id.tv_select_num)
    public TextView mTvSelectNum;
    /**
     *文件夹列表显示
     */
    @BindView(R.id.rv_folder)
    public RecyclerView mRvFloder;
    /**
     * 文件夹名称
     */
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    /**
     * 最多选择数量
     */
    private int maxSelectCount = 9;

    /**
     * previewAdapter drives the horizontal strip of chosen images; imageAdapter drives the grid
     * and is the source of the selection that the strip copies.
     */
    private ImagePreViewAdapter previewAdapter;
    private ImageAdapter imageAdapter;

    /**
     * True while the folder list is shown; expandFolderList and collapseFolderList check it so
     * each acts only on a real change and keeps the arrow drawable in step with the list.
     */
    private boolean folderListVisible = false;
    /**
     * Folders from the last scan, held as Folder objects; the field outlives the view, so
     * setupImageGrid can offer the first one again when the view is rebuilt.
     */
    private ArrayList folders;
    /**
     * Set once setupFolderList has built an adapter with at least one folder; until then taps on
     * the arrow or the title do nothing.
     */
    private boolean foldersLoaded = false;
    /**
     * Image objects copied from imageAdapter's selection by refreshSelection; this list is handed
     * to previewAdapter when it is constructed.
     */
    private ArrayList selectedImages;
    /**
     * When true, onStart runs checkPermissions once and clears the flag.
     */
    private boolean permissionCheckPending = false;
    /**
     * The latest permission explanation dialog; the dismiss listeners read this field at click
     * time, so they close whichever dialog was assigned last, even though it is assigned after the
     * listener is created.
     */
    Dialog permissionDialog;
    /**
     * Folder currently shown in the grid; selectFolder compares against it to skip reloading the
     * same folder.
     */
    private Folder selectedFolder;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feedback_album,container,false);
        ButterKnife.bind(this,v);
        // Must run before setupImageGrid, because maxSelectCount is passed into the ImageAdapter
        // constructor and into the count text.
        readMaxSelectCount();
        setupImageGrid();
        // The strip starts hidden, since nothing is selected yet.
        refreshSelection(0);
        return v;
    }

    /**
     * Reads the limit as a string extra from the host activity's intent. A missing extra makes
     * parseInt receive null and throw, as does a non-number, and the catch falls back to 9; for
     * example "3" gives 3 and "abc" gives 9.
     */
    private void readMaxSelectCount(){
        try {
            String max = getActivity().getIntent().getStringExtra("image_select_max");
            maxSelectCount = Integer.parseInt(max);
        }catch (Exception e){
            e.printStackTrace();
            maxSelectCount = 9;
        }
    }

    private void setupImageGrid() {
        mRvIamge.setLayoutManager(new GridLayoutManager(getActivity(),3));
        imageAdapter = new ImageAdapter(getActivity(),maxSelectCount,false,false);
        mRvIamge.setAdapter(imageAdapter);
        // folders is null on first creation and is filled only by a scan, so this matters only
        // when the view is rebuilt. selectFolder refreshes the grid only if that folder differs
        // from selectedFolder.
        if (folders != null && !folders.isEmpty()) {
            selectFolder((Folder) folders.get(0));
        }
        imageAdapter.setOnImageSelectListener(new ImageAdapter.OnImageSelectListener() {
            @Override
            public void onImageSelected(Image item, boolean isSelected, int selectedItemsCount) {
                refreshSelection(selectedItemsCount);
            }
        });
        // Created before previewAdapter so the adapter receives this list, which refreshSelection
        // later clears and refills in place.
        selectedImages = new ArrayList();
        mSelectList.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.HORIZONTAL,false));
        previewAdapter = new ImagePreViewAdapter(getActivity(),selectedImages);
        mSelectList.setAdapter(previewAdapter);
        // A click in the strip makes the grid match the strip. The image paths still held by
        // previewAdapter replace the grid's old selection, and the count is shown again; if the
        // strip holds none, refreshSelection(0) hides it.
        previewAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList pathList = new ArrayList();
                for (Object object : previewAdapter.getImages()){
                    pathList.add(((Image)object).getImagePath());
                }
                imageAdapter.getSelectImages().clear();
                imageAdapter.setSelectedImages(pathList);
                refreshSelection(imageAdapter.getSelectImages().size());
            }
        });


    }
    /**
     * On API 33 and up this asks for READ_MEDIA_IMAGES with request code 3, and below that for
     * read and write external storage with code 2. When PermissionUtils reports no grant, an
     * explanation dialog is shown and kept in permissionDialog, and loading stops here. Only a
     * granted result reaches loadImages.
     */
    private void checkPermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (!PermissionUtils.checkPermisson(getActivity(),getString(R.string.need_permission_to_use,
                            getString(R.string.load_image_list)),
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 3, new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                            ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
                        }
                    })){
                permissionDialog = ShowAuthUseRequest.showCurDialogUseInfo(getActivity(),
                        getString(R.string.auth_permission_use_1,
                                getString(R.string.phont_auth_title_11),
                                getString(R.string.album_permission_purpose_1)));
                return;
            }
        }else {
            if (!PermissionUtils.checkPermisson(getActivity(),getString(R.string.need_storage_to_use,
                    getString(R.string.load_image_list)),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2, new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                            ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
                        }
                    })){
                permissionDialog = ShowAuthUseRequest.showCurDialogUseInfo(getActivity(),
                        getString(R.string.auth_permission_use_1,
                                getString(R.string.phont_auth_title_6),
                                getString(R.string.auth_permission_use_1)));
                return;
            }
        }
        loadImages();
    }

    private void expandFolderList() {
        if (!folderListVisible) {
            mRvFloder.setVisibility(View.VISIBLE);
            folderListVisible = true;
            mIvAllow.setBackgroundResource(R.drawable.community_collect);
        }
    }

    private void collapseFolderList() {
        if (folderListVisible) {
            mRvFloder.setVisibility(View.GONE);
            folderListVisible = false;
            mIvAllow.setBackgroundResource(R.drawable.community_expend);
        }
    }

    /**
     * The scan result is stored in folders right away, but all view work is posted with
     * runOnUiThread. If getActivity is null by then, the folders are kept and nothing on screen
     * changes.
     */
    public void loadImages(){
        // 加载图片列表
        ImageFolderScanner.scanImages(getContext(),true, new ImageFolderScanner.ImageScanCallback() {
            @Override
            public void onImagesScanned(ArrayList<Folder> imageFolders) {
                folders = imageFolders;
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                // 在UI线程中更新界面
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (folders != null && !folders.isEmpty()) {
                            // 更新文件夹列表
                            setupFolderList();

                            // 选择第一个文件夹
                            ((Folder) folders.get(0)).setUseCamera(false);
                            // The first folder is marked not to use the camera before selectFolder
                            // passes that flag on to imageAdapter.refresh.
                            selectFolder((Folder) folders.get(0));
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the folder list only when the scan found folders, and sets foldersLoaded so the title
     * and arrow can toggle it. Picking a folder shows it in the grid and then closes the list.
     */
    private void setupFolderList() {
        if (folders != null && !folders.isEmpty()) {
            foldersLoaded = true;

            // 设置文件夹列表适配器
            mRvFloder.setLayoutManager(new LinearLayoutManager(getActivity()));
            FolderAdapter mFolderAdapter = new FolderAdapter(getActivity(), folders);
            mFolderAdapter.setOnFolderSelectListener(new FolderAdapter.OnFolderSelectListener() {
                @Override
                public void onFolderSelected(Folder folder) {
                    // 选择文件夹
                    selectFolder(folder);
                    collapseFolderList(); // 收起文件夹列表
                }
            });
            mRvFloder.setAdapter(mFolderAdapter);
        }
    }

    /**
     * Needs imageAdapter, so it does nothing before setupImageGrid. Folders are compared with
     * equals, so picking the folder already shown leaves the grid and its scroll position as they
     * are; otherwise the title, the scroll position and the grid contents all change.
     */
    private void selectFolder(Folder folder) {
        if (folder != null && imageAdapter != null) {
            if (!folder.equals(selectedFolder)) {
                selectedFolder = folder;
                mTvTitle.setText(folder.getName());
                mRvIamge.scrollToPosition(0); // 滚动到顶部
                imageAdapter.refresh(folder.getImages(),folder.isUseCamera());
            }
        }
    }

    /**
     * 刷新选择后图片展示
     */
    private void refreshSelection(int count) {
        // Zero hides the strip without touching either list. Otherwise the text shows the count
        // against the limit, for example 2 of 9, and the strip's list is cleared and refilled from
        // imageAdapter's current selection before previewAdapter is told to redraw.
        if (count == 0){
            mLayoutSelectImage.setVisibility(View.GONE);
        }else {
            mLayoutSelectImage.setVisibility(View.VISIBLE);
            mTvSelectNum.setText(getString(R.string.image_select_info,count,maxSelectCount));
            selectedImages.clear();
            selectedImages.addAll(imageAdapter.getSelectImages());
            previewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Public so code outside the fragment can close the explanation dialog.
     */
    public void dismissPermissionDialog(){
        ShowAuthUseRequest.dismissDialogUseInfo(permissionDialog);
    }

    @OnClick({R.id.iv_allow, R.id.tv_title, R.id.iv_back, R.id.tv_select_ok})
    public void onActionClickListener(View v){
        // The arrow and the title share one toggle, which works only after the folders have
        // loaded. Back closes the host activity, and confirm hands imageAdapter's selection to
        // ImagePreView2Activity.
        switch (v.getId()){
            case R.id.iv_allow:
            case R.id.tv_title:
                if (foldersLoaded) {
                    if (folderListVisible) {
                        collapseFolderList();
                    } else {
                        expandFolderList();
                    }
                }
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_select_ok:
                ImagePreView2Activity.launch(getActivity(),imageAdapter.getSelectImages());
                break;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs the permission check each time the fragment is reported visible, not only the first
        // time, so once the permission is granted every visit rescans the images.
        if (isVisibleToUser ) {
            // Fragment 可见时的操作
            checkPermissions();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared before the check so a later start does not repeat it.
        if (permissionCheckPending) {
            permissionCheckPending = false;
            checkPermissions();
        }
    }
}
