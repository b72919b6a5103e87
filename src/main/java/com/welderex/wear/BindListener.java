package com.welderex.wear;

import com.evdevan.xun.login.bean.ThirdUser;

/**
 * The outcome of a third-party sign-in (Xiaomi, WeChat, QQ, Alipay): the account it gave, or an
 * error code.
 */
public interface BindListener {
    void onBindSuccess(ThirdUser user);

    void onBindError(int errorCode);
}
