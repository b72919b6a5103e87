/*
 * Declares read access to a request's parameters, account, outcome, cancellation state, method
 * name and transaction id.
 */
package com.welderex.wear;

public interface ApiRequest extends ApiRequestBase {
    Object getParam(String key);

    boolean hasParam(String key);

    RequestAccount getAccount();

    boolean isSuccess();

    Boolean getResult();

    boolean isCancelled();

    String getMethod();

    Integer getTransactionId();
}
