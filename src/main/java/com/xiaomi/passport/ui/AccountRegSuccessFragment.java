/*
 * Shows the screen after a successful registration and wires its login button according to the
 * "regType" argument, which the two factory methods set to 1 for email and 2 for phone. For email,
 * the button starts login with the stored address and password and finishes the activity. For
 * phone, it shows the user id, then an AsyncTask polls the server once a second until the account
 * reports code 0 or a timeout runs out. The button stays disabled while polling. Afterwards it
 * either logs in through LoginUIController or opens the app's login action. onDestroy cancels a
 * pending check.
 */
package com.xiaomi.passport.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welderex.wear.RequestBuilder;
import com.welderex.wear.BackgroundExecutor2;
import com.welderex.wear.LoginHelper;
import com.welderex.wear.LogUtil2;
import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.R$id;
import com.xiaomi.passport.R$layout;
import com.xiaomi.passport.R$string;
import com.xiaomi.passport.v2.utils.LoginUIController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AccountRegSuccessFragment extends BaseFragment {
    /**
     * Holds only the phone sync check, so onDestroy has exactly one task to cancel.
     */
    private AsyncTask task;

    /**
     * Blocking check for the phone account synced.
     */
    private boolean waitForPhoneAccountSynced(final String externalId, long timeout) {
        // A count of one lets the first successful poll release the waiter; later countDown calls
        // at zero have no effect.
        final CountDownLatch latch = new CountDownLatch(1);

        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        // The first poll runs at once, then every 1000 ms; with fixed-rate scheduling a slow poll
        // delays the next one rather than overlapping it. For example, a 5000 ms timeout allows
        // about five or six polls.
        Future<?> pullFuture = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (isPhoneAccountSynced(externalId)) {
                    latch.countDown();
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);

        boolean checkRet;
        try {
            // await gives true as soon as a poll succeeds, and false when the timeout passes
            // first.
            checkRet = latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt counts as not synced; cancelling the AsyncTask with cancel(true)
            // interrupts this wait and lands here.
            checkRet = false;
            LogUtil2.warn("AccountRegSuccessFragment",
                    "blockingCheckPhoneAccountSynced", e);
        }

        // Polling and the executor thread are stopped on every outcome, so no poll keeps running
        // after this returns.
        pullFuture.cancel(true);
        executor.shutdownNow();
        return checkRet;
    }

    /**
     * Check if the phone account synced by pull user info from server.
     * <code>code == 0</code> means synced successfully, otherwise not synced yet.
     */
    private boolean isPhoneAccountSynced(String externalId) {
        boolean synced;
        try {
            String response = XMPassport.I(
                    RequestBuilder.build(externalId, null, null, true));
            // A null body, bad JSON or a missing "code" all end in the catch below as false, so
            // polling continues until the timeout.
            if (response == null) {
                throw new InvalidResponseException("response content is null");
            }

            JSONObject obj = new JSONObject(response);
            int code = obj.getInt("code");
            // Only code 0 means synced; any other code is logged with its description and retried
            // on the next poll.
            if (code == 0) {
                synced = true;
            } else {
                LogUtil2.debug("AccountRegSuccessFragment", "code: " + code + ",desc: " + obj.optString("description"));
                synced = false;
            }
        } catch (Exception e) {
            LogUtil2.warn("AccountRegSuccessFragment",
                    "checkPhoneAccountSynced", e);
            synced = false;
        }
        return synced;
    }

    private void checkPhoneAccountSyncAsync(final String externalId,
                                            final Runnable onStart, final Runnable onSynced, final Runnable onNotSynced) {
        // An empty id skips the check entirely: onStart never runs and onNotSynced runs at once on
        // the caller's thread.
        if (TextUtils.isEmpty(externalId)) {
            onNotSynced.run();
            return;
        }

        task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                // onPreExecute and onPostExecute run on the UI thread, so the three runnables can
                // change views directly.
                onStart.run();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                com.xiaomi.accountsdk.account.b accountHelper =
                        new com.xiaomi.accountsdk.account.b(getActivity().getApplicationContext());
                // The value from accountHelper.a() is used as the wait timeout in milliseconds.
                return waitForPhoneAccountSynced(externalId, accountHelper.a());
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    onSynced.run();
                } else {
                    onNotSynced.run();
                }
            }
        };
        // Runs on BackgroundExecutor2's executor instead of AsyncTask's default one.
        task.executeOnExecutor(BackgroundExecutor2.getExecutor());
    }

    public static AccountRegSuccessFragment newEmailInstance
            (String email, String password, Bundle data) {
        // The caller's data is copied first, so the fixed keys below override any same-named keys
        // in it.
        Bundle args = new Bundle();
        if (data != null) {
            args.putAll(data);
        }
        args.putString("externalId", email);
        args.putInt("regType", 1);
        args.putString("password", password);

        AccountRegSuccessFragment fragment = new AccountRegSuccessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static AccountRegSuccessFragment newPhoneInstance
            (String phone, AccountInfo accountInfo, Bundle data, BaseFragment.e l) {
        Bundle args = new Bundle();
        if (data != null) {
            args.putAll(data);
        }
        // The phone variant stores the AccountInfo instead of a password and also calls m(l) on
        // the new fragment.
        args.putParcelable("account_info", accountInfo);
        args.putString("externalId", phone);
        args.putInt("regType", 2);

        AccountRegSuccessFragment fragment = new AccountRegSuccessFragment();
        fragment.setArguments(args);
        fragment.m(l);
        return fragment;
    }

    @Override
    protected String i() {
        return "AccountRegSuccessFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // When the inherited flag a is true, the provisioning layout is inflated instead of the
        // normal one.
        if (this.a) {
            view = inflater.inflate(R$layout.passport_miui_provision_account_register_success,
                    container, false);
        } else {
            view = inflater.inflate(R$layout.passport_account_register_success,
                    container, false);
        }

        Bundle args = getArguments();
        TextView mPhoneNotice = (TextView) view.findViewById(R$id.phone_notice);
        final Button loginBtn = (Button) view.findViewById(R$id.btn_login);

        // A missing "regType" reads as 0, which matches neither branch, so the login button gets
        // no listener.
        final int regType = args.getInt("regType");
        final String externalId = args.getString("externalId");
        final String password = args.getString("password");
        if (regType == 2) {
            mPhoneNotice.setText(getString(R$string.passport_reg_success_summary,
                    externalId));

            final View syncLoadingLayout = view.findViewById(R$id.sync_loading_layout);
            final View syncFailedWarning = view.findViewById(R$id.sync_failed_warning);
            final AccountInfo accountInfo = (AccountInfo) args
                    .getParcelable("account_info");
            TextView userIdNotice = (TextView) view.findViewById(R$id.user_id_notice);
            // The user id notice uses accountInfo.a, while the sync check below uses accountInfo.l
            // rather than the externalId from the arguments.
            userIdNotice.setText(getString(R$string.passport_user_id_notice, accountInfo.a));
            userIdNotice.setVisibility(View.VISIBLE);

            checkPhoneAccountSyncAsync(accountInfo.l,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Disabling the button during the check keeps the user from logging in
                            // before the outcome is known.
                            syncLoadingLayout.setVisibility(View.VISIBLE);
                            loginBtn.setEnabled(false);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            syncLoadingLayout.setVisibility(View.GONE);
                            loginBtn.setEnabled(true);
                            loginBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On success, the controller's callback passes an AccountInfo
                                    // that shadows the outer one, and j receives that value with
                                    // its c(); a failure is only logged.
                                    new LoginUIController(getActivity())
                                            .b(accountInfo,
                                                    new LoginUIController.i() {
                                                        @Override
                                                        public void a(AccountInfo accountInfo) {
                                                            j(accountInfo, accountInfo.c());
                                                        }
                                                    }, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LogUtil2.error
                                                                    ("AccountRegSuccessFragment",
                                                                            "registerByPhone: fail to add account manager");
                                                        }
                                                    });
                                }
                            });
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            syncLoadingLayout.setVisibility(View.GONE);
                            syncFailedWarning.setVisibility(View.VISIBLE);
                            loginBtn.setEnabled(true);
                            loginBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When not synced, the button opens the login action instead,
                                    // limited to this app's package by setPackage.
                                    Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
                                    intent.setPackage(getActivity().getPackageName());
                                    startActivity(intent);
                                }
                            });
                        }
                    });

        } else if (regType == 1) {
            mPhoneNotice.setText(
                    getString(R$string.passport_email_reg_success_summary, externalId));
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Email login uses the stored address and password, then finishes the hosting
                    // activity right after starting it.
                    LoginHelper.startLogin(getActivity(), externalId, password,
                            b_4, null);
                    getActivity().finish();
                }
            });
        }

        // Runs for every regType, including one that matches neither branch.
        s("reg_success");

        return view;
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            // Cancelling makes AsyncTask skip onPostExecute, so no runnable touches the views
            // after the fragment is destroyed.
            task.cancel(true);
            task = null;
        }
        super.onDestroy();
    }
}
