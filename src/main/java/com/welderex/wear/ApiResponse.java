/*
 * Holds one response's status code, body, headers and two extra strings, built through the nested
 * builder. The builder's copy constructor starts from an existing response, so calling setters and
 * build yields a changed copy and leaves the original fields as they were.
 */
package com.welderex.wear;

import java.util.Map;

public class ApiResponse {

    public final int code;
    public final String body;
    /**
     * A raw Map; the builder passes on the same reference, so later changes to that map are seen
     * by every response built from it.
     */
    public final Map headers;
    public final String extraData;
    public final String extraInfo;

    public ApiResponse(ApiResponseBuilder builder) {
        this.code = builder.code;
        this.body = builder.body;
        this.headers = builder.headers;
        this.extraData = builder.extraData;
        this.extraInfo = builder.extraInfo;
    }

    @Override
    public String toString() {
        // Prints only code and body; headers and the extra fields are left out.
        return new StringBuilder().append("{code:").append(this.code).append(", body:").append(this.body).append('}').toString();
    }

    public static class ApiResponseBuilder {

        int code;

        String body;

        Map headers;

        String extraData;

        String extraInfo;


        public ApiResponseBuilder() {
        }

        /**
         * Copies every field, sharing the headers map reference rather than copying the map.
         */
        public ApiResponseBuilder(ApiResponse apiResponse) {
            this.code = apiResponse.code;
            this.body = apiResponse.body;
            this.headers = apiResponse.headers;
            this.extraData = apiResponse.extraData;
            this.extraInfo = apiResponse.extraInfo;
        }

        public ApiResponseBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        public ApiResponse build() {
            return new ApiResponse(this);
        }

        public ApiResponseBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public ApiResponseBuilder setHeaders(Map headers) {
            this.headers = headers;
            return this;
        }

        public ApiResponseBuilder setExtraInfo(String extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public ApiResponseBuilder setExtraData(String extraData) {
            this.extraData = extraData;
            return this;
        }
    }
}
