package com.evdevan.xun.utils;

import java.io.File;

/** Checks of entered phone numbers and file reading, for the contact and user screens. */
public class FileUtil {

    /** Whether number is a phone number of the kind (1: a mainland mobile number, else 5 to 15 digits). */
    public static boolean checkFormat(String number, int type) {
        return StrUtil.isMobileNumber(StrUtil.formatPhoneNumber(number), type);
    }

    public static boolean checkPhoneNumber(String number, int type) {
        return checkFormat(number, type);
    }

    public static String formatPhoneNumber(String number) {
        return StrUtil.formatPhoneNumber(number);
    }

    public static byte[] readFileBytes(File file) {
        return StrUtil.getBytesFromFile(file);
    }

    public static String encodeBase64File(String path) {
        return StrUtil.encodeBase64File(path);
    }
}
