/** Stand-in for the Baidu location SDK's BDLocation (not served by any registry): one location fix and its result type. */
package com.baidu.location;

public class BDLocation {
    /** Result type of a fix taken from the device's own location provider. */
    public static final int TypeGpsLocation = 61;
    /** Result type of a fix taken from the network. */
    public static final int TypeNetWorkLocation = 161;
    /** Result type of an offline fix. */
    public static final int TypeOffLineLocation = 66;
    /** Result type of a cached fix. */
    public static final int TypeCacheLocation = 65;
    /** Result type when no fix could be taken. */
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** City name: needs Baidu's address service, not reachable here. */
    public String getCity() {
        return null;
    }

    /** Address text: needs Baidu's address service, not reachable here. */
    public String getAddress() {
        return null;
    }

    /** Description of the place: needs Baidu's address service, not reachable here. */
    public String getLocationDescribe() {
        return null;
    }
}
