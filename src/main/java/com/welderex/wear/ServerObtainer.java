/*
 * Gets a phone number by fetching a body from a configured server URL and passing it, with the
 * caller's source, to the base class's requestNumber. The params tag these credentials with
 * "server" and carry the URL.
 */
package com.welderex.wear;

import java.io.IOException;

public class ServerObtainer extends PhoneNumberTaskBase {
    private AppLogger2 config2 = LoggerFactory.getLogger();
    private ServerObtainerParams params;

    ServerObtainer(ServerObtainerParams params, PhoneNumberRequester requester) {
        super(params, requester);
        this.params = params;
    }

    public static class ServerObtainerParams extends Credentials {
        private final String url;

        /**
         * @param url            获取手机号的url
         */
        ServerObtainerParams(String appSignature, String url) {
            super("server", appSignature);
            this.url = url;
        }
    }

    @Override
    public com.xiaomi.phonenum.bean.a_2 fetchNumber(int source) throws IOException {
        ApiResponse response = requester.getClient().execute(new HttpRequest2.Builder().setUrl(params.url).build());
        // Only status 200 with a non-null body goes on. A null response or any other status
        // throws, with the response's text (or "null") in the message.
        if (response != null && response.code == 200) {
            String body = response.body;
            if (body != null) {
                return requestNumber(source, body);
            }
        }
        throw new IOException("ServerObtainer response:" + response);
    }
}
