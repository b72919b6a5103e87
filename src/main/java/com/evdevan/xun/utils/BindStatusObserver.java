/*
 * Handles the cloud reply to the bind-status request. The Base64 text is decrypted with the
 * network service's AES key, and the plain text is passed to BralalorEvdevanMigrate to show the
 * migrate dialog, unless it is empty or numeric. It is then cached in app preferences under
 * MIGRATE_STATUS_LOCAL_PREF.
 */
package com.evdevan.xun.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.welderex.wear.Disposable;
import com.welderex.wear.Observer3;
import com.evdevan.xun.BralalorApp;

    class BindStatusObserver implements Observer3<String> {
        final BralalorApp mApp;
        final Activity activity;
        final BralalorEvdevanMigrate.OnConfirmClick click;

        BindStatusObserver(BralalorApp mApp, Activity activity, BralalorEvdevanMigrate.OnConfirmClick click){
            this.mApp = mApp;
            this.activity = activity;
            this.click = click;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(String resp) {
            LogUtil.e("migrate requesBindStatusFromCloud encrypt resp = " + resp);
            if (TextUtils.isEmpty(resp)) {
                return;
            }
            // The same key is passed as both AES key and CBC IV. A null decrypt result leaves
            // result as an empty string instead of failing.
            byte[] dec_data = AESUtil.decryptAESCBC(Base64.decode(resp, Base64.NO_WRAP),
                    mApp.getNetService().aesKey, mApp.getNetService().aesKey);
            String result = "";
            if (dec_data != null) {
                result = new String(dec_data);
            }
            LogUtil.e("migrate requesBindStatusFromCloud resp = " + result);
            // A purely numeric plain text is treated as a reply with nothing to show and is
            // neither handled nor cached.
            if (ToolUtils.isNumberic(result)) {
                return;
            }
            BralalorEvdevanMigrate.startMigrateProcess(result, activity, click);
            // Cached even when handleMigrateProcess returns early without showing a dialog, for
            // example when the reply code is not 1.
            mApp.setValue(BralalorEvdevanMigrate.MIGRATE_STATUS_LOCAL_PREF, result);
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }
