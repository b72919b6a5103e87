/*
 * Lets the user type or auto-generate a password and then either completes a phone registration or
 * resets an existing account's password, depending on the register type in the arguments. The two
 * static factories build the argument bundles, one for reset (user id, ticket and identity tokens)
 * and one for set-password (masked phone and register params), and onCreate copies them into
 * fields. The confirm button and the generated-password dialog both end in submitPassword, which
 * passes set-password on to t0 or starts ResetPasswordTask on the background executor. The reset
 * task shows a progress dialog, maps failures to numeric codes and on success finishes the
 * activity with RESULT_OK, while onDestroy cancels any task still held.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderex.wear.AccountHelper;
import com.welderex.wear.AsyncProgressTask;
import com.welderex.wear.BackgroundExecutor2;
import com.welderex.wear.BaseDialog;
import com.welderex.wear.LogUtil2;
import com.welderex.wear.PassportHelper;
import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.PhoneTokenRegisterParams;
import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.R;
import com.xiaomi.passport.RegisterType;
import com.xiaomi.passport.data.AppConfigure;
import com.xiaomi.passport.task.AutoGeneratePwdTask;
import com.xiaomi.passport.v2.ui.PhoneLoginBaseFragment;

import java.io.IOException;

public class InputRegisterPasswordFragment extends PhoneLoginBaseFragment implements View.OnClickListener {
    private static final String TAG = "InputRegisterPasswordFr";
    private Button mAutoGenerateButton;
    private Button mConfirmButton;
    private AutoGeneratePwdTask mGeneratePwdTask;
    private PassportGroupEditText mPasswordEdit;
    private ImageView mPasswordShowImg;
    private TextView mPasswordRules;
    private TextView mPhoneNotice;
    private AsyncProgressTask mPendingTask;
    private PhoneTokenRegisterParams mRegisterParams;
    /**
     * Defaults to SET_PASSWORD; onCreate overwrites it from the ordinal stored under
     * register_type_index, so the factories' ordinals and RegisterType.values() order must agree.
     */
    private RegisterType mRegisterType = RegisterType.SET_PASSWORD;
    private ResetPasswordTask mResetPwdTask;
    /**
     * Reset to false in every onCreateView and flipped by the eye icon in onClick;
     * updatePasswordVisibility applies it to the edit box and icon.
     */
    private boolean mPasswordVisible;
    /**
     * This and the next two identity values, with mUserId, are read only by ResetPasswordTask, so
     * they matter only in RESET_PASSWORD mode.
     */
    private String mIdentityAuthToken;
    private String mIdentityPostHint;
    private String mIdentitySlh;
    /**
     * Chooses between the upLink and downLink tracking action names and is passed along with every
     * tracked action.
     */
    private boolean mIsUpLinkReg;
    private String mPackageName;
    private String mTicketToken;
    private String mUserId;

    /**
     * Runs the reset call off the main thread and reports an Integer code: 0 success, 1 I/O
     * failure, 2 invalid response, 3 invalid parameter, 4 access denied, 5 authentication failure.
     */
    private class ResetPasswordTask extends AsyncTask<Void, Void, Integer> {
        private SimpleDialogFragment mDialog;
        private String mPassword;

        protected ResetPasswordTask(String password) {
            this.mPassword = password;
        }

        /**
         * Reads the outer fragment's id and identity fields at run time, so onCreate must have
         * filled them before the task executes.
         */
        protected Integer doInBackground(Void... params) {
            try {
                XMPassport.K(mUserId, mPassword, mIdentityAuthToken, mIdentityPostHint, mIdentitySlh);
                return Integer.valueOf(0);
            } catch (IOException e) {
                LogUtil2.warn(InputRegisterPasswordFragment.TAG, "ResetPasswordTask error", e);
                return Integer.valueOf(1);
            } catch (InvalidResponseException e2) {
                LogUtil2.warn(InputRegisterPasswordFragment.TAG, "ResetPasswordTask error", e2);
                return Integer.valueOf(2);
            } catch (InvalidParameterException e3) {
                LogUtil2.warn(InputRegisterPasswordFragment.TAG, "ResetPasswordTask error", e3);
                return Integer.valueOf(3);
            } catch (AccessDeniedException e4) {
                LogUtil2.warn(InputRegisterPasswordFragment.TAG, "ResetPasswordTask error", e4);
                return Integer.valueOf(4);
            } catch (AuthenticationFailureException e5) {
                LogUtil2.warn(InputRegisterPasswordFragment.TAG, "ResetPasswordTask error", e5);
                return Integer.valueOf(5);
            }
        }

        /**
         * Builds and shows the progress dialog on the main thread before the background call;
         * onPostExecute and onCancelled both dismiss it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            this.mDialog = new SimpleDialogFragment.a_2(2).c(InputRegisterPasswordFragment.this.getActivity().getString(R.string.passport_setting)).b(false).a();
            this.mDialog.show(InputRegisterPasswordFragment.this.getActivity().getFragmentManager(), "Setting progress");
        }

        protected void onPostExecute(Integer result) {
            // Dismissal allows state loss because the result can arrive after the activity has
            // saved its state.
            this.mDialog.dismissAllowingStateLoss();
            if (result.intValue() == 0) {
                // On success the password is handed to AccountHelper.onPasswordReset with the
                // package name and ticket token, then the activity returns RESULT_OK and closes;
                // the return skips the failure alert.
                InputRegisterPasswordFragment.this.u("success_set_password", InputRegisterPasswordFragment.this.mIsUpLinkReg);
                AccountHelper.onPasswordReset(InputRegisterPasswordFragment.this.getActivity(), InputRegisterPasswordFragment.this.mUserId, this.mPassword, InputRegisterPasswordFragment.this.mPackageName, InputRegisterPasswordFragment.this.mTicketToken);
                InputRegisterPasswordFragment.this.getActivity().setResult(Activity.RESULT_OK);
                InputRegisterPasswordFragment.this.getActivity().finish();
                return;
            }
            SimpleDialogFragment alert = new SimpleDialogFragment.a_2(1).d(InputRegisterPasswordFragment.this.getString(R.string.passport_reset_fail_title)).c(getErrorMessage(result)).a();
            // Code 5 shows the expired-identification message and offers a restart that relaunches
            // the registration action inside this app's package with the current intent's extras,
            // then closes this activity; every other failure gets a plain OK button.
            if (result.intValue() == 5) {
                alert.c(R.string.passport_restart, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent newIntent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
                        newIntent.putExtras(InputRegisterPasswordFragment.this.getActivity().getIntent());
                        newIntent.setPackage(InputRegisterPasswordFragment.this.getActivity().getPackageName());
                        InputRegisterPasswordFragment.this.startActivity(newIntent);
                        InputRegisterPasswordFragment.this.getActivity().finish();
                        dialog.dismiss();
                    }
                });
            } else {
                alert.c(android.R.string.ok, null);
            }
            // Committed with state loss allowed for the same reason as the progress dismissal
            // above.
            InputRegisterPasswordFragment.this.getActivity().getFragmentManager().beginTransaction().add(alert, "Reset password alert").commitAllowingStateLoss();
            super.onPostExecute(result);
        }

        protected void onCancelled() {
            if (this.mDialog != null && this.mDialog.isAdded()) {
                this.mDialog.dismissAllowingStateLoss();
            }
            super.onCancelled();
        }

        /**
         * Code 4 maps to the generic unknown-error text; 0 or any other code returns null, but
         * onPostExecute only calls this after the success case has returned.
         */
        private String getErrorMessage(Integer result) {
            switch (result.intValue()) {
                case 1:
                    return InputRegisterPasswordFragment.this.getString(R.string.passport_error_network);
                case 2:
                    return InputRegisterPasswordFragment.this.getString(R.string.passport_error_server);
                case 3:
                    return InputRegisterPasswordFragment.this.getString(R.string.passport_error_illegal_pwd);
                case 4:
                    return InputRegisterPasswordFragment.this.getString(R.string.passport_error_unknown);
                case 5:
                    return InputRegisterPasswordFragment.this.getString(R.string.passport_identification_expired);
                default:
                    return null;
            }
        }
    }

    @Override
    protected String i() {
        return TAG;
    }

    /**
     * Title resource: the reset-password title in RESET_PASSWORD mode, the registration title
     * otherwise.
     */
    @Override
    protected int g() {
        return this.mRegisterType == RegisterType.RESET_PASSWORD ? R.string.passport_reset_password_title : R.string.passport_title_reg;
    }

    /**
     * Builds arguments only, not the fragment; extra is copied first so the keys written after it
     * win, e.g. an extra carrying its own register_type_index is overwritten with RESET_PASSWORD's
     * ordinal.
     */
    public static Bundle createResetPasswordArgs(String userId, String ticketToken, String identityAuthToken, String identityPostHint, String identitySlh, Bundle extra) {
        Bundle args = new Bundle();
        if (extra != null) {
            args.putAll(extra);
        }
        args.putString("extra_user_id", userId);
        args.putString("extra_ticket_token", ticketToken);
        args.putString("extra_identity_auth_token", identityAuthToken);
        args.putString("extra_identity_post_hint", identityPostHint);
        args.putString("extra_identity_slh", identitySlh);
        args.putInt("register_type_index", RegisterType.RESET_PASSWORD.ordinal());
        return args;
    }

    /**
     * Same layering as createResetPasswordArgs, but in SET_PASSWORD mode with the masked phone and
     * register params; the callback is handed to m before the fragment is returned.
     */
    public static InputRegisterPasswordFragment newInstance(String phoneNumber, PhoneTokenRegisterParams registerParams, Bundle extraInfo, BaseFragment.e lastFragmentArgsCallback) {
        InputRegisterPasswordFragment fragment = new InputRegisterPasswordFragment();
        Bundle args = new Bundle();
        if (extraInfo != null) {
            args.putAll(extraInfo);
        }
        args.putString("masked_phone_number", phoneNumber);
        args.putParcelable("activator_phone_register_params", registerParams);
        args.putInt("register_type_index", RegisterType.SET_PASSWORD.ordinal());
        fragment.setArguments(args);
        fragment.m(lastFragmentArgsCallback);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default, leaving the fragment in SET_PASSWORD
        // mode with null ids and params.
        if (args != null) {
            this.mPackageName = args.getString("androidPackageName");
            this.mUserId = args.getString("extra_user_id");
            this.mIdentityAuthToken = args.getString("extra_identity_auth_token");
            this.mIdentityPostHint = args.getString("extra_identity_post_hint");
            this.mIdentitySlh = args.getString("extra_identity_slh");
            this.mTicketToken = args.getString("extra_ticket_token");
            this.mIsUpLinkReg = args.getBoolean("extra_is_uplink_reg");
            // An index outside RegisterType.values() would throw ArrayIndexOutOfBoundsException; a
            // missing key falls back to SET_PASSWORD's ordinal.
            this.mRegisterType = RegisterType.values()[args.getInt("register_type_index", RegisterType.SET_PASSWORD.ordinal())];
            this.mRegisterParams = (PhoneTokenRegisterParams) args.getParcelable("activator_phone_register_params");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When a is false the standard layout is inflated and the password box is styled as a
        // single item.
        View view = inflater.inflate(a ? R.layout.passport_miui_provision_input_reg_password : R.layout.passport_input_reg_password, container, false);
        this.mPhoneNotice = (TextView) view.findViewById(R.id.ev_phone_notice);
        this.mPasswordEdit = (PassportGroupEditText) view.findViewById(R.id.et_account_password);
        if (!a) {
            this.mPasswordEdit.setStyle(PassportGroupEditText.Style.SingleItem);
        }
        this.mPasswordShowImg = (ImageView) view.findViewById(R.id.show_password_img);
        this.mPasswordRules = (TextView) view.findViewById(R.id.password_rules);
        this.mConfirmButton = (Button) view.findViewById(R.id.btn_password_confirm);
        this.mAutoGenerateButton = (Button) view.findViewById(R.id.btn_auto_generate_password);
        this.mPasswordEdit.requestFocus();
        // Losing focus runs validatePassword so an empty or illegal password shows its error
        // before confirm is pressed.
        this.mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean focused) {
                if (!focused) {
                    InputRegisterPasswordFragment.this.validatePassword();
                }
            }
        });
        this.mPasswordShowImg.setOnClickListener(this);
        this.mConfirmButton.setOnClickListener(this);
        this.mAutoGenerateButton.setOnClickListener(this);
        this.mPasswordVisible = false;
        updatePasswordVisibility();
        applyConfigureTexts();
        TextView titleTextView = (TextView) view.findViewById(R.id.set_password_title);
        // The title view may be absent from the inflated layout, hence the null check; in
        // set-password mode the layout's own title stays.
        if (titleTextView != null && this.mRegisterType == RegisterType.RESET_PASSWORD) {
            titleTextView.setText(R.string.passport_reset_password_title);
        }
        return view;
    }

    public void onResume() {
        super.onResume();
        // Soft keyboard is shown for the password box on resume and hidden again on pause.
        PassportHelper.toggleSoftInput(getActivity(), this.mPasswordEdit, true);
    }

    public void onPause() {
        super.onPause();
        PassportHelper.toggleSoftInput(getActivity(), this.mPasswordEdit, false);
    }

    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute. That keeps the reset task
     * from touching the activity after this fragment is gone; it only dismisses its progress dialog.
     */
    public void onDestroy() {
        if (this.mPendingTask != null) {
            this.mPendingTask.cancel(true);
            this.mPendingTask = null;
        }
        if (this.mResetPwdTask != null) {
            this.mResetPwdTask.cancel(true);
            this.mResetPwdTask = null;
        }
        if (this.mGeneratePwdTask != null) {
            this.mGeneratePwdTask.cancel(true);
            this.mGeneratePwdTask = null;
        }
        super.onDestroy();
    }

    /**
     * Only one branch runs; action stays null when the eye icon is tapped or validation fails, so
     * a confirm with a bad password tracks nothing, while a valid confirm tracks both the
     * mode-specific and generic actions.
     */
    public void onClick(View view) {
        String action = null;
        if (view == this.mPasswordShowImg) {
            this.mPasswordVisible = !this.mPasswordVisible;
            updatePasswordVisibility();
        } else if (view == this.mConfirmButton) {
            if (validatePassword()) {
                submitPassword(getPassword());
                trackSetPasswordClick();
                action = "password_page_click_confirm_btn";
            }
        } else if (view == this.mAutoGenerateButton) {
            startAutoGeneratePwd();
            trackAutoGenerateClick();
            action = "click_auto_generate_pwd_btn";
        }
        if (!TextUtils.isEmpty(action)) {
            u(action, this.mIsUpLinkReg);
        }
    }

    /**
     * The empty check runs first so blank input gets its own error; otherwise
     * PassportHelper.isValidPassword decides, and success sets no error.
     */
    private boolean validatePassword() {
        String pwd = this.mPasswordEdit.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            this.mPasswordEdit.setError(getString(R.string.passport_error_empty_pwd));
            return false;
        } else if (PassportHelper.isValidPassword(pwd)) {
            return true;
        } else {
            this.mPasswordEdit.setError(getString(R.string.passport_error_illegal_pwd));
            return false;
        }
    }

    /**
     * A register type other than the two handled here does nothing.
     */
    private void submitPassword(String pwd) {
        if (this.mRegisterType == RegisterType.SET_PASSWORD) {
            setPassword(pwd);
        } else if (this.mRegisterType == RegisterType.RESET_PASSWORD) {
            resetPassword(pwd);
        }
    }

    private void startAutoGeneratePwd() {
        // A new generator starts only when none exists or the last one finished; a pending or
        // running one is left alone and just logged, so repeated taps never stack tasks.
        if (this.mGeneratePwdTask == null || this.mGeneratePwdTask.getStatus() == AsyncTask.Status.FINISHED) {
            this.mGeneratePwdTask = new AutoGeneratePwdTask.b(getActivity()).b(new AutoGeneratePwdTask.c() {
                @Override
                public void a(String autoGeneratedPassword) {
                    InputRegisterPasswordFragment.this.showGeneratedPasswordDialog(autoGeneratedPassword);
                }
            }).a();
            this.mGeneratePwdTask.executeOnExecutor(BackgroundExecutor2.getExecutor(), new Void[0]);
            return;
        }
        LogUtil2.info(TAG, "generate pwd task is running");
    }

    private String getPassword() {
        return this.mPasswordEdit.getText().toString();
    }

    private void setPassword(String pwd) {
        PassportHelper.toggleSoftInput(getActivity(), this.mPasswordEdit, false);
        // Hides the keyboard, then calls t0 with the masked phone number from the arguments and a
        // params object built from mRegisterParams and pwd.
        t0(getArguments().getString("masked_phone_number"), PhoneTokenRegisterParams.a(this.mRegisterParams).h(pwd).g());
    }

    private void resetPassword(String pwd) {
        // An earlier reset task is cancelled before a new one starts, so only the latest reports a
        // result; the cancelled one only dismisses its dialog.
        if (this.mResetPwdTask != null) {
            this.mResetPwdTask.cancel(true);
        }
        PassportHelper.toggleSoftInput(getActivity(), this.mPasswordEdit, false);
        this.mResetPwdTask = new ResetPasswordTask(pwd);
        this.mResetPwdTask.executeOnExecutor(BackgroundExecutor2.getExecutor(), new Void[0]);
    }

    private void showGeneratedPasswordDialog(final String autoGeneratedPassword) {
        // Shows the generated password, a blank line, then the explanation; confirming submits it
        // as a typed password would, but without going through validatePassword.
        new BaseDialog.Builder(getActivity()).setTitle(R.string.passport_use_generated_pwd_title).setMessage(autoGeneratedPassword + "\n\n" + getString(R.string.passport_use_generated_pwd_message)).setPositiveButton(R.string.passport_i_know, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                InputRegisterPasswordFragment.this.trackUseGeneratedPassword();
                InputRegisterPasswordFragment.this.submitPassword(autoGeneratedPassword);
            }
        }).create().show();
    }

    private void trackAutoGenerateClick() {
        String action;
        // E.g. SET_PASSWORD with mIsUpLinkReg false sends downLink_click_auto_generate_pwd_btn;
        // any other type sends the reset variant regardless of the flag.
        if (this.mRegisterType == RegisterType.SET_PASSWORD) {
            if (this.mIsUpLinkReg) {
                action = "upLink_click_auto_generate_pwd_btn";
            } else {
                action = "downLink_click_auto_generate_pwd_btn";
            }
        } else {
            action = "click_auto_generate_reset_pwd_btn";
        }
        u(action, this.mIsUpLinkReg);
    }

    private void trackSetPasswordClick() {
        String action;
        if (this.mRegisterType == RegisterType.SET_PASSWORD) {
            if (this.mIsUpLinkReg) {
                action = "upLink_click_set_password_btn";
            } else {
                action = "downLink_click_set_password_btn";
            }
        } else {
            action = "click_set_password_btn";
        }
        u(action, this.mIsUpLinkReg);
    }

    private void trackUseGeneratedPassword() {
        String action;
        if (this.mRegisterType == RegisterType.SET_PASSWORD) {
            if (this.mIsUpLinkReg) {
                action = "upLink_use_auto_generate_pwd";
            } else {
                action = "downLink_use_auto_generate_pwd";
            }
        } else {
            action = "use_auto_generate_reset_pwd_btn";
        }
        // Both the mode-specific action and the generic use_auto_generate_pwd action are sent.
        u(action, this.mIsUpLinkReg);
        u("use_auto_generate_pwd", this.mIsUpLinkReg);
    }

    private void applyConfigureTexts() {
        // Each configured text id is paired with the view that should display it: the prompt, the
        // rules and the auto-generate button.
        o(this.mPhoneNotice, AppConfigure.ConfigureId.SET_PASSWORD_PROMPT, true);
        o(this.mPasswordRules, AppConfigure.ConfigureId.PASSWORD_RULES, true);
        o(this.mAutoGenerateButton, AppConfigure.ConfigureId.AUTO_GENERATED_PASSWORD_BUTTON, true);
    }

    private void updatePasswordVisibility() {
        PassportHelper.updatePasswordVisibility(this.mPasswordEdit, this.mPasswordShowImg, this.mPasswordVisible, getResources(), a);
    }
}
