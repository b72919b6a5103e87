package com.evdevan.xun.NoticeManage.activitys;

import android.content.Intent;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.NoticeManage.beans.NoticeMsgData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Job 36: an intercepted SMS shows its sender (before the first space) and its text (after the first line). */
@RunWith(RobolectricTestRunner.class)
public class SpamSmsActivityTest {

    @Test
    public void showsSenderAndTextOfTheSpam() {
        NoticeMsgData spam = new NoticeMsgData();
        spam.setContent("10690000 intercepted\nYou have won a prize");
        spam.setTime("20261215093000000");
        SpamSmsActivity screen = Robolectric.buildActivity(SpamSmsActivity.class,
                new Intent().putExtra("spam_sms", spam)).setup().get();
        assertEquals("10690000", ((TextView) screen.findViewById(R.id.tv_spam_sms_title)).getText().toString());
        assertEquals("You have won a prize", ((TextView) screen.findViewById(R.id.tv_spam_sms_content)).getText().toString());
    }
}
