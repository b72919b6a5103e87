/*
 * Shows a swipeable preview of an image list handed over by launch, lets the user crop the current
 * page, and passes the list on to WebJsBridge2Activity. launch parks the list in the static
 * pendingImages before starting the screen, and onCreate takes it once and clears that slot,
 * preferring a list retained across a configuration change. The page listener keeps
 * currentPosition and the "n/total" title in step, and a successful crop replaces the entry at
 * currentPosition before refreshing the adapter. If neither source yields a list, the activity
 * finishes right away.
 */
package com.evdevan.xun.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bralalor.client.R;
import com.welderex.wear.ImageCropper;
import com.evdevan.xun.communityTopics.activitys.ClipPicActivity;
import com.evdevan.xun.communityTopics.adapters.ImagePagerAdapter;
import com.evdevan.xun.communityTopics.beans.Image;
import com.evdevan.xun.communityTopics.views.MyViewPager;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;

public class ImagePreView2Activity extends AppCompatActivity {
    /**
     * Both views are assigned by ImagePreView2Activity_ViewBinding when ButterKnife.bind runs in
     * onCreate, so they are null before that call.
     */
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(com.bralalor.client.R.id.vp_image)
    public MyViewPager vpImage;

    @OnClick(com.bralalor.client.R.id.iv_back)
    public void onActionBack() {
        finish();
    }

    @OnClick(com.bralalor.client.R.id.tv_select_ok)
    public void onActionSelectOK() {

        // Hands over the same list object, including any cropped replacements, through
        // WebJsBridge2Activity's static slot, which that activity reads in onNewIntent; this
        // preview stays open.
        WebJsBridge2Activity.launch(this, images);

    }
    @OnClick(com.bralalor.client.R.id.layout_bottom)
    public void onActionClipPic() {

        // The output goes to the cache directory, with the TimeUtil.getDayTimeStampLocal() value
        // as a file name prefix.
        Uri destinationUri = Uri.fromFile(new File(this.getCacheDir(), TimeUtil.getDayTimeStampLocal()+ "SampleCropImage.jpeg"));
        // The raw list element is cast to Image, so every element must be an Image;
        // ClipPicActivity is used as the crop screen and its result comes back through
        // onActivityResult.
        ImageCropper.of(((Image) images.get(currentPosition)).getUri(), destinationUri)
                .withDefaultOptions()
                .withActivityClass(ClipPicActivity.class)
                .start(ImagePreView2Activity.this);
    }
    /**
     * Static slot between launch and onCreate; it is raw-typed, so elements are cast where they
     * are read.
     */
    private static ArrayList pendingImages =null;
    /**
     * Changes only in onPageSelected, so it starts at 0 to match the pager's first page.
     */
    private int currentPosition= 0;
    private ArrayList images;
    ImagePagerAdapter adapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 69 is the request code of the crop screen
        if (requestCode == 69 && resultCode == RESULT_OK) {
            // A cancelled or failed crop falls through, leaving the list unchanged.
            handleCropResult(data);
        }
    }
    private void handleCropResult(Intent result) {
        // The new Image holds only the cropped file's Uri, with empty strings and 0L for the rest;
        // remove then add at the same index keeps the size and order, so with three images and
        // currentPosition 1, only index 1 changes and the title total stays 3.
        final Uri resultUri = ImageCropper.getOutputUri(result);
        Image image = new Image(resultUri,"",0L,"","");
        images.remove(currentPosition);
        images.add(currentPosition,image);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bralalor.client.R.layout.activity_image_pre_view2);
        StatusBarUtil.changeStatusBarbackWordColor(this, getResources().getColor(R.color.black));
        ButterKnife.bind(this);


        // After a rotation, the retained list wins, so crop replacements survive; the static slot
        // was already emptied on the first create.
        images = (ArrayList) getLastCustomNonConfigurationInstance();
        if (images == null) {
            images = pendingImages;
            // Clearing the slot stops a later create from reusing the same list and releases the
            // static reference.
            pendingImages =  null;
        }
        if (images == null) {
            finish();
            return;
        }
        setupViewPager();
        // The pager opens on page 0, so the title starts at "1/N", for example "1/4" for four
        // images.
        mTvTitle.setText(1 + "/" + images.size());

    }
    private void setupViewPager(){

        // The adapter shares the images list itself, which is why handleCropResult only needs
        // notifyDataSetChanged.
        adapter = new ImagePagerAdapter(this, images);
        vpImage.setAdapter(adapter);
        vpImage.setOffscreenPageLimit(0);
        vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //position: 当前页面position
                //positionOffset: 当前页面偏移的百分比[0,1)
                //positionOffsetPixels: 当前页面偏移的像素
                StringBuilder sb = new StringBuilder();
                sb.append("position: ").append(position);
                sb.append("|| positionOffset").append(positionOffset);
                sb.append("|| positionOffsetPixels").append(positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                StringBuilder sb = new StringBuilder();
                sb.append("position: ").append(position);
                // Pages are zero-based, so position 2 of 5 shows "3/5"; the stored position is the
                // one that onActionClipPic and handleCropResult act on.
                mTvTitle.setText((position + 1) + "/" + getImages(ImagePreView2Activity.this).size());
                currentPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //state 更新状态 (SCROLL_STATE_DRAGGING,SCROLL_STATE_IDLE,SCROLL_STATE_SETTLING)
                StringBuilder sb = new StringBuilder();
                sb.append("state: ").append(state);
            }
        });

    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The same list is returned so onCreate can read it back through
        // getLastCustomNonConfigurationInstance after recreation.
        return images;
    }

    private static ArrayList getImages(ImagePreView2Activity v) {
        return v.images;
    }
    public static void launch(Activity activity, ArrayList imgList) {
        // The list must be set before startActivity, because onCreate reads it; a second launch
        // before that overwrites the first list.
        pendingImages = imgList;
        Intent i = new Intent(activity, ImagePreView2Activity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
