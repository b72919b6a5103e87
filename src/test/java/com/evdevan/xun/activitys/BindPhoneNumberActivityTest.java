package com.evdevan.xun.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.views.CustomSettingNewView;
import com.evdevan.xun.views.HorizontalListView;
import com.evdevan.xun.views.MiCustomSettingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account settings and linking: from the Watch tab's "About", the phone number is bound at the shop with the code it sends (a wrong code is
 * refused in the screen's words), and About then shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng")
public class BindPhoneNumberActivityTest {

    /** Home -> Watch tab -> the "About" item of its last grid: the screen it starts, built. */
    static AppAboutActivity openAbout(SignedInCloud s) {
        shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                s.service.onBind(new Intent(s.app, NetService.class)));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HorizontalListView tabs = home.findViewById(R.id.lv_tab);
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView more = home.findViewById(R.id.jgridview4);
        String title = home.getString(R.string.setting_watch_about);
        for (int i = 0; i < more.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = more.getAdapter().createViewHolder(more, more.getAdapter().getItemViewType(i));
            more.getAdapter().bindViewHolder(holder, i);
            CustomSettingNewView item = holder.itemView.findViewById(R.id.layout_user_settinginfo);
            if (title.contentEquals(item.getTvTitle().getText())) item.performClick();
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AppAboutActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AppAboutActivity.class, next).setup().get();
    }

    @Test
    public void theShopBindsThePhoneWithItsCode() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            AppAboutActivity about = openAbout(s);
            MiCustomSettingView phoneRow = about.findViewById(R.id.layout_updataphonenumber);
            // the shop holds no number for the account yet
            SignedInCloud.waitFor(() -> about.getString(R.string.account_third_bind_no).contentEquals(phoneRow.getTvState().getText()));
            // the first commit hides this row; its click still opens the binding as it did
            phoneRow.performClick();
            Intent next = shadowOf(about).getNextStartedActivity();
            BindPhoneNumberActivity screen = Robolectric.buildActivity(BindPhoneNumberActivity.class, next).setup().get();
            ((EditText) screen.findViewById(R.id.et_inputphonenumber)).setText("13812345678");
            screen.findViewById(R.id.btn_sengcode).performClick();
            SignedInCloud.waitFor(() -> screen.getString(R.string.verification_code_sent_successfully).equals(ShadowToast.getTextOfLatestToast()));

            EditText code = screen.findViewById(R.id.et_verificationcode);
            code.setText("000000".equals(s.cloud.smsCode("13812345678")) ? "111111" : "000000");
            screen.findViewById(R.id.btn_bind_phonenumber).performClick();
            SignedInCloud.waitFor(() -> screen.getString(R.string.verification_invalid).equals(ShadowToast.getTextOfLatestToast()));

            code.setText(s.cloud.smsCode("13812345678"));
            screen.findViewById(R.id.btn_bind_phonenumber).performClick();
            SignedInCloud.waitFor(screen::isFinishing);
            assertEquals(screen.getString(R.string.phone_number_binding_successful), ShadowToast.getTextOfLatestToast());

            // About, opened again without the number kept on the phone, gets it from the shop
            s.app.deletValue("phone" + s.app.getCurUser().getEid());
            AppAboutActivity again = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
            MiCustomSettingView row = again.findViewById(R.id.layout_updataphonenumber);
            SignedInCloud.waitFor(() -> "13812345678".contentEquals(row.getTvState().getText()));
        }
    }
}
