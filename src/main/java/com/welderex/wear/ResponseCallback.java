package com.welderex.wear;

/**
 * The answer of a cloud HTTP request (CloudApiClient), parsed into its bean, or an error bean.
 */
public interface ResponseCallback<T> {
    void onResult(T response);
}
