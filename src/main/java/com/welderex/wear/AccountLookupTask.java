/*
 * Calls XMPassport.g with a URL on an AsyncTask background thread and passes the resulting Pair to
 * a Callback on the main thread. The Builder collects the URL and the callback before build().
 * doInBackground and onPostExecute only cast and forward to lookupInBackground and deliverResult.
 */
package com.welderex.wear;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.accountsdk.account.XMPassport;

public class AccountLookupTask extends AsyncTask {
    private final String url;
    private final Callback callback;

    public interface Callback {
        public abstract void onResult(Pair result);
    }

    protected Pair lookupInBackground(Void... voids) {
        // An unset or empty URL skips XMPassport.g and returns null, so the callback then receives
        // null.
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }
        return XMPassport.g(this.url);
    }

    protected void deliverResult(Pair pair) {
        if (this.callback != null) {
            this.callback.onResult(pair);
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
        private Callback callback;

        public AccountLookupTask build() {
            return new AccountLookupTask(this.url, this.callback);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPathSuffix(String pathSuffix) {
            // Replaces any URL set through setUrl; whichever of the two setters runs last wins.
            this.url = XMPassport.a_2.b + pathSuffix;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }
    }

    private AccountLookupTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }
}
