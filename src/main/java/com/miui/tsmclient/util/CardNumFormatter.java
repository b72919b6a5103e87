/*
 * Reformats a card number in an Editable into groups of four separated by SEPARATOR after cleaning
 * it, and accepts only 14 to 19 plain digits as valid.
 */
package com.miui.tsmclient.util;

import android.text.Editable;
import android.text.TextUtils;

public class CardNumFormatter extends Formatter {
    @Override
    public void format(Editable s) {
        clean(s);
        if (s.length() <= 4)
            return;

        int digitOrder = 0;
        for (int i = 0; i < s.length(); ++i, ++digitOrder) {
            // Every fourth position inserts SEPARATOR, and i skips it so it is not counted:
            // "12345678" becomes "1234", SEPARATOR, "5678", with no trailing separator.
            if (digitOrder % 4 == 0 && digitOrder != 0) {
                s.insert(i, Character.toString(CardNumFormatter.SEPARATOR));
                ++i;
            }
        }
    }

    @Override
    public boolean isValid(String number) {
        // Any separator or other non-digit fails the match, so this expects the raw number.
        return !TextUtils.isEmpty(number) && number.matches("^\\d{14,19}$");
    }
}
