/*
 * Lets the user crop an image with a chosen aspect ratio and quarter-turn rotation, then returns
 * the result to the caller. onCreate binds the views. initView fills a horizontal list of ratio
 * options and attaches the crop view's load listener, and then initData loads the input Uri from
 * the intent. Picking a ratio sets the crop view's target ratio, while the turn and reset buttons
 * rotate the image and switch the reset control's style. Confirm writes a JPEG to the output Uri
 * and sets RESULT_OK with the ratio; back, cancel, a load failure or an exception set result code
 * 96 with the Throwable.
 */
package com.evdevan.xun.communityTopics.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdevan.xun.utils.CustomSelectDialogUtil.CustomDialogListener;
import com.welderex.wear.StreamUtils;
import com.bralalor.client.R;
import com.evdevan.xun.communityTopics.adapters.ClipTypeAdapter;
import com.evdevan.xun.communityTopics.cropackage.view.GestureCropImageView;
import com.evdevan.xun.communityTopics.cropackage.view.TransformImageView;
import com.evdevan.xun.communityTopics.cropackage.view.UCropView;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.OutputStream;

public class ClipPicActivity extends AppCompatActivity {


    /**
     * Horizontal list of ratio options, filled by ClipTypeAdapter in initView.
     */
    @BindView(R.id.recyc_slip_type)
    public RecyclerView mRecycSlipType;
    @BindView(R.id.crop_view)
    UCropView mUCropView;
    /**
     * The reset label and icon; updateBackStyle makes them white with the clip_pic_back drawable
     * after a turn, and grey after a reset.
     */
    @BindView(R.id.tv_pic_back)
    TextView mTvPicBack;
    @BindView(R.id.iv_clip_back)
    ImageView mIvCropBack;

    /**
     * Taken from mUCropView in initView; the ratio listener reaches it through getCropImageView.
     */
    private GestureCropImageView cropImageView;
    private Uri outputUri;
    /**
     * This method extracts all data from the incoming intent and setups views properly.
     */
    private void initData() {
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra("com.squre.xiaoma.InputUri");
        outputUri = intent.getParcelableExtra("com.squre.xiaoma.OutputUri");
        // If either extra is missing nothing is loaded: an error result is set and the screen
        // closes.
        if (inputUri != null && outputUri != null) {
            try {

                cropImageView.setImageUri(inputUri);
                // Gesture rotation is off, so the image turns only through the 90-degree button.
                cropImageView.setRotateEnabled(false);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        } else {
            setErrorResult(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }
    }
    /**
     * Receives load events from the crop view; only completion and failure act, and rotate and
     * scale events are ignored.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {

        @Override
        public void onLoadComplete() {
            Animation showUcropLayoutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ucrop_fade_in);
            showUcropLayoutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The crop view is made visible as the fade starts, so it shows once the image
                    // has loaded.
                    mUCropView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mUCropView.startAnimation(showUcropLayoutAnim);
        }

        @Override
        public void onLoadFailure(Exception e) {
            // A failed load sets the error result and ends the screen, so the caller gets code 96
            // and no image.
            ClipPicActivity.handleError(ClipPicActivity.this,e);
            finish();
        }

        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }
    };
    /**
     * Forwards to the private setErrorResult; the anonymous listener reports load failures through
     * it.
     */
    static void handleError(ClipPicActivity activity, Throwable e) {
        activity.setErrorResult(e);
    }
    /**
     * Crops the image, writes it as JPEG to the output Uri and sets the activity result.
     */
    private void saveCroppedImage() {
        OutputStream outputStream = null;
        try {

            // cropImage may return null, and then no stream is opened and an error result is set
            // instead.
            Bitmap viewBitmap = cropImageView.cropImage();
            if (viewBitmap != null) {
                outputStream = getContentResolver().openOutputStream(outputUri);
                // JPEG at quality 90 out of 100; the bitmap is recycled right after and must not
                // be used afterwards.
                viewBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                viewBitmap.recycle();
                // Reports the crop view's current target ratio, which follows the last option
                // picked in the list.
                setOkResult(outputUri,cropImageView.getTargetAspectRatio());
            } else {
                setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
            }
            finish();
        } catch (Exception e) {
            setErrorResult(e);
            finish();
        } finally {
            // Runs after finish as well and closes the stream on success or failure; it is still
            // null when no stream was opened.
            StreamUtils.closeQuietly(outputStream);
        }
    }

    private void setErrorResult(Throwable throwable) {
        // 96 is the result code for a failed crop
        setResult(96, new Intent().putExtra("com.squre.xiaoma.Error", throwable));
    }

    private void setOkResult(Uri uri,float cropRatio) {
        setResult(RESULT_OK, new Intent()
                .putExtra("com.squre.xiaoma.OutputUri", uri).putExtra("com.squre.xiaoma.CropAspectRatio", cropRatio));
    }
    private void initView() {
        // Options are laid out in a single horizontal row.
        mRecycSlipType.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        ClipTypeAdapter clipTypeAdapter = new ClipTypeAdapter(this);
        mRecycSlipType.setAdapter(clipTypeAdapter);
        // This listener is built before cropImageView is assigned below; that works because it
        // reads the field only when an option is clicked, after initView has finished.
        clipTypeAdapter.setOnClipTypeClickListener(new CustomDialogListener() {
            @Override
            public void onClick(View view, String str) {
                // str is a ratio in the form "width:height"
                String[] split = str.split(":");
                // For "16:9" this gives 16/9, about 1.78, and for "1:1" it gives 1.0. A string
                // without ':' throws ArrayIndexOutOfBoundsException, a non-numeric part throws
                // NumberFormatException, and "1:0" gives Infinity.
                float aspectRatio = Float.parseFloat(split[0])/Float.parseFloat(split[1]);
                ClipPicActivity.getCropImageView(ClipPicActivity.this).setTargetAspectRatio(aspectRatio);
                ClipPicActivity.getCropImageView(ClipPicActivity.this).setImageToWrapCropBounds();
            }
        });
        cropImageView = mUCropView.getCropImageView();
        cropImageView.setTransformImageListener(transformListener);
    }
    /**
     * Static accessor the ratio listener uses to reach the private crop view field.
     */
    static GestureCropImageView getCropImageView(ClipPicActivity activity){
        return activity.cropImageView;
    }
    @OnClick({R.id.iv_back, R.id.tv_cancle, R.id.tv_confirm, R.id.iv_clip_tran, R.id.tv_pic_tran, R.id.tv_pic_back, R.id.iv_clip_back})
    public void onActionOnClickListener(View view) {

        // Every bound view routes here and is told apart by id; back and cancel leave, confirm
        // saves, and the two pairs below reset or turn the image.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancle:
                onActionBack();
                break;
            case R.id.tv_confirm:
                saveCroppedImage();
                break;
            case R.id.iv_clip_back:
            case R.id.tv_pic_back:
                updateBackStyle(false);
                // Rotating by the negative of the current angle brings it back to 0; after two
                // turns the angle is 180, so this calls rotateBy(-180).
                cropImageView.rotateBy(-cropImageView.getCurrentAngle());
                cropImageView.setImageToWrapCropBounds();
                break;
            case R.id.iv_clip_tran:
            case R.id.tv_pic_tran:
                // Each tap turns the image a further 90 degrees and switches the reset control to
                // its active style.
                updateBackStyle(true);
                cropImageView.rotateBy(90);
                cropImageView.setImageToWrapCropBounds();

                break;
        }
    }

    /**
     * true shows the active reset style after a turn; false shows the greyed style after a reset.
     */
    private void updateBackStyle(boolean isBack) {
        if (isBack){
            mIvCropBack.setBackgroundResource( R.drawable.clip_pic_back);
            mTvPicBack.setTextColor(getResources().getColor(R.color.white));
        }else{
            mIvCropBack.setBackgroundResource( R.drawable.crop_pic_back_no);
            mTvPicBack.setTextColor(getResources().getColor(R.color.txt_grey));
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key is treated like cancel, so it also returns code 96.
        onActionBack();
    }

    private void onActionBack() {
        // Cancelling uses the same code and Error extra as a failure; the caller can tell them
        // apart only by the exception message.
        setErrorResult(new NullPointerException("use cancle info"));
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_pic);
        StatusBarUtil.changeStatusBarbackWordColor(this, getResources().getColor(R.color.black));
        // Binding must come before initView and initData, which use the bound list and crop view.
        ButterKnife.bind(this);

        initView();
        initData();

    }
}
