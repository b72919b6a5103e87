package com.evdevan.xun.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the chinacity.json asset (read with Gson): its name and cities, each city with its
 * districts (zones).
 */
public class ProvityInfo {
    private String name;
    private List<CityInfo> cityList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<CityInfo> getCityList() {
        return cityList != null ? cityList : new ArrayList<CityInfo>();
    }

    public static class CityInfo {
        private String name;
        private List<ZoneInfo> areaList = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<ZoneInfo> getAreaList() {
            return areaList != null ? areaList : new ArrayList<ZoneInfo>();
        }
    }

    public static class ZoneInfo {
        private String name;

        public String getName() {
            return name;
        }
    }
}
