package com.evdevan.xun.ScheduleCard.beans;

import java.util.ArrayList;

/**
 * A schedule notice pushed for the watch: the day's courses (each "section,name,..." as one
 * comma-joined string) and the day's weather.
 */
public class ScheduleNoticeBean {
    private ArrayList<String> courses = new ArrayList<>();
    private Weather weather = new Weather();

    public ArrayList<String> getCourses() {
        return courses;
    }

    public Weather getWeather() {
        return weather;
    }

    /** Weather of the notice's day; date as the cloud sends it. */
    public static class Weather {
        private String city = "";
        private String temp = "";
        private String weather = "";
        private String date = "";

        public String getCity() {
            return city;
        }

        public String getTemp() {
            return temp;
        }

        public String getWeather() {
            return weather;
        }

        public String getDate() {
            return date;
        }
    }
}
