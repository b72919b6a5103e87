package com.welderex.wear;

import android.text.TextUtils;

/**
 * Checks of what the user types on the sign-in screens. A password is 8 to 16 characters of
 * letters and digits, with at least one of each; a verification code is 6 digits.
 */
public class InputValidator {

    private static final String PASSWORD_CHARS = "[A-Za-z0-9]{0,16}";
    private static final String PASSWORD = "(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{8,16}";
    private static final String VERIFY_CODE = "[0-9]{6}";

    /** Whole password: 8-16 letters and digits, at least one of each. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches(PASSWORD);
    }

    public static boolean isPasswordValid(String password) {
        return isValidPassword(password);
    }

    public static boolean isPasswordFormatValid(String password) {
        return isValidPassword(password);
    }

    public static boolean canSubmitPassword(String password) {
        return isValidPassword(password);
    }

    /** While typing: only letters and digits so far, at most 16. */
    public static boolean isPasswordInputValid(String text) {
        return text != null && text.matches(PASSWORD_CHARS);
    }

    public static boolean isValidVerifyCode(String code) {
        return !TextUtils.isEmpty(code) && code.matches(VERIFY_CODE);
    }

    public static boolean isValidCode(String code) {
        return isValidVerifyCode(code);
    }

    public static boolean isVerifyCode(String code) {
        return isValidVerifyCode(code);
    }
}
