/*
 * Gives BaseRequest a body of sdkConfig/obtain, built with BaseRequest.buildJson, and a fixed SDK
 * version string.
 */
package com.welderex.wear;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfigRequest extends BaseRequest {

    @Override
    protected JSONObject getSdkConfig() throws JSONException {
        return BaseRequest.buildJson("sdkConfig", "obtain");
    }

    @Override
    protected String getSdkVersion() {
        return "5.0.0";
    }
}
