/*
 * Builds a password off the UI thread while a non-cancelable loading dialog is shown. The password
 * is a four-character random prefix drawn from letters and digits, followed by the string returned
 * by XMPassport.e(); only the prefix is redrawn until the whole string is neither digits only nor
 * letters only. If XMPassport.e() throws one of the caught exceptions, the result is null.
 * onPostExecute dismisses the dialog, shows a failure toast for null, and passes the result, null
 * included, to the optional callback while the activity is still alive. Builder is the only way to
 * create the task, since the constructor is private.
 */
package com.xiaomi.passport.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.R$string;
import com.xiaomi.passport.ui.SimpleDialogFragment;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class AutoGeneratePwdTask extends AsyncTask<Void, Void, String> {

    public interface ResultCallback {
        void onResult(String password);
    }

    public static class Builder {
        private Activity activity;
        /**
         * The callback is optional; when it stays null the result only dismisses the dialog and
         * may show a toast.
         */
        private ResultCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AutoGeneratePwdTask build() {
            return new AutoGeneratePwdTask(activity, callback);
        }

        public Builder setCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private final Activity activity;

    /**
     * Set on the UI thread in onPreExecute and read again in showResult; it stays null if the task
     * never reaches onPreExecute.
     */
    private SimpleDialogFragment loadingDialog;

    private final ResultCallback callback;

    private AutoGeneratePwdTask(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }


    @Override
    protected void onPreExecute() {
        this.loadingDialog = new SimpleDialogFragment.a_2(2)
                .c(activity.getString(R$string.passport_pwd_generating)).a();
        // Not cancelable, so the user cannot dismiss the dialog while the background work runs.
        loadingDialog.setCancelable(false);
        loadingDialog.show(activity.getFragmentManager(), "auto generating pwd");
    }


    protected String generatePasswordInBackground(Void... params){
        try {
            // Any of the four caught exceptions from this call skips password building and makes
            // the method return null.
            String timestamp = XMPassport.e();
            String initialRandomString = generateRandomString(4,PwdMode.ALPHANUMERIC.name());

            String password = new StringBuffer(initialRandomString).append(timestamp).toString();


            // The suffix never changes, so only the prefix can break the loop. For example, with a
            // digits-only suffix and prefix "4821" the whole string is digits only, so prefixes
            // are redrawn until one contains a letter.
            while (TextUtils.isDigitsOnly(password) || isAllLetters(password)) {
                String newRandomString = generateRandomString(4,PwdMode.ALPHANUMERIC.name());
                password = new StringBuffer(newRandomString).append(timestamp).toString();
            }

            return password;
        } catch (AccessDeniedException e) {
        } catch (AuthenticationFailureException e) {
        } catch (IOException e) {
        } catch (InvalidResponseException e) {
        }

        return null;

    }

    public boolean isAllLetters(String str) {
        // Null and empty give false; only ASCII letters match, so accented letters or any digit
        // make the result false.
        if (TextUtils.isEmpty(str)) { // Handle null or empty strings
            return false;
        }
        // Regular expression to match any sequence of uppercase and lowercase letters
        return str.matches("^[A-Za-z]+$");
    }


    // 生成随机字符串
    private String generateRandomString(int len, String mode) {
        // A length of zero or less is rejected before any characters are built.
        if (len <= 0) {
            throw new IllegalArgumentException("input len error");
        }
        // An empty or null mode falls back to ALPHANUMERIC, and fromString also maps unknown names
        // to ALPHANUMERIC.
        PwdMode pwdMode = PwdMode.fromString(TextUtils.isEmpty(mode) ? PwdMode.ALPHANUMERIC.name() : mode);
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        switch (pwdMode) {
            case NUMERIC:
                chars = "0123456789";
                break;
            case ALPHA:
                chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                break;
            case ALPHANUMERIC:
            default:
                break;
        }
        List<Character> charList = new ArrayList<>();
        for (char c : chars.toCharArray()) {
            charList.add(c);
        }
        // 打乱字符顺序
        Collections.shuffle(charList, new SecureRandom());
        // 从打乱后的字符列表中随机选择字符作为密码
        Random random = new SecureRandom();
        StringBuilder password = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // Each index is drawn with replacement, so characters can repeat. The index range
            // equals the list size, for example 0 to 61 for the 62 alphanumeric characters.
            int randomIndex = random.nextInt(chars.length());
            password.append(charList.get(randomIndex));
        }
        return password.toString();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs on the AsyncTask worker thread; the UI parts stay in onPreExecute and
        // onPostExecute.
        return generatePasswordInBackground(params);
    }

    @Override
    protected void onPostExecute(String password) {
        showResult(password);
    }


    protected void showResult(String password) {
        super.onPostExecute(password);
        // Dismissal is skipped when the dialog's activity is gone or finishing;
        // dismissAllowingStateLoss avoids an exception if state was already saved.
        if (loadingDialog != null && loadingDialog.getActivity() != null
                && !loadingDialog.getActivity().isFinishing()) {
            loadingDialog.dismissAllowingStateLoss();
        }

        // With a missing or finishing activity, neither the toast nor the callback runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (password == null) {
            Toast.makeText(activity, R$string.passport_pwd_generate_failure, Toast.LENGTH_LONG)
                    .show();
        }
        if (callback != null) {
            // The callback also receives null on failure, after the toast has been shown.
            callback.onResult(password);
        }
    }

    enum PwdMode {
        // 数字、字母
        ALPHANUMERIC,
        // 数字
        NUMERIC,
        // 字母
        ALPHA;

        static PwdMode fromString(String mode) {
            try {
                // The name is upper-cased before lookup, so "alpha" gives ALPHA. A null mode or an
                // unknown name throws inside the try, and both yield ALPHANUMERIC.
                return valueOf(mode.toUpperCase());
            } catch (Throwable ignore) {
                return ALPHANUMERIC;
            }
        }
    }
}
