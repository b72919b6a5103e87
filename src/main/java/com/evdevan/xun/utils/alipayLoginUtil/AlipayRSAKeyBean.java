package com.evdevan.xun.utils.alipayLoginUtil;

/**
 * Reply of the server's /keyget: CODE "1" on success, RSP the AES-encrypted key document (Base64).
 */
public class AlipayRSAKeyBean {
    private String CODE;
    private String RSP;

    public String getCODE() {
        return CODE;
    }

    public String getRSP() {
        return RSP;
    }
}
