/*
 * Collects the SMS verification code for an activator phone and starts a login with it.
 * newInstance stores the phone info in the arguments under "activator_phone_info", and onCreate
 * reads it back into a field that onCreateView and both click paths use. A click on the verify
 * button reads the code and, when it is not empty, builds PhoneTicketLoginParams and hands them to
 * s0. A click on the notice view builds a PhoneAccountInfo and hands it to v0. An empty code stops
 * the login and puts an error on the input.
 */
package com.xiaomi.passport.v2.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welderex.wear.PhoneAccountInfo;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.PhoneTicketLoginParams;
import com.xiaomi.passport.R;
import com.xiaomi.passport.ui.BaseFragment;

/**
 * Prompt for activator phone's verification code and trigger login
 * Pass the activator phone info through arguments
 * {@link #newInstance(ActivatorPhoneInfo, android.os.Bundle, BaseFragment.e)}
 */
public class InputActivatorPhoneVCodeFragment extends PhoneLoginBaseFragment implements View.OnClickListener {
    private TextView vcodeNoticeView;
    private ActivatorPhoneInfo activatorPhoneInfo;
    private EditText verifyCodeInput;

    /**
     * Caller arguments are copied first and the phone info is added after, so any caller entry
     * under "activator_phone_info" is overwritten. A null arguments bundle is allowed and gives a
     * bundle holding only the phone info.
     */
    public static InputActivatorPhoneVCodeFragment newInstance(ActivatorPhoneInfo activatorPhoneInfo, Bundle arguments, BaseFragment.e 
    resultHandler) {
        Bundle args = new Bundle();
        if (arguments != null) {
            args.putAll(arguments);
        }
        args.putParcelable("activator_phone_info", activatorPhoneInfo);

        InputActivatorPhoneVCodeFragment f = new InputActivatorPhoneVCodeFragment();
        f.setArguments(args);
        f.m(resultHandler);
        return f;
    }

    @Override
    protected String i() {
        return "InputActivatorPhoneVCode";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Assumes the fragment was made through newInstance, because getArguments() returns null
        // otherwise and this line would throw. The field must be set here, before onCreateView
        // uses it.
        activatorPhoneInfo = (ActivatorPhoneInfo) args.getParcelable("activator_phone_info");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.passport_input_phone_vcode, container, false);

        TextView smsSendNotice = (TextView) root.findViewById(R.id.sms_send_notice);
        // Fills the prompt by passing the phone info's a field to String.format with the prompt
        // resource as the format string.
        smsSendNotice.setText(
                String.format(getString(R.string.passport_vcode_sms_send_prompt), activatorPhoneInfo.a));

        verifyCodeInput = (EditText) root.findViewById(R.id.ev_verify_code);

        vcodeNoticeView = (TextView) root.findViewById(R.id.get_vcode_notice);
        vcodeNoticeView.setOnClickListener(this);

        Button verifyButton = (Button) root.findViewById(R.id.btn_verify);
        verifyButton.setText(R.string.passport_login);
        verifyButton.setOnClickListener(this);

        CheckBox trustDeviceCheckbox = (CheckBox) root.findViewById(R.id.trust_device);
        // The login screen reuses this layout, but the checkbox with id trust_device is hidden
        // here.
        trustDeviceCheckbox.setVisibility(View.GONE);

        p0(vcodeNoticeView);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in onCreateView reach this method; clicks on any other id
        // are ignored.
        final int id = v.getId();
        if (id == R.id.btn_verify) {
            submitPhoneLogin();
        } else if (id == R.id.get_vcode_notice) {
            requestVerifyCode();
        }
    }

    private void submitPhoneLogin() {
        String vCode = readVerifyCode();
        // readVerifyCode returns null for empty input and has already shown the error, so the
        // method only needs to stop here.
        if (TextUtils.isEmpty(vCode)) {
            return;
        }
        PhoneTicketLoginParams loginParams = new PhoneTicketLoginParams.b().i(
                activatorPhoneInfo, vCode).j();
        s0(loginParams);
    }

    private void requestVerifyCode() {
        // The token comes from the inherited field c_3, so the request carries whatever value that
        // field holds at click time.
        PhoneAccountInfo phoneAccountInfo = new PhoneAccountInfo.Builder()
                .setPhoneInfo(activatorPhoneInfo)
                .setToken(c_3)
                .build();
        v0(phoneAccountInfo, vcodeNoticeView);
    }

    private String readVerifyCode() {
        String verifyCode = verifyCodeInput.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            // reserve the notice view's width as end padding before showing the error
            int paddingTop = verifyCodeInput.getPaddingTop();
            int paddingBottom = verifyCodeInput.getPaddingBottom();
            // getWidth() is 0 if the notice view has not been laid out yet, and then no end
            // padding is reserved. For a notice 120 px wide, the end padding becomes 120 px, while
            // the start, top and bottom padding keep their old values.
            int noticeWidth = vcodeNoticeView.getWidth();

            verifyCodeInput.requestFocus();
            verifyCodeInput.setPaddingRelative(verifyCodeInput.getPaddingStart(),
                    paddingTop, noticeWidth, paddingBottom);
            verifyCodeInput.setError(getString(R.string.passport_error_empty_vcode));

            // Returns null, not the empty string, so that the caller's isEmpty check stops the
            // login.
            verifyCode = null;
        }
        return verifyCode;
    }
}
