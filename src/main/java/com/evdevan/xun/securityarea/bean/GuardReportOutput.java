package com.evdevan.xun.securityarea.bean;

import java.util.List;

/**
 * Reply of the guard report request: code 200 on success, data one report per day.
 * am = the way to school, pm = the way home; state 0 late, 1 on time, 2 early.
 */
public class GuardReportOutput {

    private int code;
    private List<ReportInfo> data;

    public int getCode() {
        return code;
    }

    public List<ReportInfo> getData() {
        return data;
    }

    public static class ReportInfo {
        private String date;
        private String score;
        private Integer amState;
        private Integer pmState;
        private String amArrival;
        private String pmArrival;
        private String amTime;
        private String pmTime;
        private int amCommuting;
        private int pmCommuting;
        private int amDeviation;
        private int pmDeviation;
        private int amInDanger;
        private int pmInDanger;
        private List<StopInfo> amStopList;
        private List<StopInfo> pmStopList;

        public String getDate() {
            return date;
        }

        public String getScore() {
            return score;
        }

        public Integer getAmState() {
            return amState;
        }

        public Integer getPmState() {
            return pmState;
        }

        public String getAmArrival() {
            return amArrival;
        }

        public String getPmArrival() {
            return pmArrival;
        }

        public String getAmTime() {
            return amTime;
        }

        public String getPmTime() {
            return pmTime;
        }

        public int getAmCommuting() {
            return amCommuting;
        }

        public int getPmCommuting() {
            return pmCommuting;
        }

        public int getAmDeviation() {
            return amDeviation;
        }

        public int getPmDeviation() {
            return pmDeviation;
        }

        public int getAmInDanger() {
            return amInDanger;
        }

        public int getPmInDanger() {
            return pmInDanger;
        }

        public List<StopInfo> getAmStopList() {
            return amStopList;
        }

        public List<StopInfo> getPmStopList() {
            return pmStopList;
        }

        /** One stop on the way: where, what, how many times and how many minutes. */
        public static class StopInfo {
            private String place;
            private String desc;
            private int times;
            private int duration;

            public String getPlace() {
                return place;
            }

            public String getDesc() {
                return desc;
            }

            public int getTimes() {
                return times;
            }

            public int getDuration() {
                return duration;
            }
        }
    }
}
