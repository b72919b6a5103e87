/*
 * Abstract base that copies a key id and secret from Credentials, and the telephony helper and
 * HTTP client from a PhoneNumberRequester, into fields subclasses can read directly. requestNumber
 * and requestNumberWithFlag forward to the requester's parsePhoneNumber and parseResult and pass
 * on any IOException.
 */
package com.welderex.wear;

import java.io.IOException;

public abstract class PhoneNumberTaskBase implements PhoneNumberObtainListener {

    private static AppLogger2 logger = LoggerFactory.getLogger();
    private PhoneNumberRequester requester;
    final String accountId;
    final String accountToken;
    final PhoneUtil config;
    final HttpClient client;


    public PhoneNumberTaskBase(PhoneNumberTaskBase.Credentials credentials, PhoneNumberRequester requester) {
        this.accountId = credentials.keyId;
        this.accountToken = credentials.keySecret;
        this.config = requester.telephonyHelper;
        this.client = requester.httpClient;
        this.requester = requester;
    }

    com.xiaomi.phonenum.bean.a_2 requestNumber(int index, String inqStr) throws IOException {
        return requester.parsePhoneNumber(index, inqStr);

    }

    com.xiaomi.phonenum.bean.a_2 requestNumberWithFlag(int index, String inqStr, boolean flag) throws IOException {
        return requester.parseResult(index, inqStr, flag);
    }
    /**
     * Its fields are private, but the enclosing class's constructor can read them because the
     * class is nested. Subclasses supply the values through this constructor.
     */
    public abstract static class Credentials {
        private final String keyId;
        private final String keySecret;

        public Credentials(String keyId, String keySecret) {
            this.keyId = keyId;
            this.keySecret = keySecret;
        }
    }

}
