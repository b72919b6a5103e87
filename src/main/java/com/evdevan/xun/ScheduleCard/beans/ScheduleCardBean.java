package com.evdevan.xun.ScheduleCard.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's schedule card as the cloud keeps it (field names are its JSON keys): the school
 * (province, city, district, school, grade, mclass, location), the lesson times and week table
 * (timelist, weeklist), the own class names (customlist), the extra days (others) and optype
 * (1 = changed by the user).
 */
public class ScheduleCardBean {
    private String province;
    private String city;
    private String district;
    private String school;
    private int grade;
    private int mclass;
    private String location;
    private int optype;
    private List<String> timelist = new ArrayList<>();
    private List<String> weeklist = new ArrayList<>();
    private ArrayList<String> customlist = new ArrayList<>();
    private String others;
    private String eid;
    private String gid;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getMclass() {
        return mclass;
    }

    public void setMclass(int mclass) {
        this.mclass = mclass;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setOptype(int optype) {
        this.optype = optype;
    }

    public List<String> getTimelist() {
        return timelist;
    }

    public void setTimelist(List<String> timelist) {
        this.timelist = timelist;
    }

    public List<String> getWeeklist() {
        return weeklist;
    }

    public void setWeeklist(List<String> weeklist) {
        this.weeklist = weeklist;
    }

    public ArrayList<String> getCustomlist() {
        return customlist;
    }

    public void setCustomlist(ArrayList<String> customlist) {
        this.customlist = customlist;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
