/*
 * Plain data holder: an int RC and a PL of type PInfo. PInfo's devices list holds
 * WatchPrivacysInfo entries, each with string fields for versions and document URLs plus one
 * WatchUrlInfo, a url paired with an int val, per feature. No logic beyond accessors and toString.
 */
package com.evdevan.xun.networkv2.beans;

import java.util.ArrayList;

/**
 * Fields are package-private, so classes in this package can read and write them without the
 * accessors.
 */
public class AllPrivacysInfo {
    int RC;
    PInfo PL;



    /**
     * The only constructor stores its int argument in RC; PL stays null until setPL is called.
     */
    public AllPrivacysInfo(int resultCode) {
        this.RC = resultCode;
    }


    /**
     * Returns null if setPL was never called.
     */
    public PInfo getPL() {
        return PL;
    }

    public int getRC() {
        return RC;
    }


    public void setPL(PInfo privacyInfo) {
        this.PL = privacyInfo;
    }

    public void setRC(int resultCode) {
        this.RC = resultCode;
    }



    /**
     * PInfo does not override toString, so PL prints as the default class name and hash rather
     * than its devices.
     */
    @Override
    public String toString() {
        return "AllPrivacysInfo{" +
                "RC=" + RC +
                ", PL=" + PL +
                '}';
    }

    /**
     * Holds the list that the outer object reaches through PL.
     */
    public static class PInfo{
        ArrayList<WatchPrivacysInfo> devices;

        /**
         * Returns the stored list itself, so changes the caller makes show up here; it is null
         * until set.
         */
        public ArrayList<WatchPrivacysInfo> getDevices() {
            return devices;
        }

        public void setDevices(ArrayList<WatchPrivacysInfo> devices) {
            this.devices = devices;
        }
    }
    /**
     * Eight string fields followed by fifteen WatchUrlInfo fields; it has no toString override.
     */
    public static class WatchPrivacysInfo{
        String eid;
        String ver;
        String agreementUrl;
        String privacyUrl;
        String sharingList;
        String collectionList;
        String cpver;
        String childrenprivacy;
        /**
         * Each WatchUrlInfo field from here on stays null unless set, so callers must null-check
         * before reading url or val.
         */
        WatchUrlInfo heartRate;
        WatchUrlInfo heightWeight;
        WatchUrlInfo sport;
        WatchUrlInfo locus;
        WatchUrlInfo mialbum;
        WatchUrlInfo msg;
        WatchUrlInfo wifi;
        WatchUrlInfo appstore;
        WatchUrlInfo map;
        WatchUrlInfo sportGPS;
        WatchUrlInfo aienglish;
        WatchUrlInfo protection;
        WatchUrlInfo callRecord;
        WatchUrlInfo temperature;
        WatchUrlInfo dataUsage;

        public String getAgreementUrl() {
            return agreementUrl;
        }

        public WatchUrlInfo getAienglish() {
            return aienglish;
        }

        public WatchUrlInfo getAppstore() {
            return appstore;
        }

        public WatchUrlInfo getCallRecord() {
            return callRecord;
        }

        public String getChildrenprivacy() {
            return childrenprivacy;
        }

        public String getCollectionList() {
            return collectionList;
        }

        public String getCpver() {
            return cpver;
        }

        public WatchUrlInfo getDataUsage() {
            return dataUsage;
        }

        public String getEid() {
            return eid;
        }

        public WatchUrlInfo getHeartRate() {
            return heartRate;
        }

        public WatchUrlInfo getHeightWeight() {
            return heightWeight;
        }

        public WatchUrlInfo getLocus() {
            return locus;
        }

        public WatchUrlInfo getMap() {
            return map;
        }

        public WatchUrlInfo getMialbum() {
            return mialbum;
        }

        public WatchUrlInfo getMsg() {
            return msg;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public WatchUrlInfo getProtection() {
            return protection;
        }

        public String getSharingList() {
            return sharingList;
        }

        public WatchUrlInfo getSport() {
            return sport;
        }

        public WatchUrlInfo getSportGPS() {
            return sportGPS;
        }

        public WatchUrlInfo getTemperature() {
            return temperature;
        }

        public String getVer() {
            return ver;
        }

        public WatchUrlInfo getWifi() {
            return wifi;
        }

        public void setAgreementUrl(String agreementUrl) {
            this.agreementUrl = agreementUrl;
        }

        public void setAienglish(WatchUrlInfo aienglish) {
            this.aienglish = aienglish;
        }

        public void setAppstore(WatchUrlInfo appstore) {
            this.appstore = appstore;
        }

        public void setCallRecord(WatchUrlInfo callRecord) {
            this.callRecord = callRecord;
        }

        public void setChildrenprivacy(String childrenprivacy) {
            this.childrenprivacy = childrenprivacy;
        }

        public void setCollectionList(String collectionList) {
            this.collectionList = collectionList;
        }

        public void setCpver(String cpver) {
            this.cpver = cpver;
        }

        public void setDataUsage(WatchUrlInfo dataUsage) {
            this.dataUsage = dataUsage;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public void setHeartRate(WatchUrlInfo heartRate) {
            this.heartRate = heartRate;
        }

        public void setHeightWeight(WatchUrlInfo heightWeight) {
            this.heightWeight = heightWeight;
        }

        public void setLocus(WatchUrlInfo locus) {
            this.locus = locus;
        }

        public void setMap(WatchUrlInfo map) {
            this.map = map;
        }

        public void setMialbum(WatchUrlInfo mialbum) {
            this.mialbum = mialbum;
        }

        public void setMsg(WatchUrlInfo msg) {
            this.msg = msg;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public void setProtection(WatchUrlInfo protection) {
            this.protection = protection;
        }

        public void setSharingList(String sharingList) {
            this.sharingList = sharingList;
        }

        public void setSport(WatchUrlInfo sport) {
            this.sport = sport;
        }

        public void setSportGPS(WatchUrlInfo sportGPS) {
            this.sportGPS = sportGPS;
        }

        public void setTemperature(WatchUrlInfo temperature) {
            this.temperature = temperature;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public void setWifi(WatchUrlInfo wifi) {
            this.wifi = wifi;
        }
    }

    /**
     * Pairs a url with an int val; val defaults to 0 and url to null when unset.
     */
    public static class WatchUrlInfo{
        String url;
        int val;

        public String getUrl() {
            return url;
        }

        public int getVal() {
            return val;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Stores the value as given, with no range check.
         */
        public void setVal(int val) {
            this.val = val;
        }
    }
}
