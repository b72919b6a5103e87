package com.evdevan.xun.utils.alipayLoginUtil;

/**
 * Reply of the Alipay gateway method alipay.user.info.share (read with Gson).
 */
public class AlipayInfoBean {
    private AlipayUserInfo alipay_user_info_share_response;

    public AlipayUserInfo getAlipay_user_info_share_response() {
        return alipay_user_info_share_response;
    }

    public static class AlipayUserInfo {
        private String nick_name;
        private String avatar;

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
