/*
 * Obtains the device's activator phone numbers when the view is created, queries the account
 * status of each, and hands off to a login page, a register page or password login.
 * getActivatorPhone asks the fetcher, from cache on the first try. A single number goes to
 * queryPhoneUserInfo and two numbers to queryDualPhoneUserInfo. Their result callbacks map each
 * RegisterStatus to a page through handleSinglePhone, handleDualPhones, goToLoginPage and
 * goToRegisterPage. firstQueryAttempt is shared by both query paths and allows one uncached
 * re-fetch after an expired token. Every query callback returns early when the activity is no
 * longer alive.
 */
package com.xiaomi.passport.v2.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welderex.wear.ActivatorPhoneFetcher;
import com.welderex.wear.PassportHelper;
import com.welderex.wear.PhoneUserQuery;
import com.welderex.wear.BackgroundExecutor2;
import com.welderex.wear.LogUtil2;
import com.xiaomi.accountsdk.account.data.ActivatorPhoneInfo;
import com.xiaomi.accountsdk.account.data.RegisterUserInfo;
import com.xiaomi.passport.R;
import com.xiaomi.passport.uicontroller.PhoneLoginController;
import com.xiaomi.passport.v2.utils.LoginUIController;

import java.util.List;

/**
 * 获取激活手机号界面
 */
public class GetActivatorPhoneFragment extends PhoneLoginBaseFragment {

    /**
     * Set in onCreateView; showLoadingNotice tolerates it being null.
     */
    private TextView loadingNoticeView;
    // token过期时是否还能不走缓存重新获取一次激活手机号
    private boolean firstQueryAttempt = true;

    /**
     * fromCache is true for the first fetch from onCreateView and false only for the single retry
     * after an expired activator token. Each outcome updates the notice and tracks an event before
     * moving on.
     */
    private void getActivatorPhone(final boolean fromCache) {
        showLoadingNotice(R.string.passport_getting_activator_phone);
        trackEvent("get_activator_phone", 0);
        activatorPhoneFetcher.fetchActivatorPhone(new ActivatorPhoneFetcher.ActivatorPhoneCallback() {

            @Override
            public void onFailed() {
                // No number or no SIM leads straight to password login.
                LogUtil2.warn("GetActivatorPhoneFragment", "failed to get activate phone or no sim card");
                trackEvent("no_activator_phone", 0);
                // 没有激活号码，去登录
                switchToPasswordLogin(true);
            }

            @Override
            public void onSinglePhone(ActivatorPhoneInfo activatorPhoneInfo) {
                trackEvent("success_to_get_activator_phone", 1);
                showLoadingNotice(R.string.passport_querying_phone_info);
                queryPhoneUserInfo(activatorPhoneInfo);
            }

            @Override
            public void onDualPhones(ActivatorPhoneInfo tmcPhoneInfo, ActivatorPhoneInfo cmccPhoneInfo) {
                trackEvent("success_to_get_activator_phone", 2);
                showLoadingNotice(R.string.passport_querying_phone_info);
                queryDualPhoneUserInfo(tmcPhoneInfo, cmccPhoneInfo);
            }
        }, fromCache);
    }

    @Override
    protected String getFragmentName() {
        return "GetActivatorPhoneFragment";
    }

    /**
     * Maps the query outcome to a page: possibly recycled but registered goes to password login,
     * recycled or unregistered to the register page, and registered and not recycled to the login
     * page. Both error callbacks go to password login.
     */
    private void queryPhoneUserInfo(final ActivatorPhoneInfo activatorPhoneInfo) {

        LogUtil2.info("GetActivatorPhoneFragment", "start to query activator phone user info");
        trackEvent("query_phone_info", 1);
        PhoneUserQuery query = new PhoneUserQuery.PhoneUserQueryBuilder()
                .setActivatorPhoneInfo(activatorPhoneInfo)
                .build();
        loginUIController.queryPhoneUserInfo(query, new PhoneLoginController.QueryPhoneInfoCallback() {
            @Override
            public void onProbablyRecycledRegistered(RegisterUserInfo registerUserInfo) {
                LogUtil2.info("GetActivatorPhoneFragment", "probably recycled but registered phone");
                trackEvent("registered_possibly_recycled_phone", 1);
                // The query answers asynchronously, so navigation is skipped when the activity is
                // gone by then; the same guard repeats in every callback below.
                if (!isActivityAlive()) {
                    LogUtil2.info("GetActivatorPhoneFragment", "attached activity is not alive");
                    return;
                }
                fallbackToPasswordLogin();
            }

            @Override
            public void onRecycledOrNotRegistered(RegisterUserInfo registerUserInfo) {
                LogUtil2.info("GetActivatorPhoneFragment", "recycled phone or not registered phone, go to register");
                trackEvent("not_registered_phone", 1);
                if (!isActivityAlive()) {
                    LogUtil2.info("GetActivatorPhoneFragment", "attached activity is not alive");
                    return;
                }
                goToRegister(registerUserInfo, activatorPhoneInfo);
            }

            @Override
            public void onRegisteredNotRecycled(RegisterUserInfo registerUserInfo) {
                LogUtil2.info("GetActivatorPhoneFragment", "registered but recycled phone, go to login");
                trackEvent("registered_not_recycled_phone", 1);
                if (!isActivityAlive()) {
                    LogUtil2.info("GetActivatorPhoneFragment", "attached activity is not alive");
                    return;
                }
                goToLogin(registerUserInfo, activatorPhoneInfo);
            }

            @Override
            public void onActivatorPhoneError() {
                LogUtil2.error("GetActivatorPhoneFragment", "queryPhoneUserInfo: activator phone error");
                trackEvent("failed_to_query_phone_info", 1);
                if (!isActivityAlive()) {
                    LogUtil2.info("GetActivatorPhoneFragment", "attached activity is not alive");
                    return;
                }
                switchToPasswordLogin(true);
            }

            @Override
            public void onQueryFailed(PhoneLoginController.ErrorCode errorCode, String description) {
                LogUtil2.error("GetActivatorPhoneFragment", "queryPhoneUserInfo:" + description);
                trackEvent("failed_to_query_phone_info", 1);
                if (!isActivityAlive()) {
                    LogUtil2.info("GetActivatorPhoneFragment", "attached activity is not alive");
                    return;
                }
                switchToPasswordLogin(true);
            }

            @Override
            public void onActivatorTokenExpired() {
                LogUtil2.error("GetActivatorPhoneFragment", "queryPhoneUserInfo:token expired");
                if (!isActivityAlive()) {
                    LogUtil2.info("GetActivatorPhoneFragment", "attached activity is not alive");
                    return;
                }
                // The first expiry re-fetches the phone without the cache and clears the flag. A
                // second expiry, from either query path, tracks a failure and falls back to
                // password login. Example: expired, then re-fetched and expired again, ends in
                // password login.
                if (firstQueryAttempt) {
                    getActivatorPhone(false);
                    firstQueryAttempt = false;
                } else {
                    trackEvent("failed_to_query_phone_info", 1);
                    switchToPasswordLogin(true);
                }
            }
        }, false);
    }

    /**
     * The queries are built in the order phone1, phone2, and onSuccess pairs result 0 with phone1
     * and result 1 with phone2.
     */
    private void queryDualPhoneUserInfo(final ActivatorPhoneInfo phone1, final ActivatorPhoneInfo phone2) {
        trackEvent("query_phone_info", 2);
        PhoneUserQuery query1 = new PhoneUserQuery.PhoneUserQueryBuilder()
                .setActivatorPhoneInfo(phone1)
                .build();
        PhoneUserQuery query2 = new PhoneUserQuery.PhoneUserQueryBuilder()
                .setActivatorPhoneInfo(phone2)
                .build();
        loginUIController.queryDualPhoneUserInfo(query1, query2, new LoginUIController.DualQueryCallback() {
            @Override
            public void onTokenExpired() {
                if (!isActivityAlive()) {
                    LogUtil2.info("GetActivatorPhoneFragment", "attached activity is not alive");
                    return;
                }
                if (firstQueryAttempt) {
                    getActivatorPhone(false);
                    firstQueryAttempt = false;
                } else {
                    trackEvent("failed_to_query_phone_info", 2);
                    switchToPasswordLogin(true);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (!isActivityAlive()) {
                    LogUtil2.info("GetActivatorPhoneFragment", "attached activity is not alive");
                    return;
                }
                // Shows the error with its code before switching to password login.
                showError(R.string.passport_login_failed, errorCode);
                trackEvent("failed_to_query_phone_info", 2);
                switchToPasswordLogin(true);
            }

            @Override
            public void onSuccess(List<RegisterUserInfo> registerUserInfoList) {
                if (!isActivityAlive()) {
                    LogUtil2.info("GetActivatorPhoneFragment", "attached activity is not alive");
                    return;
                }
                // Element 0 is read before the size is checked, so the list must hold at least one
                // entry. Sizes other than 1 or 2 leave the screen unchanged.
                int size = registerUserInfoList.size();
                RegisterUserInfo userInfo1 = registerUserInfoList.get(0);
                if (size == 1) {
                    handleSinglePhone(userInfo1, phone1);
                } else if (size == 2) {
                    RegisterUserInfo userInfo2 = registerUserInfoList.get(1);
                    handleDualPhones(userInfo1, userInfo2, phone1, phone2);
                }
            }
        }, false);
    }

    /**
     * Routing table. Equal statuses: both not registered opens the dual register page, both
     * registered and not recycled opens the dual login page, and any other shared status goes to
     * password login. Different statuses: if either number is registered and not recycled, the
     * login page opens for that number alone; otherwise, as with not registered plus possibly
     * recycled, it goes to password login. Each branch tracks one status event per phone.
     */
    private void handleDualPhones(RegisterUserInfo userInfo1, RegisterUserInfo userInfo2,
                                  ActivatorPhoneInfo phone1, ActivatorPhoneInfo phone2) {
        RegisterUserInfo.RegisterStatus state1 = userInfo1.status;
        RegisterUserInfo.RegisterStatus state2 = userInfo2.status;
        if (state1 == state2) {
            if (state1 == RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED) {
                trackEvent("not_registered_phone", 2);
                trackEvent("not_registered_phone", 2);
                LogUtil2.info("GetActivatorPhoneFragment", "dual phone, go to register");
                goToRegisterPage(userInfo1, phone1, userInfo2, phone2);
            } else if (state1 == RegisterUserInfo.RegisterStatus.STATUS_REGISTERED_NOT_RECYCLED) {
                trackEvent("registered_not_recycled_phone", 2);
                trackEvent("registered_not_recycled_phone", 2);
                LogUtil2.info("GetActivatorPhoneFragment", "dual phone, go to login");
                goToLoginPage(userInfo1, phone1, userInfo2, phone2);
            } else {
                trackEvent("registered_possibly_recycled_phone", 2);
                trackEvent("registered_possibly_recycled_phone", 2);
                LogUtil2.info("GetActivatorPhoneFragment", "dual phone, choose");
                fallbackToPasswordLogin();
            }
        } else {
            if (state1 == RegisterUserInfo.RegisterStatus.STATUS_REGISTERED_NOT_RECYCLED) {
                trackEvent("registered_not_recycled_phone", 2);
                goToLogin(userInfo1, phone1);
                if (state2 == RegisterUserInfo.RegisterStatus.STATUS_USED_POSSIBLY_RECYCLED) {
                    trackEvent("registered_possibly_recycled_phone", 2);
                } else {
                    trackEvent("not_registered_phone", 2);
                }
            } else if (state1 == RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED) {
                trackEvent("not_registered_phone", 2);
                if (state2 == RegisterUserInfo.RegisterStatus.STATUS_REGISTERED_NOT_RECYCLED) {
                    trackEvent("registered_not_recycled_phone", 2);
                    goToLogin(userInfo2, phone2);
                } else {
                    trackEvent("registered_possibly_recycled_phone", 2);
                    fallbackToPasswordLogin();
                }
            } else {
                trackEvent("registered_possibly_recycled_phone", 2);
                if (state2 == RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED) {
                    trackEvent("not_registered_phone", 2);
                    fallbackToPasswordLogin();
                } else {
                    trackEvent("registered_not_recycled_phone", 2);
                    goToLogin(userInfo2, phone2);
                }
            }
        }
    }

    private void handleSinglePhone(RegisterUserInfo userInfo, ActivatorPhoneInfo info) {
        // The slot id is used only in the log text.
        int slot = info.slotId;
        RegisterUserInfo.RegisterStatus status = userInfo.status;
        if (status == RegisterUserInfo.RegisterStatus.STATUS_NOT_REGISTERED) {
            LogUtil2.info("GetActivatorPhoneFragment", "phone, go to register" + slot);
            goToRegister(userInfo, info);
        } else if (status == RegisterUserInfo.RegisterStatus.STATUS_REGISTERED_NOT_RECYCLED) {
            LogUtil2.info("GetActivatorPhoneFragment", "phone, go to login" + slot);
            goToLogin(userInfo, info);
        } else {
            LogUtil2.info("GetActivatorPhoneFragment", "phone, choose" + slot);
            fallbackToPasswordLogin();
        }
    }

    private void fallbackToPasswordLogin() {
        switchToPasswordLogin(true);
    }

    /**
     * The null second pair makes goToLoginPage track a count of 1.
     */
    private void goToLogin(RegisterUserInfo registerUserInfo, ActivatorPhoneInfo phoneInfo) {
        goToLoginPage(registerUserInfo, phoneInfo, null, null);
    }

    private void goToLoginPage(final RegisterUserInfo registerUserInfo, final ActivatorPhoneInfo activatorPhoneInfo,
                               final RegisterUserInfo secondRegisterUserInfo, final ActivatorPhoneInfo secondActivatorPhoneInfo) {
        // The tracked count is 2 when a second user is present, otherwise 1.
        trackEvent("switch_activator_phone_login_page", secondRegisterUserInfo != null ? 2 : 1);

        // When shouldInvalidateActivatorCache() is true, the cached entry for each non-null
        // phone's slot is dropped on a background executor. The login page is shown at once
        // without waiting for that work.
        if (shouldInvalidateActivatorCache()) {
            BackgroundExecutor2.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (activatorPhoneInfo != null) {
                        activatorPhoneFetcher.invalidateCache(activatorPhoneInfo.slotId);
                    }
                    if (secondActivatorPhoneInfo != null) {
                        activatorPhoneFetcher.invalidateCache(secondActivatorPhoneInfo.slotId);
                    }
                }
            });
        }

        // This fragment's arguments and callback are forwarded, so the login page gets the same
        // extras plus the phone data.
        ActivatorPhoneLoginFragment fragment = ActivatorPhoneLoginFragment.newInstance(
                registerUserInfo, activatorPhoneInfo, secondRegisterUserInfo, secondActivatorPhoneInfo, getArguments(), callback);
        PassportHelper.showFragment(getActivity(), fragment, true);
    }

    private void goToRegister(final RegisterUserInfo userInfo, final ActivatorPhoneInfo phoneInfo) {
        goToRegisterPage(userInfo, phoneInfo, null, null);
    }

    private void goToRegisterPage(final RegisterUserInfo registerUserInfo, final ActivatorPhoneInfo activatorPhoneInfo,
                                  final RegisterUserInfo secondRegisterUserInfo, final ActivatorPhoneInfo secondActivatorPhoneInfo) {

        // Unlike the login path, this path never invalidates the activator cache.
        trackEvent("switch_activator_phone_reg_page", secondRegisterUserInfo != null ? 2 : 1);

        ActivatorPhoneRegisterFragment fragment = ActivatorPhoneRegisterFragment.newInstance(
                registerUserInfo, activatorPhoneInfo, secondRegisterUserInfo, secondActivatorPhoneInfo, getArguments(), callback);
        PassportHelper.showFragment(getActivity(), fragment, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every new view starts a fresh fetch, cache first, which drives the whole flow.
        View rootView = inflater.inflate(R.layout.passport_getting_activator_phone, container, false);
        loadingNoticeView = (TextView) rootView.findViewById(R.id.loading_notice);
        //获取激活手机号并查询手机号信息
        getActivatorPhone(true);
        return rootView;
    }

    /**
     * Calls that come before the view exists do nothing.
     */
    private void showLoadingNotice(int resId) {
        if (loadingNoticeView != null) {
            loadingNoticeView.setText(resId);
        }
    }
}
