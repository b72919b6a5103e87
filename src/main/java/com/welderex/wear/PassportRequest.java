/*
 * Base for the two HTTP request kinds, GET and POST. Each carries a non-null ParamsBuilder whose
 * fields doAuthenticate passes to the matching PassportApi call. Both subclasses turn
 * AccessDeniedException and AuthenticationFailureException from that call into
 * PassportRequestException.
 */
package com.welderex.wear;

import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.PassportRequestException;

/**
 * This is the abstract super class of all passport http requests.
 */
public abstract class PassportRequest extends PassportAuthenticator {
    /**
     * Subclasses read its url, headers, fields, timeout and encryption flag directly.
     */
    protected final ParamsBuilder params;

    protected PassportRequest(ParamsBuilder params) {
        if (params == null) {
            // Rejecting null here means every subclass can read params without checks.
            throw new IllegalArgumentException("arguments can't be null");
        }

        this.params = params;
    }

    public abstract String getMethod();

    public PassportRequest switchMethod() {
        // Builds a new request of this object's own subclass over a copy of params; any other
        // subclass throws IllegalStateException.
        ParamsBuilder switchParams = params.copy();
        if (this instanceof GetRequest) {
            return new GetRequest(switchParams);
        } else if (this instanceof PostRequest) {
            return new PostRequest(switchParams);
        } else {
            throw new IllegalStateException("");
        }
    }

    /**
     * Check if this request is a HTTPS request.
     *
     * @return true if url starts with "https"
     */
    public boolean isHttps() {
        String url = params.url;
        return url != null && url.toLowerCase().startsWith("https");
    }

    /**
     * Perform a http get request.
     */
    public static class GetRequest extends PassportRequest {
        public GetRequest(ParamsBuilder params) {
            super(params);
        }

        @Override
        public String getMethod() {
            return "GET";
        }

        /**
         * @return the http response
         */
        @Override
        public RequestResult.AuthResult2 doAuthenticate() {
            try {
                return PassportApi.get(params.url, params.headers, params.formFields, params.parameters, params.encrypted, params.timeout);
            } catch (AccessDeniedException ade) {
                throw new PassportRequestException(ade);
            } catch (AuthenticationFailureException afe) {
                throw new PassportRequestException(afe);
            }
        }
    }

    /**
     * Perform a http post request.
     */
    public static class PostRequest extends PassportRequest {

        public PostRequest(ParamsBuilder params) {
            super(params);
        }

        @Override
        public String getMethod() {
            return "POST";
        }

        /**
         * @return the http response
         */
        @Override
        public RequestResult.AuthResult2 doAuthenticate() {
            try {
                // Unlike the GET call, parameters come before formFields and extras are also sent;
                // keep each argument order matching its PassportApi method.
                return PassportApi.post(params.url, params.headers, params.parameters, params.formFields, params.extras, params.encrypted, params.timeout);
            } catch (AccessDeniedException ade) {
                throw new PassportRequestException(ade);
            } catch (AuthenticationFailureException afe) {
                throw new PassportRequestException(afe);
            }
        }
    }
}
