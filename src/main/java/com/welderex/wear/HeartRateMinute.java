package com.welderex.wear;

/**
 * The heart rate of one time slot of a day ("HH:mm"); the slot's minute of the day is set by the view model.
 */
public class HeartRateMinute extends HeartRatePoint {
    private final String time;

    public HeartRateMinute(String time, int value) {
        super(0, value);
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void updateValue(int value) {
        this.value = value;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}
