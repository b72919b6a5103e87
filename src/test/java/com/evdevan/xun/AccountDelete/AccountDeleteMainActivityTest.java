package com.evdevan.xun.AccountDelete;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the deletion notice comes from the privacy reminders; agreed and confirmed, the cloud deletes the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteMainActivityTest {

    @Test
    public void agreedDeletionRemovesTheAccountAndShowsTheResult() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            AccountDeleteMainActivity screen = Robolectric.buildActivity(AccountDeleteMainActivity.class).setup().get();
            TextView notice = screen.findViewById(R.id.tv_dynamic_content);
            SignedInCloud.waitFor(() -> notice.getText().toString().startsWith("Deleting the account removes"));

            // confirming before the notice is agreed to is refused with the screen's own words
            screen.findViewById(R.id.tvConfirm).performClick();
            assertEquals(screen.getString(R.string.app_about_delete_account_check_first)
                    + screen.getString(R.string.app_about_delete_account_check_privacy_2), ShadowToast.getTextOfLatestToast());

            screen.findViewById(R.id.iv_check).performClick();
            screen.findViewById(R.id.tvConfirm).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.tvConfirm).performClick();
            SignedInCloud.waitFor(screen::isFinishing);

            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(AccountDeleteResultActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(s.app.getCurUser().getWatchList().isEmpty());
            assertNull(s.cloud.account("13800000003"));
        }
    }
}
