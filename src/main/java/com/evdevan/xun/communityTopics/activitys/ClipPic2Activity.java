/*
 * Lets the user crop one image inside a fixed square frame and reports the outcome to the activity
 * that started it. onCreate binds the layout, then initView takes the gesture crop view out of the
 * UCropView, attaches the load listener and sets the ratio to 1.0. Only then does initData read
 * the input and output Uris from the intent and load the image, so the listener and the bound view
 * already exist when loading begins. Confirm crops the image, writes a JPEG to the output Uri and
 * sets RESULT_OK. Back, cancel, a load failure or any exception instead set result code 96 with
 * the Throwable and close the screen.
 */
package com.evdevan.xun.communityTopics.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welderex.wear.StreamUtils;
import com.bralalor.client.R;
import com.evdevan.xun.communityTopics.cropackage.view.GestureCropImageView;
import com.evdevan.xun.communityTopics.cropackage.view.TransformImageView;
import com.evdevan.xun.communityTopics.cropackage.view.UCropView;
import com.evdevan.xun.utils.StatusBarUtil;

import java.io.OutputStream;

public class ClipPic2Activity extends AppCompatActivity {

    @BindView(R.id.crop_view)
    UCropView mUCropView;
    /**
     * Inner crop view of mUCropView, assigned in initView; it is used to load, crop and read the
     * target ratio.
     */
    private GestureCropImageView cropImageView;
    /**
     * Destination read from the intent in initData; saveCroppedImage writes to it and returns it
     * in the OK result.
     */
    private Uri outputUri;
    /**
     * This method extracts all data from the incoming intent and setups views properly.
     */
    private void initData() {
        Intent intent = getIntent();
        Uri inputUri = intent.getParcelableExtra("com.squre.xiaoma.InputUri");
        outputUri = intent.getParcelableExtra("com.squre.xiaoma.OutputUri");
        // If either extra is missing nothing is loaded; the else branch sets an error result and
        // closes the screen.
        if (inputUri != null && outputUri != null) {
            try {

                // An exception while setting the Uri becomes an error result and ends the screen
                // instead of crashing it.
                cropImageView.setImageUri(inputUri);
                // Rotation gestures are turned off, so the user cannot turn the image by hand.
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
            ClipPic2Activity.handleError(ClipPic2Activity.this,e);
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
    static void handleError(ClipPic2Activity activity, Throwable e) {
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
                // JPEG at quality 90 out of 100; the bitmap is recycled right after, so it must
                // not be used past this point.
                viewBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                viewBitmap.recycle();
                // The reported ratio is the crop view's target ratio, here 1.0 as set in initView.
                setOkResult(outputUri,cropImageView.getTargetAspectRatio());
            } else {
                setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
            }
            // The result is already set in both branches, so the caller receives it when the
            // screen closes.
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
    /**
     * Reads mUCropView, so it must run after ButterKnife.bind has filled that field.
     */
    private void initView() {
        cropImageView = mUCropView.getCropImageView();
        cropImageView.setTransformImageListener(transformListener);
        cropImageView.setTargetAspectRatio(1.0f);
        cropImageView.setImageToWrapCropBounds();
    }
    @OnClick({R.id.iv_back, R.id.tv_cancle, R.id.tv_confirm})
    public void onActionOnClickListener(View view) {

        // The back arrow and cancel both leave through onActionBack; confirm saves.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancle:
                onActionBack();
                break;
            case R.id.tv_confirm:
                saveCroppedImage();
                break;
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
        setContentView(R.layout.activity_clip_pic_2);
        StatusBarUtil.changeStatusBarbackWordColor(this, getResources().getColor(R.color.black));
        ButterKnife.bind(this);
        // Binding must come before initView and initData, which both use the bound crop view.
        initView();
        initData();
    }
}
