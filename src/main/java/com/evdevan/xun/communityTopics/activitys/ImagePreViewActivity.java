/*
 * Shows a list of Image objects in a swipeable pager with a page counter, lets the user crop the
 * current image, and passes the list on. start stores the list in a static field and launches the
 * screen. onCreate takes the list from a retained instance after a configuration change, or
 * otherwise from that field, and then builds the pager. Tapping the bottom bar opens
 * ClipPicActivity through ImageCropper with a cache file as output, and a RESULT_OK reply replaces
 * the current entry with the cropped Uri. The confirm button hands the list, with any edits, to
 * WebJsBridgeActivity.
 */
package com.evdevan.xun.communityTopics.activitys;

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
import com.evdevan.xun.communityTopics.adapters.ImagePagerAdapter;
import com.evdevan.xun.communityTopics.beans.Image;
import com.evdevan.xun.communityTopics.views.MyViewPager;
import com.evdevan.xun.utils.StatusBarUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.webcenter.activitys.WebJsBridgeActivity;

import java.io.File;
import java.util.ArrayList;

public class ImagePreViewActivity extends AppCompatActivity {

    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(com.bralalor.client.R.id.vp_image)
    public MyViewPager vpImage;
    /**
     * Raw list whose items are cast to Image; replaceImageFromResult edits it in place and then
     * notifies the adapter.
     */
    private ArrayList images;
    /**
     * Index of the page on screen, updated in onPageSelected; the crop flow reads and replaces the
     * entry at this index. It starts at 0 to match the first page.
     */
    private int currentPosition = 0;

    ImagePagerAdapter pagerAdapter;
    /**
     * Carries the list from start to onCreate, because the list is not put in the intent.
     */
    private static ArrayList pendingImages;


    private void replaceImageFromResult(Intent result) {
        Uri outputUri = ImageCropper.getOutputUri(result);
        Image image = new Image(outputUri,"",0L,"","");
        // Removing and then adding at the same index keeps the list's size and order and swaps
        // only the current entry for one built from the cropped output Uri.
        images.remove(currentPosition);
        images.add(currentPosition,image);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 配置viewpager
     */
    private void setupViewPager() {
        pagerAdapter = new ImagePagerAdapter(this,images);
        vpImage.setAdapter(pagerAdapter);
        vpImage.setOffscreenPageLimit(0);
        vpImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                new StringBuilder().append("position: ").append(position).append("|| positionOffset").append(positionOffset)
                        .append("|| positionOffsetPixels").append(positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                new StringBuilder().append("position: ").append(position);
                // The title counts from 1: page index 2 of 5 shows "3/5".
                mTvTitle.setText((position+1)+"/"+images.size());
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                new StringBuilder().append("state: ").append(state);
            }
        });
    }

    public static void start(Activity context,ArrayList images) {
        // The list is stored in the static field before launching; the new instance picks it up in
        // onCreate.
        pendingImages = images;
        Intent intent = new Intent(context,ImagePreViewActivity.class);
        context.startActivity(intent);
    }

    @OnClick(com.bralalor.client.R.id.iv_back)
    public void onActionBack() {
        finish();
    }

    @OnClick(com.bralalor.client.R.id.layout_bottom)
    public void onActionClipPic() {
        // Output goes to the app's cache directory, named with TimeUtil's stamp followed by
        // SampleCropImage.jpeg.
        File file = new File(this.getCacheDir(), TimeUtil.getDayTimeStampLocal() + "SampleCropImage.jpeg");
        Uri fileUri = Uri.fromFile(file);
        Image currentImage = (Image) images.get(currentPosition);
        // The crop screen's reply comes back through onActivityResult.
        ImageCropper.of(currentImage.getUri(),fileUri).withDefaultOptions().withActivityClass(ClipPicActivity.class).start(ImagePreViewActivity.this);
    }

    @OnClick(com.bralalor.client.R.id.tv_select_ok)
    public void onActionSelectOK() {
        WebJsBridgeActivity.launch(ImagePreViewActivity.this,images);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bralalor.client.R.layout.activity_image_pre_view);
        StatusBarUtil.changeStatusBarbackWordColor(this, getResources().getColor(R.color.black));
        ButterKnife.bind(this);

        //接收数据
        images = (ArrayList) getLastCustomNonConfigurationInstance();
        // A retained instance from a configuration change takes priority; the static handoff is
        // used only when there is none.
        if (images == null) {
            images = pendingImages;
            // Cleared so the static field does not keep the list alive. A turned screen gets the
            // list back above; one made again without it (after a process restore) closes.
            pendingImages = null;
        }
        // With no list from either source there is nothing to show, so the screen closes before
        // setupViewPager runs.
        if (images == null) {
            finish();
            return;
        }

        //设置viewpager
        setupViewPager();
        // ViewPager does not call onPageSelected for the first page, so the title is set here; an
        // empty list shows "1/0".
        mTvTitle.setText("1/"+images.size());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 69 is the request code of the crop screen
        if (requestCode == 69 && resultCode == RESULT_OK) {
            replaceImageFromResult(data);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returning the list lets the next instance pick it up in onCreate after a configuration
        // change.
        return images;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
