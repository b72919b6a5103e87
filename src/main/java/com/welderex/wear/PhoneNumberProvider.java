/*
 * Supplies per-SIM phone number results, answering from a per-phone-number cache when possible and
 * otherwise handing the request to a requester. doLoad checks permission and the flag before any
 * lookup. Callbacks of uncached loads are kept weakly so release can cancel those still alive.
 * checkAvailable and checkSupported both resolve the SIM slot to its number and ask the same
 * cache.
 */
package com.welderex.wear;

import android.content.Context;

import com.xiaomi.phonenum.bean.Error;
import com.xiaomi.phonenum.bean.a_2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhoneNumberProvider extends PhoneNumberProviderBase {

    private Context context;
    private String key;
    private PhoneNumberPolicy policy;
    private List callbacks;

    public PhoneNumberProvider(Context context, String key, RequestParams carrierRequestParams) {
        super(carrierRequestParams);
        policy = PhoneNumberPolicyFactory.create();
        callbacks = new ArrayList();
        this.context = context;
        this.key = key;
    }

    private a_2 queryCache(String phoneNumber) {
        return PhoneNumberCacheManager.getInstance(context).getCache(phoneNumber);
    }

    @Override
    public a_2 doLoad(int i, boolean flag, PhoneNumberCallback callback) throws IOException {
        if(!source.hasPermission("android.permission.READ_PHONE_STATE")) 
            return Error.NO_READ_PHONE_STATE_PERMISSION.result();
        if(flag) 
            return Error.NOT_SUPPORT.result();
        SimInfo simInfo = source.getSimInfo(i);
        a_2 phoneInfo = null;
        if(simInfo != null) 
            phoneInfo = queryCache(simInfo.phoneNumber);
        if(phoneInfo == null) {
            // keep only a weak reference so release() can cancel callbacks that are still alive
            if(callback != null) 
                callbacks.add(new WeakReference(callback));
            CallbackWrapper callbackWrapper = new CallbackWrapper(source);
            ResponseHolder responseHolder = new ResponseHolder();
            PhoneNumberRequester requester = new PhoneNumberRequester(context, key, responseHolder, source, callbackWrapper);
            phoneInfo = requester.getPhoneNumber(i, flag, callback);
        }
        return phoneInfo;
    }

    @Override
    public void release() {
        List list = callbacks;
        int i = 0;
        for(; i < list.size(); i++) {
            WeakReference weak = (WeakReference) list.get(i);
            PhoneNumberCallback callback = (PhoneNumberCallback) weak.get();
            if(callback != null && !callback.isCancelled()) 
                callback.cancel();
        }
    }

    @Override
    public boolean checkAvailable(int i) {
        boolean flag = false;
        SimInfo simInfo = source.getSimInfo(i);
        if(simInfo != null) 
            flag = PhoneNumberCacheManager.getInstance(context).hasCache(simInfo.phoneNumber);
        return flag;
    }

    @Override
    public boolean checkSupported(int i) {
        boolean flag = false;
        SimInfo simInfo = source.getSimInfo(i);
        if(simInfo != null) 
            flag = PhoneNumberCacheManager.getInstance(context).isCacheValid(simInfo.phoneNumber);
        return flag;
    }

    @Override
    public void setErrorListener(PhoneNumberProviderBase.ResultListener listener) {
        listener.onResult(Error.NONE);
    }
}
