package com.welderex.wear;

import android.content.Context;

import com.xiaomi.micloudsdk.request.utils.a_2;
import com.xiaomi.opensdk.exception.RetriableException;
import com.xiaomi.opensdk.exception.UnretriableException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Xiaomi cloud gallery SDK's base request class (not served by any registry): a request names its
 * URL and parameters for an input and checks the JSON reply; execute() sends it as a GET (a_2.g) and hands the reply
 * to onResponse.
 */
public abstract class BaseApiRequest {

    protected final Context context;

    public BaseApiRequest(Context context) {
        this.context = context;
    }

    protected abstract String getUrl(Object input);

    protected abstract Map getParams(Object input);

    protected abstract boolean onResponse(Object input, JSONObject response) throws RetriableException, UnretriableException;

    /** Sends the request and returns its reply once onResponse has accepted it. */
    @SuppressWarnings("unchecked")
    public JSONObject execute() throws RetriableException, UnretriableException {
        RequestInfo info = new RequestInfo();
        String body = a_2.g(getUrl(info), getParams(info));
        try {
            JSONObject reply = new JSONObject(body);
            if (!onResponse(info, reply)) {
                throw new UnretriableException("reply not accepted");
            }
            return reply;
        } catch (JSONException e) {
            throw new UnretriableException(e);
        }
    }

    /** The input of one execution of a request. */
    public static class RequestInfo {
    }
}
