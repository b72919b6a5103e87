/*
 * Holds a string value with an int code and an expiry time set one day after creation.
 */
package com.welderex.wear;

import android.text.format.DateUtils;

class ValueData {
    public String value;
    public int code;
    public long expiredAt;

    public ValueData(String value, int code) {
        this.value = value;
        this.code = code;
        // expiredAt is in epoch milliseconds: for an object created at t, it equals t plus
        // 86,400,000.
        this.expiredAt = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
    }

    @Override
    public String toString() {
        return "ValueData{" +
                "value='" + value + '\'' +
                ", code=" + code +
                ", expired=" + expiredAt +
                '}';
    }
}
