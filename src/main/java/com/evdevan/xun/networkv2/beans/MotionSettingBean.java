package com.evdevan.xun.networkv2.beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sport plan of a watch, sent as JSON under the map key "sport_plan_list": the daily total in
 * minutes, the level of each sport (by sport type id: "5", "6", "11", "8", "9") and the sports that are
 * test targets.
 */
public class MotionSettingBean {
    private int total_strength;
    private Map<String, Integer> sport_strength = new HashMap<>();
    private List<String> sport_test = new ArrayList<>();

    public int getTotal_strength() {
        return total_strength;
    }

    public void setTotal_strength(int total_strength) {
        this.total_strength = total_strength;
    }

    public Map<String, Integer> getSport_strength() {
        return sport_strength;
    }

    public void setSport_strength(Map<String, Integer> sport_strength) {
        this.sport_strength = sport_strength;
    }

    public List<String> getSport_test() {
        return sport_test;
    }

    public void setSport_test(List<String> sport_test) {
        this.sport_test = sport_test;
    }

    /** Takes over the values of other (copies, so later edits of other leave this as it was); null leaves this empty. */
    public void clone(MotionSettingBean other) {
        if (other == null) {
            return;
        }
        total_strength = other.total_strength;
        sport_strength = other.sport_strength == null ? null : new HashMap<>(other.sport_strength);
        sport_test = other.sport_test == null ? null : new ArrayList<>(other.sport_test);
    }

    /** Whether other holds another plan than this one. */
    public boolean isDiff(MotionSettingBean other) {
        if (other == null) {
            return true;
        }
        return total_strength != other.total_strength
                || !same(sport_strength, other.sport_strength)
                || !same(sport_test, other.sport_test);
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
