/*
 * Hosts two tabbed fragments in a ViewPager, a photo page and an album page, and routes runtime
 * permission results back to them. onCreate binds the layout and then runs initMyApp, initView,
 * initListener and initData in that order: initView reads myApp to decide whether the menu button
 * is visible, and initData needs the pager and tab views that initView finds. Permission request
 * code 1 starts the camera in the photo fragment or shows a denial dialog; codes 2 and 3 load the
 * album when the needed access is granted. In every branch the matching fragment's permission
 * dialog is dismissed afterwards.
 */
package com.evdevan.xun.feedback;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.welderex.wear.DialogClickListener2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.WatchAppStore.adapters.MainPagerAdapter;
import com.evdevan.xun.activitys.NormalAppCompatActivity;
import com.evdevan.xun.feedback.fragment.FeedbackAlbumFragment;
import com.evdevan.xun.feedback.fragment.FeedbackPhotoFragment;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.PermissionUtils;
import com.evdevan.xun.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageSelector2Activity extends NormalAppCompatActivity {

    private ImageButton titleBackButton;
    private ImageButton titleMenuButton;
    private TextView titleText;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Created in initData and kept so onRequestPermissionsResult can call into them.
     */
    private FeedbackPhotoFragment photoFragment;
    private FeedbackAlbumFragment albumFragment;

    private BralalorApp myApp = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector2);
        StatusBarUtil.changeStatusBarbackWordColor(this, getResources().getColor(R.color.black));
        ButterKnife.bind(this);

        // The order matters: initView dereferences myApp, and initListener and initData use the
        // views that initView finds.
        initMyApp();
        initView();
        initListener();
        initData();

    }
    private void initMyApp() {
        myApp = getMyApp();
    }
    private void initListener() {
        titleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });

    }

    private void initData() {

        List<Fragment> fragmentList = new ArrayList<>();
        // The title indices follow fragmentList order: 0 is the photo fragment and 1 is the album
        // fragment.
        String[] titleArray = new String[2];
        String title1 = getString(R.string.head_edit_camera);
        String title2 = getString(R.string.send_photo_function);
        titleArray[0] = title1;
        titleArray[1] = title2;
        photoFragment = new FeedbackPhotoFragment();
        albumFragment = new FeedbackAlbumFragment();
        fragmentList.add(photoFragment);
        fragmentList.add(albumFragment);

        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),fragmentList, titleArray);
        viewPager.setAdapter(mainPagerAdapter);

        // Creates one tab per adapter page and keeps tab selection and page selection in step.
        tabLayout.setupWithViewPager(viewPager);

    }

    private void initView() {

        titleBackButton = (ImageButton) findViewById(R.id.iv_title_back);
        titleMenuButton = (ImageButton) findViewById(R.id.iv_title_menu);
        titleText = (TextView) findViewById(R.id.tv_title);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // The icon is set in every case; the admin check below only decides whether it is shown.
        titleMenuButton.setBackgroundResource(R.drawable.btn_setting_store_selector);

        // Visible only when isMeAdminByWatch is true for the current user's focus watch; otherwise
        // it is GONE and takes no space.
        if (myApp.getCurUser().isMeAdminByWatch(myApp.getCurUser().getFocusWatch())){
            titleMenuButton.setVisibility(View.VISIBLE);
        }else{
            titleMenuButton.setVisibility(View.GONE);
        }


    }

    /**
     * Static accessors let the anonymous dialog listeners below reach the fragments.
     */
    private static FeedbackAlbumFragment getAlbumFragment(ImageSelector2Activity v) {
        return v.albumFragment;
    }
    private static FeedbackPhotoFragment getPhotoFragment(ImageSelector2Activity v) {
        return v.photoFragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {//camera
            if (photoFragment != null) {
                // An empty grantResults, as happens when the request is interrupted, counts as
                // denied.
                boolean isGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (isGranted){
                    // On grant, the camera starts first and then the fragment's own permission
                    // prompt is closed.
                    photoFragment.startCamera();
                    photoFragment.dismissPermissionDialog();
                }else{
                    // Both the dialog button and a cancel close the fragment's permission dialog,
                    // so it never stays behind the denial notice.
                    Dialog dialog = DialogUtil.CustomNormalDialog(this, getString(R.string.no_camera_permission_title), getString(R.string.no_camera_permission_content), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            getPhotoFragment(ImageSelector2Activity.this).dismissPermissionDialog();
                        }
                    }, getString(R.string.donothing_text));
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            getPhotoFragment(ImageSelector2Activity.this).dismissPermissionDialog();
                        }
                    });
                    dialog.show();
                }

            }
        }
        if (requestCode == 2|| requestCode==3) {//Load Image List
            // allGranted starts false for an empty result, so nothing loads then.
            boolean allGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                // The loop stops at the first denied entry; for example, [READ granted, WRITE
                // denied] leaves allGranted true, so the images load while the prompt is still
                // shown.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // WRITE is declared up to API 28 only and comes back denied later; the list needs read only
                    allGranted &= Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]);
                    // On Android 13 and above the prompt uses the general need_permission_to_use
                    // text, and below that the storage wording; both insert the load_image_list
                    // label.
                    PermissionUtils.showPermissionPromptDialog(ImageSelector2Activity.this, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)?
                            getString(R.string.need_permission_to_use,getString(R.string.load_image_list)) :getString(R.string.need_storage_to_use, getString(R.string.load_image_list)), new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            getAlbumFragment(ImageSelector2Activity.this).dismissPermissionDialog();
                        }
                    }, true);
                    break;
                }
            }
            if (allGranted) {
                albumFragment.loadImages();
            }
            // Runs whether or not access was granted, so the album's permission dialog is closed
            // in both cases.
            albumFragment.dismissPermissionDialog();
        }
    }

}
