/*
 * Shows the registration screen for one or two phone numbers whose account status is already
 * known. The two factories pack the user and activator-phone data, or an explicit phone, into the
 * fragment arguments. onCreate unpacks them into fields, and onCreateView picks one of four
 * layouts from whether a second pair exists and from provisionMode, then wires the clicks. onClick
 * routes each register entry to startPhoneRegister, which registers either with the activator
 * phone info or with a phone ticket. A license checkbox enables or disables every register and
 * other-account entry that the chosen layout contains.
 */
package com.xiaomi.passport.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderex.wear.LicenseCheckHelper;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.passport.R;
import com.xiaomi.passport.NumberPickerDialog;
import com.xiaomi.passport.ui.BaseFragment;
import com.xiaomi.passport.ui.LicenseActivity;

/**
 * 已拿到激活手机号信息的注册界面
 */
public class ActivatorPhoneRegisterFragment extends PhoneLoginBaseFragment implements View.OnClickListener {

    /**
     * First number's data, used by both the single and the dual layout; stays null when the
     * fragment comes from newInstanceForPhone.
     */
    private ActivatorPhoneInfo activatorPhoneInfo;
    private RegisterUserInfo registerUserInfo;
    /**
     * Second number's data; if either of these two is null, onCreateView builds the single-phone
     * layout.
     */
    private RegisterUserInfo secondRegisterUserInfo;
    private ActivatorPhoneInfo secondActivatorPhoneInfo;

    /* 通过newInstanceForPhone传入的手机号 */
    private String extraPhone;

    /**
     * 创建注册界面，第二组手机号信息可为空（此时为单号码界面）
     */
    public static final ActivatorPhoneRegisterFragment newInstance(RegisterUserInfo registerUserInfo, ActivatorPhoneInfo activatorPhoneInfo,
                                                                   RegisterUserInfo secondRegisterUserInfo, ActivatorPhoneInfo secondActivatorPhoneInfo,
                                                                   Bundle args, BaseFragment.Callback callback) {
        // The caller's args are copied in first, so the four keys written below override any keys
        // of the same name in args. An absent second pair is stored as null rather than left out.
        ActivatorPhoneRegisterFragment fragment = new ActivatorPhoneRegisterFragment();
        Bundle bundle = new Bundle();
        if (args != null) {
            bundle.putAll(args);
        }
        bundle.putParcelable("register_user_info", registerUserInfo);
        bundle.putParcelable("activator_phone_info", activatorPhoneInfo);
        bundle.putParcelable("register_user_info2", secondRegisterUserInfo);
        bundle.putParcelable("activator_phone_info2", secondActivatorPhoneInfo);
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * 使用指定手机号创建注册界面
     */
    public static final ActivatorPhoneRegisterFragment newInstanceForPhone(String phone, RegisterUserInfo registerUserInfo,
                                                                           Bundle args, BaseFragment.Callback callback) {
        // No activator_phone_info key is written here, so onCreate leaves activatorPhoneInfo null
        // and startPhoneRegister always takes the phone-ticket branch. The second pair is also
        // absent, so the single-phone layout is used.
        Bundle bundle = new Bundle();
        if (args != null) {
            bundle.putAll(args);
        }
        bundle.putParcelable("register_user_info", registerUserInfo);
        bundle.putString("extra_phone", phone);
        ActivatorPhoneRegisterFragment fragment = new ActivatorPhoneRegisterFragment();
        fragment.setArguments(bundle);
        fragment.setCallback(callback);
        return fragment;
    }

    @Override
    protected String getFragmentName() {
        return "ActivatorRegisterFragment";
    }

    @Override
    public void onClick(View v) {
        // Register entries pass a tracking position and type: the single register button is
        // position 1, type 0, and the dual rows are position 2 with type 1 or 2. The text link and
        // the layout row for another account share one tracking label and one action.
        int i = v.getId();
        if (i == R.id.btn_register) {
            startPhoneRegister(registerUserInfo, activatorPhoneInfo, extraPhone, 1, 0);
        } else if (i == R.id.phone_user1) {
            startPhoneRegister(registerUserInfo, activatorPhoneInfo, extraPhone, 2, 1);
        } else if (i == R.id.phone_user2) {
            startPhoneRegister(secondRegisterUserInfo, secondActivatorPhoneInfo, extraPhone, 2, 2);
        } else if (i == R.id.login_other_account) {
            trackLabelEvent("login_other_account", "register");
            loginWithOtherAccount();
        } else if (i == R.id.btn_skip_login) {
            skipLogin();
        } else if (i == R.id.other_account_layout) {
            trackLabelEvent("login_other_account", "register");
            loginWithOtherAccount();
        }
    }

    /**
     * Takes the activator branch only when activatorPhoneInfo is non-null and extraPhone is null
     * or empty. Otherwise it builds ticket params from extraPhone and the given user's ticket, so
     * registerUserInfo must be non-null, and it registers with the phone held in the
     * registerUserInfo field. Example: newInstanceForPhone("X", info, ...) leaves
     * activatorPhoneInfo null, so the ticket branch runs with "X".
     */
    private void startPhoneRegister(RegisterUserInfo registerUserInfo, ActivatorPhoneInfo activatorPhoneInfo, String extraPhone, int position, int type) {
        if (activatorPhoneInfo != null && TextUtils.isEmpty(extraPhone)) {
            trackClickEvent("click_reg_btn", position, type);
            registerWithActivatorPhone(activatorPhoneInfo);
        } else {
            trackSimpleEvent("click_reg_btn");
            PhoneTokenRegisterParams phoneTokenRegisterParams = new PhoneTokenRegisterParams.Builder()
                    .phoneTicket(extraPhone, registerUserInfo.ticket)
                    .build();
            registerWithPhoneToken(this.registerUserInfo.phone, phoneTokenRegisterParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is removed from a copy of the arguments right after it is read. The fragment's
        // own arguments still carry them, so a recreated fragment reads them again.
        Bundle arguments = new Bundle(getArguments());
        registerUserInfo = arguments.getParcelable("register_user_info");
        activatorPhoneInfo = arguments.getParcelable("activator_phone_info");
        arguments.remove("register_user_info");
        arguments.remove("activator_phone_info");

        // A missing key yields null, which is how a single-phone instance ends up with no second
        // pair.
        secondRegisterUserInfo = arguments.getParcelable("register_user_info2");
        secondActivatorPhoneInfo = arguments.getParcelable("activator_phone_info2");
        arguments.remove("register_user_info2");
        arguments.remove("activator_phone_info2");

        // Only newInstanceForPhone sets this key; from newInstance it reads null.
        extraPhone = arguments.getString("extra_phone");
        arguments.remove("extra_phone");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Four layouts come from two flags, e.g. single phone outside provisioning gives
        // passport_activator_phone_register.
        boolean singlePhone = secondRegisterUserInfo == null || secondActivatorPhoneInfo == null;
        int layoutId = singlePhone ? (provisionMode ? R.layout.passport_miui_provision_activator_phone_register
                : R.layout.passport_activator_phone_register)
                : (provisionMode ? R.layout.passport_miui_provision_activator_phones_layout
                : R.layout.passport_activator_phones_layout);

        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View root = inflater.inflate(layoutId, container, false);

        // Which of these views exist depends on the layout, so lookups can return null. The single
        // branch relies on the register button, the dual branch on both phone rows.
        final View phoneUser1 = root.findViewById(R.id.phone_user1);
        final View phoneUser2 = root.findViewById(R.id.phone_user2);
        final Button registerButton = root.findViewById(R.id.btn_register);
        final View otherAccountLayout = root.findViewById(R.id.other_account_layout);
        TextView topPrompt = root.findViewById(R.id.top_prompt);
        if (topPrompt != null) {
            topPrompt.setText(R.string.passport_select_the_register_phone);
        }

        TextView regNewAccount = root.findViewById(R.id.reg_new_account);
        if (regNewAccount != null) {
            regNewAccount.setVisibility(View.GONE);
        }

        // Single layouts must contain btn_register and user_phone; the text is formatted with the
        // first number.
        if (singlePhone) {
            registerButton.setOnClickListener(this);
            TextView userPhoneNumView = root.findViewById(R.id.user_phone);
            userPhoneNumView.setText(getString(R.string.passport_registered_phone_num, registerUserInfo.phone));
        } else {
            // Dual layouts show both numbers as clickable rows with an arrow, a dual-SIM icon
            // chosen by provisionMode, and a hidden summary line.
            phoneUser1.setOnClickListener(this);
            phoneUser2.setOnClickListener(this);
            phoneUser1.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
            phoneUser2.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);

            ImageView iv1 = phoneUser1.findViewById(R.id.phone_icon);
            iv1.setImageResource(provisionMode ? R.drawable.passport_miui_provision_sim_dual
                    : R.drawable.passport_sim_dual);
            TextView title1 = phoneUser1.findViewById(R.id.phone_title);
            title1.setText(registerUserInfo.phone);
            TextView summary1 = phoneUser1.findViewById(R.id.phone_summary);

            ImageView iv2 = phoneUser2.findViewById(R.id.phone_icon);
            iv2.setImageResource(provisionMode ? R.drawable.passport_miui_provision_sim_dual
                    : R.drawable.passport_sim_dual);
            TextView title2 = phoneUser2.findViewById(R.id.phone_title);
            title2.setText(secondRegisterUserInfo.phone);
            TextView summary2 = phoneUser2.findViewById(R.id.phone_summary);

            NumberPickerDialog.canUseSimInfo();
            summary1.setVisibility(View.GONE);
            summary2.setVisibility(View.GONE);

            // The optional other-account row reuses the phone row structure, with its title
            // replaced by a fixed string and its summary hidden.
            if (otherAccountLayout != null) {
                otherAccountLayout.setOnClickListener(this);
                title1 = otherAccountLayout.findViewById(R.id.phone_title);
                title1.setText(R.string.passport_login_other_account);
                otherAccountLayout.findViewById(R.id.phone_summary).setVisibility(View.GONE);
                otherAccountLayout.findViewById(R.id.arrow_right).setVisibility(View.VISIBLE);
            }
        }

        final TextView loginOtherAccount = root.findViewById(R.id.login_other_account);
        if (loginOtherAccount != null) {
            loginOtherAccount.setOnClickListener(this);
        }

        // The listener null-checks each of the five views because only some of them exist in any
        // one layout. It sets each view's enabled state to match the checkbox.
        CheckBox licenseCheckBox = root.findViewById(R.id.license);
        LicenseCheckHelper helper = new LicenseCheckHelper();
        helper.bind(getActivity(), licenseCheckBox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (registerButton != null) {
                    registerButton.setEnabled(isChecked);
                }
                if (phoneUser1 != null) {
                    phoneUser1.setEnabled(isChecked);
                }
                if (phoneUser2 != null) {
                    phoneUser2.setEnabled(isChecked);
                }
                if (loginOtherAccount != null) {
                    loginOtherAccount.setEnabled(isChecked);
                }
                if (otherAccountLayout != null) {
                    otherAccountLayout.setEnabled(isChecked);
                }
            }
        });

        TextView moreLicense = root.findViewById(R.id.extra_license);
        // Filled and made visible only when the layout has this view and activator data exists, so
        // the license URL below is non-null-backed; otherwise the view is left as inflated.
        if (moreLicense != null && activatorPhoneInfo != null) {
            moreLicense.setVisibility(View.VISIBLE);
            moreLicense.setText(activatorPhoneInfo.licenseText);
            moreLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = LicenseActivity.newIntent(getActivity(), activatorPhoneInfo.licenseUrl);
                    startActivity(intent);
                }
            });
        }

        TextView skipLoginButton = root.findViewById(R.id.btn_skip_login);
        if (skipLoginButton != null) {
            // Shown only in provision mode, but the click listener is attached either way.
            skipLoginButton.setVisibility(provisionMode ? View.VISIBLE : View.GONE);
            skipLoginButton.setOnClickListener(this);
        }

        return root;
    }

    @Override
    protected void onSkipLogin() {
        // Tracking runs after the base class has handled the skip.
        super.onSkipLogin();
        trackEvent("provision_click_skip_login_btn", 0);
    }


    @Override
    protected void onConfirmSkipLogin() {
        super.onConfirmSkipLogin();
        trackEvent("provision_click_confirm_skip_login_btn", 0);
    }
}
