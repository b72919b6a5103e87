package com.evdevan.xun.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings and linking: before a third-party account is linked its watches are unbound one by one; with none left the screen is done. */
@RunWith(RobolectricTestRunner.class)
public class UnbindAllWatchActivityTest {

    @Test
    public void unbindingTheLastWatchEndsTheScreen() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            // the extras BindAccountLoginActivity gives it: the third-party account's nickname and type
            Intent intent = new Intent(s.app, UnbindAllWatchActivity.class).putExtra("thnickname", "Mum").putExtra("thtype", 2);
            UnbindAllWatchActivity screen = Robolectric.buildActivity(UnbindAllWatchActivity.class, intent).setup().get();
            String account = screen.getString(R.string.account_type_weixin) + ":Mum";
            assertEquals(screen.getString(R.string.unbind_all_watch_tips, account, account),
                    ((TextView) screen.findViewById(R.id.tv_unbind_watch_tips)).getText().toString());
            RecyclerView watches = screen.findViewById(R.id.all_watch_recyclerview);
            watches.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            watches.layout(0, 0, 480, 800);
            View row = watches.getChildAt(0);
            assertEquals(s.app.getCurUser().getFocusWatch().getNickname(), ((TextView) row.findViewById(R.id.tv_watch_name)).getText().toString());

            row.findViewById(R.id.btn_unbind).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            SignedInCloud.waitFor(screen::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertTrue(s.app.getWatchList().isEmpty());
        }
    }
}
