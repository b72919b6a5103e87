package com.evdevan.xun.activitys;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bralalor.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Family chat: a chat picture held long offers "share", which hands the picture to a share target. */
@RunWith(RobolectricTestRunner.class)
public class ImageDisplayActivityTest {

    @Test
    public void longPressSharesThePicture() {
        Uri picture = Uri.parse("file:///sdcard/chat/p1.jpg");
        ImageDisplayActivity screen = Robolectric.buildActivity(ImageDisplayActivity.class,
                new Intent().setData(picture)).setup().get();
        screen.findViewById(R.id.photoview).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(picture, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
