/*
 * Builds the password login screen. Every view reference is stored in a field inherited from
 * PasswordLoginBaseFragment. The inherited flag a picks one of two layouts and decides whether the
 * account and password fields get group styles. The fragment itself listens for clicks on the
 * captcha image, the show-password image, the forgot-password text and the login button. The
 * license checkbox enables or disables the login button.
 */
package com.xiaomi.passport.v2.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderex.wear.LicenseCheckHelper;
import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.PassportGroupEditText;
import com.xiaomi.passport.ui.PasswordLoginBaseFragment;

public class PasswordLoginFragment extends PasswordLoginBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When a is true, the provision layout is used. The layout must contain every id looked up
        // below.
        int viewId =
                a ? R.layout.passport_miui_provision_password_login_fragment : R.layout.passport_password_login;

        View root = inflater.inflate(viewId, container, false);

        h = (TextView) root.findViewById(R.id.login_prompt);
        i = (PassportGroupEditText) root.findViewById(R.id.et_account_name);
        j = (PassportGroupEditText) root.findViewById(R.id.et_account_password);
        k = (EditText) root.findViewById(R.id.et_captcha_code);
        // Only the non-provision layout gets the first-item and last-item styles, which make the
        // two fields render as one group.
        if (!a) {
            i.setStyle(PassportGroupEditText.Style.FirstItem);
            j.setStyle(PassportGroupEditText.Style.LastItem);
        }

        //captcha input
        o = (ImageView) root.findViewById(R.id.et_captcha_image);
        o.setOnClickListener(this);
        p = root.findViewById(R.id.et_captcha_area);

        q = (ImageView) root.findViewById(R.id.show_password_img);
        q.setOnClickListener(this);

        S(v);

        t = (TextView) root.findViewById(R.id.forgot_pwd);
        t.setOnClickListener(this);

        r = (Button) root.findViewById(R.id.btn_login);
        r.setOnClickListener(this);

        CheckBox licenseCheckbox = (CheckBox) root.findViewById(R.id.license);
        // r is assigned above, so the listener can reach the button even if it fires while bind
        // runs. The login button's enabled state then follows the checkbox: unchecked disables it,
        // checked enables it.
        new LicenseCheckHelper().bind(getActivity(), licenseCheckbox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                PasswordLoginFragment.this.r.setEnabled(isChecked);
            }
        });

        return root;
    }

    @Override
    protected String i() {
        return "PasswordLoginFragment";
    }
}
