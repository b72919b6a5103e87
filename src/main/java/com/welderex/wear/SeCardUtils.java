/*
 * Static helpers for SE cards and some UI tasks. amendCardStatus inspects the card with one fixed
 * AID and a NEGATIVE status and logs when its start or end date looks out of range, using
 * isValidDate first. The other helpers are independent of each other. They format card numbers and
 * timestamps, validate dotted IPv4 text, show or hide the soft keyboard, show a toast that can
 * appear over the lock screen, and log card details.
 */
package com.welderex.wear;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.miui.tsmclient.sesdk.SeCard;
import com.miui.tsmclient.sesdk.SeCardStatus;
import com.miui.tsmclient.util.LogUtils;
import com.miui.tsmclient.util.ReflectUtil;
import com.evdevan.xun.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class SeCardUtils {
    public static int amendCount;

    public static void amendCardStatus(SeCard card) {
        // Null cards, cards with any other AID and cards whose status is not NEGATIVE return at
        // once without logging.
        if (card == null || !card.getAid().equals("A00000063201010510009156000014A1") || card.getContent().getStatus() != SeCardStatus.NEGATIVE) {
            return;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        try {
            // Today is formatted and parsed back with the same pattern, which gives a midnight
            // date so the comparison is by day only; a start date later than today, or one with
            // non-digit pieces, logs the message.
            if (TextUtils.isEmpty(card.getContent().validStartDate) || (isValidDate(card.getContent().validStartDate, df)
                    && df.parse(card.getContent().validStartDate).compareTo(df.parse(df.format(new Date()))) <= 0)
                    || card.getContent().getStatus() == SeCardStatus.START_DATE_INVALID) {
            } else {
                LogUtil.e("amendCardStatus : cardstatus should be START_DATE_INVALID.");
            }
            // An end date that is present logs the message if it has non-digit pieces or is
            // earlier than today; an end date equal to today passes because the test is < 0.
            if (!TextUtils.isEmpty(card.getContent().validEndDate) && (!isValidDate(card.getContent().validEndDate, df)
                    || df.parse(card.getContent().validEndDate).compareTo(df.parse(df.format(new Date()))) < 0)
                    && card.getContent().getStatus() != SeCardStatus.END_DATE_INVALID) {
                LogUtil.e("amendCardStatus : cardstatus should be END_DATE_INVALID.");
            }
        } catch (Exception e) {
            // Parse failures and any other exception are only logged; the card itself is never
            // modified here.
            LogUtil.e(e.toString());
        }
    }

    /**
     * Puts a dash before the last four characters, e.g. 12345678 becomes 1234-5678; input shorter
     * than four characters throws StringIndexOutOfBoundsException.
     */
    public static String formatCardNumber(String cardNumber) {
        int length = cardNumber.length();
        return cardNumber.substring(0, length - 4) + "-" + cardNumber.substring(length - 4, length);
    }

    /**
     * Turns yyyyMMddHHmmss text into yyyy-MM-dd HH:mm, dropping the seconds; unparsable text
     * prints a stack trace and returns the empty string.
     */
    public static String formatDateTime(String date) {
        String result = "";
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        DateFormat dateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date date1 = dateFormat1.parse(date);
            return dateFormat.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the same AID test as amendCardStatus, but a null card throws instead of returning
     * false.
     */
    public static boolean isTargetCard(SeCard card) {
        if (card.getAid().equals("A00000063201010510009156000014A1")) {
            return true;
        }
        return false;
    }

    public static boolean isValidIp(String ip) {
        if (ip == null || ip.length() < 7 || ip.length() > 15) {
            return false;
        }
        // The first part must be 1 to 255 and the others 0 to 255, with no leading zeros. Because
        // matches() requires the whole string to fit, the split below also requires exactly four parts.
        Pattern pattern = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
        Matcher matcher = pattern.matcher(ip);
        if (!matcher.matches()) {
            return false;
        }
        String[] ipArr = ip.split("\\.");
        if (ipArr.length != 4) {
            return false;
        }
        try {
            for (String str : ipArr) {
                if (Integer.parseInt(str) < 0 || Integer.parseInt(str) > 255) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true when each dash-separated piece is one or more digits. For example, "" splits
     * into one empty piece and fails, and a null date is caught and gives false. setLenient(false)
     * stays on the passed format, so the df.parse calls that follow it in amendCardStatus are
     * strict.
     */
    public static boolean isValidDate(String date, SimpleDateFormat simpleDateFormat) {
        try {
            simpleDateFormat.setLenient(false);
            for (String str : date.split("-")) {
                if (!str.matches("[0-9]+")) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null view does nothing; hiding goes through the view's window token, so the view needs to
     * be attached to a window.
     */
    public static void setKeyboardVisible(Context context, View view, boolean isShow) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reads the toast's window params through reflection to add FLAG_SHOW_WHEN_LOCKED; if the
     * lookup fails or returns null, the toast is still shown, just without the flag.
     */
    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        try {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) ReflectUtil.callObjectMethod(toast,
                    "getWindowParams", null);
            if (params != null) {
                params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            LogUtils.e("getWindowParams failed", e);
        }
        toast.show();
    }

    /** Logs the card's id, aid, name and content. */
    public static void printCardInfo(SeCard card) {
        if (card == null) {
            return;
        }
        LogUtils.d("SeCard id=" + card.getId() + " aid=" + card.getAid() + " name=" + card.getName()
                + " content=" + card.getContent());
    }
}
