/*
 * Shows a swipeable full-screen gallery of the images passed in as a JSON list under the
 * "file_list" intent extra, starting at the "index" extra. onCreate finds the views, parses the
 * list into images, then builds a ViewPager whose PhotoPagerAdapter inflates one PhotoView page
 * per image. Tapping a photo closes the screen, and a long press opens a share/save popup. Each
 * page maps its image to a file in the icon folder under the app save directory, and sharing or
 * saving goes ahead only when that file exists. Saved file names are remembered in savedStatus, so
 * a repeat save just shows a toast, and on MIUI an admin may first see a duplicate-image dialog.
 */
package com.evdevan.xun.netdisk.activity;

import alex.photojar.photoView.PhotoView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welderex.wear.ToastUtil2;
import com.welderex.wear.ActivityUtils;
import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.NoticeActionPopup;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.netdisk.xiaomi.bean.MiImage;
import com.evdevan.xun.utils.AndroidUtil;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class XiaomiNetdiskImageActivity extends NormalActivity {

    /**
     * Replaced wholesale by the parsed intent list in initData; the adapter count and the
     * last-page check both read its size.
     */
    private ArrayList<MiImage> images = new ArrayList<>();
    private int index = 0;
    // The first scroll callback is ignored
    private boolean skipScrollEvent = true;
    /**
     * Read from the "isAdmin" extra; only admins can be shown the duplicate-image dialog before
     * saving.
     */
    private boolean isAdmin;
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    /**
     * Maps a file name to Boolean true once that file has been written to the gallery during this
     * activity's life; an absent key means not yet saved.
     */
    private Map savedStatus;
    private BralalorApp app;
    /**
     * Mirrors the persisted "double_image_tips" flag: reloaded before each save and flipped by the
     * dialog's selector.
     */
    private boolean doubleImageTipsShown;
    /**
     * Holds the most recent long-press popup so its save and share listeners can dismiss it.
     */
    private NoticeActionPopup optionsPopup;

    private ImageButton backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaomi_netdisk_image);
        app = (BralalorApp) getApplication();
        index = getIntent().getIntExtra("index", 0);
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        // Order matters: initData writes to titleView, so the views must be found first, and the
        // adapter built in initViewPager reads images, so the data must come before it.
        initViews();
        initData();
        initViewPager();
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_title_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView = findViewById(R.id.tv_title);
        viewPager = findViewById(R.id.viewpager);
    }

    private void initData() {
        savedStatus = new Hashtable();
        titleView.setText(R.string.netdisk_photo);

        String imagesJson = getIntent().getStringExtra("file_list");
        // The extra must hold a JSON array of MiImage objects; Gson builds a new list that
        // replaces the empty default.
        images = new Gson().fromJson(imagesJson, new TypeToken<List<MiImage>>() {
        }.getType());
    }

    private void initViewPager() {
        adapter = new PhotoPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // Called after the adapter is attached so the requested page exists; ViewPager clamps an
        // out-of-range index to the valid pages.
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The offset v is 0 only when a page sits fully in view, so i == 0 means resting
                // on the first page and i == size-1 means resting on the last. With a single image
                // both are true, and only the first-page toast shows because that branch is tested
                // first.
                if (skipScrollEvent) {
                    skipScrollEvent = false;
                } else if (i == 0 && v == 0.0f) {
                    ToastUtil2.showToast(XiaomiNetdiskImageActivity.this.getApplicationContext(), XiaomiNetdiskImageActivity.this.getString(R.string.first_page));
                } else if (i == images.size() - 1 && v == 0.0f) {
                    ToastUtil2.showToast(XiaomiNetdiskImageActivity.this.getApplicationContext(), XiaomiNetdiskImageActivity.this.getString(R.string.last_page));
                }
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    class PhotoPagerAdapter extends PagerAdapter {

        private Activity activity;

        public PhotoPagerAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MiImage image = images.get(position);
            // Inflated without a parent and then added to the container below.
            View view = LayoutInflater.from(activity).inflate(R.layout.netdisk_image_item, null);
            PhotoView photoView = view.findViewById(R.id.photoview);
            photoView.setOnPhotoTapListener(new alex.photojar.photoView.c.f() {
                @Override
                public void a() {
                    activity.finish();
                }

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    activity.finish();
                }
            });
            File file;
            // The local name comes from getFileName and falls back to getDateTaken when that is
            // empty; for example, an empty name with dateTaken 12345 gives icon/12345 under the
            // save directory.
            if (TextUtils.isEmpty(image.getFileName())) {
                file = new File(BralalorApp.getSaveDir(), "/icon/" + image.getDateTaken());
            } else {
                file = new File(BralalorApp.getSaveDir(), "/icon/" + image.getFileName());
            }
            photoView.setOnLongClickListener(new PhotoLongClickListener(file, view));
            ActivityUtils.loadImage(XiaomiNetdiskImageActivity.this, image, photoView, R.drawable.netdisk_not_download);
            container.addView(view);
            return view;
        }

        private void saveImage(File file) {
            // Only a successful gallery write marks the name as saved and shows the toast; a
            // failed write records nothing, so the user can save again.
            if (ImageUtil.saveImageToGallery(activity, file, file.getName())) {
                savedStatus.put(file.getName(), true);
                Toast.makeText(activity, activity.getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows the duplicate-image prompt. The "no" button does nothing and saves nothing. The
         * "yes" button records stat 52, stores the current doubleImageTipsShown under
         * "double_image_tips" and saves. The selector toggles that flag on every click.
         */
        private void showDoubleImageDialog(File file) {
            DialogUtil.CustomSelectorDialog(activity,
                    getString(R.string.download_image),
                    getString(R.string.hava_double_image_prompt),
                    new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                        }
                    },
                    getString(R.string.no),
                    new DialogClickListener2() {
                        @Override
                        public void onClick(View view) {
                            BaiDuStatCollect.onBaiDuStatHandlerById(XiaomiNetdiskImageActivity.this, 52);
                            app.setValue("double_image_tips", doubleImageTipsShown);
                            saveImage(file);
                        }
                    },
                    getString(R.string.yes),
                    new DialogUtil.OnSelectorDialogLister() {
                        @Override
                        public Boolean onClick(View view) {
                            // Each click flips the flag and returns the new state, so the prompt
                            // is suppressed for later saves only if the selector was toggled an
                            // odd number of times before "yes" was chosen.
                            doubleImageTipsShown = !doubleImageTipsShown;
                            return doubleImageTipsShown;
                        }
                    }).show();
        }

        private class PhotoLongClickListener implements View.OnLongClickListener {
            private File file;
            private View view;

            public PhotoLongClickListener(File file, View view) {
                this.file = file;
                this.view = view;
            }

            @Override
            public boolean onLongClick(View v) {
                // A new popup replaces optionsPopup on every long press; its two labels, share
                // then save, pair in that order with the two listeners.
                optionsPopup = new NoticeActionPopup(activity, new String[]{activity.getString(R.string.netdisk_image_share), activity.getString(R.string.netdisk_image_save)},
                        new ShareImageClickListener(), new SaveImageClickListener());
                optionsPopup.showAtLocation(view.<View>findViewById(R.id.layout_image_display), Gravity.CENTER, 0, 0);
                return false;
            }

            private class SaveImageClickListener implements View.OnClickListener {
                @Override
                public void onClick(View v) {
                    optionsPopup.dismiss();
                    BaiDuStatCollect.onBaiDuStatHandlerById(XiaomiNetdiskImageActivity.this, 50);
                    // A missing file leads to the image_loading message instead of a save.
                    if (file.exists()) {
                        // A name already marked true in savedStatus only repeats the saved toast,
                        // which keeps the same file from being written twice.
                        if (savedStatus.get(file.getName()) != null && (boolean) savedStatus.get(file.getName())) {
                            Toast.makeText(activity, activity.getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Re-read on each save so a choice stored by the dialog's "yes" button
                        // applies to later saves.
                        doubleImageTipsShown = app.getBoolValue("double_image_tips", false);
                        // The prompt needs all three conditions: an admin, a MIUI device and the
                        // tip not yet suppressed; any other case saves directly.
                        if (isAdmin && AndroidUtil.isMIUI(app) && !doubleImageTipsShown) {
                            BaiDuStatCollect.onBaiDuStatHandlerById(XiaomiNetdiskImageActivity.this, 51);
                            showDoubleImageDialog(file);
                        } else {
                            saveImage(file);
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.image_loading), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            private class ShareImageClickListener implements View.OnClickListener {
                @Override
                public void onClick(View view) {
                    optionsPopup.dismiss();
                    // Sharing, like saving, needs the local file; unlike saving, it has no
                    // already-done check.
                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_STREAM, ImageUtil.getUriFromFile(activity, file));
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.image_loading), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

}
