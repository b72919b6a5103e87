package com.evdevan.xun.beans;

/**
 * One watch bound to the current user: its ids, model, firmware, owner profile and the state the
 * screens keep for it while the app runs (wear state, navigation, last locate request).
 */
public class WatchData implements Comparable<WatchData> {
    private String eid;
    private String gid;
    private String watchId;
    private String familyId;
    private String nickname;
    private String headPath;
    private String cellNum;
    private String imei;
    private String imsi;
    private String machSn;
    private String btMac;
    private String qrStr;
    private String deviceType;
    private String brandType;
    private String verCur;
    private String deviceProtocolVersion;
    private String birthday;
    private int sex;
    private double height;
    private double weight;
    private String school;
    private String grade;
    private String sclass;
    private int battery;
    private int simCertiStatus;
    private int locationOnoff = 1;
    private int autoUpdate;
    private int wearStatus = -1;
    private int operationMode;
    private boolean offLine;
    /** The watch's last reported location; null until one arrives. */
    private LocationData curLocation;
    private boolean isWifiConnect;
    private String deviceWifiName = "";
    private boolean safeAreaHidden;
    /** Whether the chat screen hides this watch's SMS credit-query tool row. */
    private boolean toolHidden;
    /** The watch is shut down / locked; no reply of the cloud sets it yet, so it stays false. */
    private boolean locked;

    /** A locate request to this watch is running. */
    public boolean isReqLocation;
    /** The map is navigating to this watch; mNavigationDescription is its text. */
    public boolean isNavigating;
    public String mNavigationDescription;
    /** When the last locate request was sent, in ms. */
    public long lastTargetTime;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getCellNum() {
        return cellNum;
    }

    public void setCellNum(String cellNum) {
        this.cellNum = cellNum;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMachSn() {
        return machSn;
    }

    public void setMachSn(String machSn) {
        this.machSn = machSn;
    }

    public String getBtMac() {
        return btMac;
    }

    public void setBtMac(String btMac) {
        this.btMac = btMac;
    }

    public String getQrStr() {
        return qrStr;
    }

    public void setQrStr(String qrStr) {
        this.qrStr = qrStr;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }

    public String getVerCur() {
        return verCur;
    }

    public void setVerCur(String verCur) {
        this.verCur = verCur;
    }

    public String getDeviceProtocolVersion() {
        return deviceProtocolVersion;
    }

    public void setDeviceProtocolVersion(String deviceProtocolVersion) {
        this.deviceProtocolVersion = deviceProtocolVersion;
    }

    /** The chat protocol version of the watch (sent as "Version" with its messages). */
    public String getVersion() {
        return deviceProtocolVersion;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /** 1 boy, 0 girl. */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getSclass() {
        return sclass;
    }

    public void setSclass(String sclass) {
        this.sclass = sclass;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getSimCertiStatus() {
        return simCertiStatus;
    }

    public void setSimCertiStatus(int simCertiStatus) {
        this.simCertiStatus = simCertiStatus;
    }

    /** 0: the watch has location turned off. */
    public int getLocationOnoff() {
        return locationOnoff;
    }

    public void setLocationOnoff(int locationOnoff) {
        this.locationOnoff = locationOnoff;
    }

    /** 1: firmware updates install on their own. */
    public int getAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(int autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    /** 1 worn, 0 taken off, -1 not known. */
    public int getWearStatus() {
        return wearStatus;
    }

    public void setWearStatus(int wearStatus) {
        this.wearStatus = wearStatus;
    }

    public int getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(int operationMode) {
        this.operationMode = operationMode;
    }

    public boolean isOffLine() {
        return offLine;
    }

    public void setOffLine(boolean offLine) {
        this.offLine = offLine;
    }

    public LocationData getCurLocation() {
        return curLocation;
    }

    public void setCurLocation(LocationData curLocation) {
        this.curLocation = curLocation;
    }

    public boolean getIsWifiConnect() {
        return isWifiConnect;
    }

    public void setIsWifiConnect(boolean isWifiConnect) {
        this.isWifiConnect = isWifiConnect;
    }

    public String getDeviceWifiName() {
        return deviceWifiName;
    }

    public void setDeviceWifiName(String deviceWifiName) {
        this.deviceWifiName = deviceWifiName;
    }

    public boolean isSafeAreaHidden() {
        return safeAreaHidden;
    }

    public void setSafeAreaHidden(boolean safeAreaHidden) {
        this.safeAreaHidden = safeAreaHidden;
    }

    public boolean isToolHidden() {
        return toolHidden;
    }

    /** Whether the watch is shut down / locked (OthersSettingActivity then greys its switches). */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Whether this watch is of model "SW" + model: the type itself or one of its variants
     * ("SW303_A02" is a 303).
     */
    private boolean isModel(String model) {
        return deviceType != null && deviceType.startsWith("SW" + model);
    }

    public boolean isDevice102() {
        return isModel("102");
    }

    public boolean isDevice105() {
        return isModel("105");
    }

    public boolean isDevice206() {
        return isModel("206");
    }

    public boolean isDevice302() {
        return isModel("302");
    }

    public boolean isDevice303() {
        return isModel("303");
    }

    public boolean isDevice303_A02() {
        return "SW303_A02".equals(deviceType);
    }

    public boolean isDevice305() {
        return isModel("305");
    }

    public boolean isDevice306() {
        return isModel("306");
    }

    public boolean isDevice307() {
        return isModel("307");
    }

    public boolean isDevice501() {
        return isModel("501");
    }

    public boolean isDevice502() {
        return isModel("502");
    }

    public boolean isDevice505() {
        return isModel("505");
    }

    public boolean isDevice560() {
        return isModel("560");
    }

    public boolean isDevice660() {
        return isModel("660");
    }

    public boolean isDevice701() {
        return isModel("701");
    }

    public boolean isDevice703() {
        return isModel("703");
    }

    public boolean isDevice705() {
        return isModel("705");
    }

    public boolean isDevice707_A03() {
        return "SW707_A03".equals(deviceType);
    }

    public boolean isDevice710() {
        return isModel("710");
    }

    public boolean isDevice730() {
        return isModel("730");
    }

    public boolean isDevice760() {
        return isModel("760");
    }

    /** Watches sort by eid, so a list keeps one order whatever order the cloud sent. */
    @Override
    public int compareTo(WatchData other) {
        String a = eid == null ? "" : eid;
        String b = other.eid == null ? "" : other.eid;
        return a.compareTo(b);
    }
}
