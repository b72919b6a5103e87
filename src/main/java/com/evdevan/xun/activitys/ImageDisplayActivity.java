/*
 * Shows the image URI given as the intent data full screen in a zoomable PhotoView loaded by
 * Glide. A tap closes the screen with a zoom-out exit animation, and a long press offers to share
 * the same URI through an ACTION_SEND intent.
 */
package com.evdevan.xun.activitys;

import alex.photojar.photoView.PhotoView;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.welderex.wear.NoticeActionPopup;
import com.bralalor.client.R;

public class ImageDisplayActivity extends Activity {

    private PhotoView photoView;
    private Uri imageUri;
    private NoticeActionPopup sharePopup;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.activity_zoom_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏

        setContentView(R.layout.activity_image_display);

        Intent intent = getIntent();
        imageUri = intent.getData();
        photoView = (PhotoView) this.findViewById(R.id.photoview);
        Glide.with(this).load(imageUri).into(photoView);

        photoView.setOnPhotoTapListener(new PhotoTapListener());
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {System.out.println("onLongClick");
                // A new popup is built on each long press. Its click dismisses it before starting
                // the share intent with the image as EXTRA_STREAM.
                sharePopup = new NoticeActionPopup(ImageDisplayActivity.this, getString(R.string.share_title), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sharePopup.dismiss();
                        Intent sharedIntent = new Intent(Intent.ACTION_SEND);
                        sharedIntent.setType("image/*");
                        sharedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sharedIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivity(sharedIntent);
                    }
                });
                sharePopup.showAtLocation((View) findViewById(R.id.layout_image_display), Gravity.CENTER, 0, 0);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * Both callbacks only call finish, so they close the viewer through the overridden exit
     * animation.
     */
    private class PhotoTapListener implements alex.photojar.photoView.c.f {
        @Override
        public void a() {
            finish();
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            finish();
        }
    }
}
