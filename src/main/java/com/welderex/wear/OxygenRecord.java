package com.welderex.wear;

/**
 * One blood oxygen sample: time and value.
 */
public class OxygenRecord extends BrainRecord {
    public OxygenRecord(String time, int value) {
        super(time, value);
    }
}
