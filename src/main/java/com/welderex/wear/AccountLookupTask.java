package com.welderex.wear;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.accountsdk.account.XMPassport;

/**
 * The lookup runs on a background thread, and the callback fires on the main thread through
 * onPostExecute.
 */
public class AccountLookupTask extends AsyncTask {
    private final String url;
    private final Callback2 callback;

    public interface Callback2 {
        public abstract void onResult(Pair result);
    }

    protected Pair lookupInBackground(Void... voids) {
        // A null or empty url skips the lookup, and the callback then receives null.
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }
        return XMPassport.g(this.url);
    }

    /**
     * Without a callback the result is silently dropped.
     */
    protected void deliverResult(Pair pair) {
        Callback2 callback = this.callback;
        if (callback != null) {
            callback.onResult(pair);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return lookupInBackground();
    }

    @Override
    protected void onPostExecute(Object pair) {
        deliverResult((Pair)pair);
    }

    public static class Builder {
        private String url;
        private Callback2 callback2;

        public AccountLookupTask build() {
            return new AccountLookupTask(this.url, this.callback2);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * This overwrites any url from setUrl, so whichever setter is called last wins.
         */
        public Builder setPathSuffix(String pathSuffix) {
            this.url = XMPassport.a_2.b + pathSuffix;
            return this;
        }

        public Builder setCallback(Callback2 callback2) {
            this.callback2 = callback2;
            return this;
        }
    }

    private AccountLookupTask(String url, Callback2 callback2) {
        this.url = url;
        this.callback = callback2;
    }
}
