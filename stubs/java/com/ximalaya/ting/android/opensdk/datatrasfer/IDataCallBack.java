/** Stand-in for the Ximalaya open SDK's IDataCallBack (not served by any registry): the answer to a request. */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T object);

    void onError(int code, String message);
}
