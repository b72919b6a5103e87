/*
 * Collects static helpers for an account sign-in screen: building launch and browser intents,
 * checking password rules and login URLs, showing or hiding the soft keyboard, swapping fragments,
 * reading and writing files in app-private storage, and asking a server whether the user has set a
 * password. That server check runs from queryAndCachePasswordStatus through queryHasPassword to
 * requestHasPassword. It sends the stored user credentials with a hashed device id and a random
 * transaction id. On an authentication failure it invalidates the stored info and retries once.
 * The only shared state is the constant password-status URL.
 */
package com.welderex.wear;

import android.accounts.Account;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.hasheddeviceidlib.HashedDeviceIdUtil;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.CipherException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.EasyMap;
import com.xiaomi.passport.accountmanager.MiAccountManager;
import com.xiaomi.passport.ui.PassportGroupEditText;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PassportHelper {
    /**
     * Built once at class load by appending the path to a base string taken from the account SDK.
     */
    private static final String isSetPasswordUrl = XMPassport.a_2.k + "/safe/user/isSetPassword";

    public static Intent buildLaunchIntent(Context context, Intent startIntent, String action) {
        Intent intent = new Intent(action);
        // Limiting the intent to this app's package means only this app's components can resolve
        // the action.
        intent.setPackage(context.getPackageName());
        // Extras are copied only when both the start intent and its extras are non-null.
        if (!(startIntent == null || startIntent.getExtras() == null)) {
            intent.putExtras(startIntent.getExtras());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    // 8 to 16 printable ASCII characters using at least two of: letters, digits, symbols
    public static boolean isValidPassword(String str) {
        if (str == null) {
            return false;
        }
        int length = str.length();
        if (length >= 8 && length <= 16) {
            boolean hasLetter = false;
            boolean hasDigit = false;
            boolean hasSymbol = false;
            for (int i = 0; i < length; i++) {
                char charAt = str.charAt(i);
                // Any character outside the range from space to tilde, such as a tab or a
                // non-ASCII letter, rejects the whole string at once.
                if (charAt < ' ' || charAt > '~') {
                    return false;
                }
                if ((charAt >= 'a' && charAt <= 'z') || (charAt >= 'A' && charAt <= 'Z')) {
                    hasLetter = true;
                } else if (charAt >= '0' && charAt <= '9') {
                    hasDigit = true;
                } else {
                    // Every other printable character, including the space, counts as a symbol.
                    hasSymbol = true;
                }
            }
            // For example, "abcdefgh" has letters only and fails, "abcdefg1" has letters and
            // digits and passes, and "1234567!" passes with digits and a symbol.
            return atLeastTwo(hasLetter, hasDigit, hasSymbol);
        }
        return false;
    }

    private static boolean atLeastTwo(boolean first, boolean second, boolean third) {
        // True when any two of the three flags are true. For example, (false, true, true) fails
        // the first two tests and returns second && third, which is true.
        return (first && second) ? true : (first && third) ? true : second && third;
    }

    public static void toggleSoftInput(Context context, View view, boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown only when show is true and the configuration orientation equals 1.
        // In every other case it is hidden through the view's window token.
        if (!show || context.getResources().getConfiguration().orientation != 1) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    public static Bitmap loadUserAvatar(Context context, String str) {
        // The file name is the fixed prefix followed by str, so a null str gives a name ending in
        // "null".
        Bitmap loadInternalBitmap = loadInternalBitmap(context, new StringBuilder("xiaomi_user_avatar_").append(str).toString());
        if (loadInternalBitmap == null) {
            // Falls back to the bundled default avatar when no saved file exists or the file
            // cannot be decoded.
            loadInternalBitmap = BitmapFactory.decodeResource(context.getResources(), com.xiaomi.passport.R.drawable.passport_default_avatar);
        }
        Bitmap toRoundBitmap = BitmapUtil.toRoundBitmap(context, loadInternalBitmap);
        // The source bitmap is recycled after rounding, so callers must use only the returned
        // bitmap.
        loadInternalBitmap.recycle();
        return toRoundBitmap;
    }

    public static int passwordInputType(boolean visible) {
        // Both branches set the lowest bit: visible gives 144 | 1 = 145 and hidden gives 128 | 1 =
        // 129.
        return (visible ? 144 : 128) | 1;
    }

    public static String getLocaleString(Locale locale) {
        return LocaleUtil.getLocaleString(locale);
    }

    public static Bitmap loadInternalBitmap(Context context, String str) {
        Bitmap bitmap = null;
        File fileStreamPath = context.getFileStreamPath(str);
        // Returns null when the path is missing, is a directory, or cannot be decoded.
        if (fileStreamPath.isFile() && fileStreamPath.exists()) {
            bitmap = BitmapFactory.decodeFile(fileStreamPath.getAbsolutePath());
        }
        return bitmap;
    }

    public static String transformString(String str) {
        return LocaleUtil.transformString(str);
    }

    //根据url构造intent打开浏览器
    public static void openUrlInBrowser(Activity activity, String str) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }

    //加载该file文件是否存在
    public static boolean hasInternalFile(Context context, String file) {
        File fileStreamPath = context.getFileStreamPath(file);
        // True only for an existing regular file; a directory with that name returns false.
        return fileStreamPath.exists() && fileStreamPath.isFile();
    }

    public static boolean isLongPollingLoginUrl(String str) {
        // Null or empty input returns false before any matching. Otherwise the whole string must
        // match: https, a host that starts with a letter or digit and ends with the account domain
        // in the pattern, the path /longPolling/login, and a "?". The same URL over http, or
        // without the "?", is rejected.
        return (TextUtils.isEmpty(str) || !Pattern.matches("https://[A-Za-z0-9][A-Za-z0-9.-]*\\.account\\.xiaomi\\.com/longPolling/login\\?.*", str)) ? false : true;
    }

    public static boolean queryHasPassword(Context context, String sid) throws CipherException, InvalidResponseException, IOException {
        context = context.getApplicationContext();
        String deviceId = new HashedDeviceIdUtil(context).b();
        PassportInfoStore store = PassportInfoStore.load(context, "passportapi");
        if (store == null) {
            LogUtil2.warn("PassportSysHelper", "passport info is null");
            // With no stored info, the method reports true without any network call.
            return true;
        }
        // The transaction id is the first 15 characters of a random UUID: eight hex digits, a
        // hyphen and six more. The same id is reused on the retry.
        String substring = UUID.randomUUID().toString().substring(0, 15);
        try {
            return requestHasPassword(store, sid, deviceId, substring);
        } catch (AuthenticationFailureException e) {
            /**
             * 使PassportINfo无效
             */
            store.invalidate(context);
            // The retry uses the same store object after invalidation. A second authentication
            // failure is not caught here and propagates to the caller.
            return requestHasPassword(store, sid, deviceId, substring);
        }
    }

    private static boolean requestHasPassword(PassportInfo passportInfo, String sid, String deviceId, String transId) throws CipherException, InvalidResponseException, IOException {
        if (passportInfo == null) {
            throw new IllegalArgumentException("passport info should not be null");
        }
        // sid and userSpaceId are added with easyPutOpt, unlike the other entries. The user,
        // device and transaction values are split across two maps for the request.
        EasyMap easyPut = new EasyMap().easyPut("userId", passportInfo.getUserId()).easyPutOpt("sid", sid).easyPut("transId", transId);
        EasyMap easyPut2 = new EasyMap().easyPut("cUserId", passportInfo.getCUserId()).easyPut("serviceToken", passportInfo.getServiceToken()).easyPut("deviceId", deviceId).easyPutOpt("userSpaceId", ValueFilter.getPreferredValue());
        // Signed with the stored security key. A null result is turned into
        // InvalidResponseException below.
        HttpResults.AuthResult2 result = HttpRequester.request(isSetPasswordUrl, easyPut, easyPut2, true, passportInfo.getSecurityKey());
        if (result == null) {
            throw new InvalidResponseException("http response result should not be null");
        }
        String body = XMPassport.I(result);
        try {
            JSONObject jSONObject = new JSONObject(body);
            // A nonzero code throws with the code and description joined without a separator, for
            // example "code: 1desc: ...".
            int i = jSONObject.getInt("code");
            if (i != 0) {
                throw new InvalidResponseException(new StringBuilder("code: ").append(i).append("desc: ").append(jSONObject.optString("description")).toString());
            }
            // A successful body must hold data.status as a boolean. A missing key or a wrong type
            // raises JSONException, which is rewrapped below with the raw body.
            return jSONObject.getJSONObject("data").getBoolean("status");
        } catch (JSONException e) {
            throw new InvalidResponseException(new StringBuilder("json error: ").append(body).toString());
        }
    }

    public static boolean queryAndCachePasswordStatus(Context context, Account account, String sid) {
        // Starts at true, so any of the caught failures below returns true and writes nothing to
        // the account.
        boolean hasPassword = true;
        try {
            hasPassword = queryHasPassword(context, sid);
            // Reached only after a successful query. Stores "true" or "false" under has_password
            // for the given account.
            MiAccountManager.p(context.getApplicationContext()).j(account, "has_password", String.valueOf(hasPassword));
        } catch (AccessDeniedException e) {
            LogUtil2.error("PassportSysHelper", "handleQueryUserPassword error", e);
        } catch (AuthenticationFailureException e2) {
            LogUtil2.error("PassportSysHelper", "handleQueryUserPassword error", e2);
        } catch (InvalidResponseException e3) {
            LogUtil2.error("PassportSysHelper", "handleQueryUserPassword error", e3);
        } catch (CipherException e4) {
            LogUtil2.error("PassportSysHelper", "handleQueryUserPassword error", e4);
        } catch (IOException e5) {
            LogUtil2.error("PassportSysHelper", "handleQueryUserPassword error", e5);
        }
        return hasPassword;
    }

    public static void showFragment(Activity activity, Fragment fragment, boolean clearBackStack) {
        // Uses the fixed container id 16908290 instead of one passed in by the caller.
        replaceFragmentInContainer(activity, fragment, clearBackStack, 16908290);
    }

    public static void replaceFragmentInContainer(Activity activity, Fragment fragment, boolean clearBackStack, int containerId) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        int backStackEntryCount;
        if (clearBackStack) {
            backStackEntryCount = fragmentManager.getBackStackEntryCount();
            // Pops once for each entry counted before the loop. popBackStack is asynchronous, so
            // the pops take effect when the fragment manager runs its pending operations.
            for (int i2 = 0; i2 < backStackEntryCount; i2++) {
                fragmentManager.popBackStack();
            }
        }
        beginTransaction.setTransition(4099);
        beginTransaction.replace(containerId, fragment);
        // Only a replace without clearing is added to the back stack, so Back returns to the
        // previous fragment. A clearing replace becomes the new root.
        if (!clearBackStack) {
            beginTransaction.addToBackStack(null);
        }
        // Commits even after the activity state has been saved, so this change may be lost if the
        // activity is later restored.
        beginTransaction.commitAllowingStateLoss();
    }

    public static File saveStreamToFile(Context context, InputStream inputStream, String str) throws IOException {
        // Only the output stream is closed below; the caller keeps responsibility for closing the
        // input stream.
        inputStream = new BufferedInputStream(inputStream);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(context.openFileOutput(str, 0));
        byte[] bArr = new byte[1024];
        try {
            while (true) {
                int read = inputStream.read(bArr);
                // read returns -1 at end of stream. Each chunk of up to 1024 bytes is written as
                // soon as it is read.
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(bArr, 0, read);
            }
            bufferedOutputStream.flush();
        } finally {
            // Errors from the final flush and close are swallowed, so only errors from reading or
            // writing reach the caller.
            try {
                bufferedOutputStream.flush();
            } catch (IOException e) {
            }
            try {
                bufferedOutputStream.close();
            } catch (IOException e2) {
            }
        }
        // Returns the location of the written file in app-private storage.
        return context.getFileStreamPath(str);
    }

    public static void resetOrientation(final Activity activity) {
        activity.setRequestedOrientation(1);
        // Runs after the request for orientation 1, so the final requested orientation is 14.
        activity.setRequestedOrientation(14);
    }

    public static void updatePasswordVisibility(PassportGroupEditText passportGroupEditText, ImageView imageView, boolean visible, Resources resources, boolean flag) {
        // Does nothing unless both views are non-null.
        if (passportGroupEditText != null && imageView != null) {
            passportGroupEditText.setInputType(passwordInputType(visible));
            passportGroupEditText.setTypeface(Typeface.DEFAULT);
            // Puts the cursor after the last character of the current text.
            passportGroupEditText.setSelection(passportGroupEditText.getText().length());
            // Only the end padding changes; it becomes 0 when resources is null.
            passportGroupEditText.setPaddingRelative(passportGroupEditText.getPaddingStart(), passportGroupEditText.getPaddingTop(), resources == null ? 0 : resources.getDimensionPixelSize(com.xiaomi.passport.R.dimen.passport_password_alert_icon_padding_right), passportGroupEditText.getPaddingBottom());
            imageView.setImageResource(visible ? com.xiaomi.passport.R.drawable.passport_password_show : com.xiaomi.passport.R.drawable.passport_password_not_show);
        }
    }
}
