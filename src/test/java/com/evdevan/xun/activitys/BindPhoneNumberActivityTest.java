package com.evdevan.xun.activitys;

import android.content.Intent;
import android.widget.EditText;

import com.bralalor.client.R;
import com.evdevan.xun.SignedInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Job 8: from the about screen a phone number is bound at the shop with the code it sends; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumberActivityTest {

    @Test
    public void theShopBindsThePhoneWithItsCode() throws Exception {
        try (SignedInCloud s = new SignedInCloud()) {
            Intent fromAbout = new Intent(s.app, BindPhoneNumberActivity.class).putExtra("AbouttoBindPhoneNumberActivity", "startjump");
            BindPhoneNumberActivity screen = Robolectric.buildActivity(BindPhoneNumberActivity.class, fromAbout).setup().get();
            ((EditText) screen.findViewById(R.id.et_inputphonenumber)).setText("13812345678");
            screen.findViewById(R.id.btn_sengcode).performClick();
            SignedInCloud.waitFor(() -> s.cloud.smsCode("13812345678") != null);
            SignedInCloud.waitFor(() -> screen.getString(R.string.verification_code_sent_successfully).equals(ShadowToast.getTextOfLatestToast()));

            EditText code = screen.findViewById(R.id.et_verificationcode);
            code.setText("000000".equals(s.cloud.smsCode("13812345678")) ? "111111" : "000000");
            screen.findViewById(R.id.btn_bind_phonenumber).performClick();
            SignedInCloud.waitFor(() -> screen.getString(R.string.verification_invalid).equals(ShadowToast.getTextOfLatestToast()));

            code.setText(s.cloud.smsCode("13812345678"));
            screen.findViewById(R.id.btn_bind_phonenumber).performClick();
            SignedInCloud.waitFor(screen::isFinishing);
            assertEquals(screen.getString(R.string.phone_number_binding_successful), ShadowToast.getTextOfLatestToast());
            assertEquals("13812345678", s.cloud.shopPhone(s.cloud.account("13800000003")));
            assertEquals("13812345678", s.app.getStringValue("phone" + s.app.getCurUser().getEid(), ""));
        }
    }
}
