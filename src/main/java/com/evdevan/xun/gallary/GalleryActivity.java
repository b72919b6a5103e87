package com.evdevan.xun.gallary;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.activitys.NormalActivity;
import com.evdevan.xun.gallary.fragments.CloudGalleryFragment;

/**
 * The focused watch's album (layout activity_gallery): its pictures and videos in CloudGalleryFragment.
 */
public class GalleryActivity extends NormalActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.gallery_title);
        ImageButton back = findViewById(R.id.iv_title_back);
        back.setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.gallery_container, new CloudGalleryFragment()).commit();
        }
    }
}
