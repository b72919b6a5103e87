/*
 * Holds one device location fix and fills it from a server JSON message. parseLocation reads the
 * "result" object and a few top-level keys into a new or reused LocationData. It turns the
 * "longitude,latitude" pair into an AMap point, a Baidu point and a GeoPoint, choosing how by the
 * region code and the map type. It then hands the optional "pt_floorInfo" and "pt_active" objects
 * to the nested PtFloorInfo and PtActive parsers. Because an existing object can be passed back
 * in, keys missing from a new message leave some earlier values in place while others are reset.
 */
package com.evdevan.xun.beans;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.welderex.wear.GeoPoint;
import com.evdevan.mapadapter.MapConstant.CoordinateType;
import com.evdevan.xun.utils.LocationUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class LocationData {
    /**
     * Parsed from the string under "type" in "result", so "1" becomes 1.
     */
    private int type;
    private int radius;
    private int user_reloc;
    /**
     * Set from the same "radius" string as radius, so "30" gives radius 30 and accuracy 30.0.
     */
    private float accuracy = (float) 0.0;
    private double latitude;
    private double longitude;
    private String timestamp;
    private PtFloorInfo ptFloorInfo;
    private PtActive ptActive;
    private String city;
    private String road = "";
    private String district = "";
    /**
     * In the 460/461/454/455 branch of parseLocation, "0", "1" and "2" make the raw pair be
     * treated as GCJ-02, BD09 or WGS84 coordinates; parseLocation also falls back to "0" when the
     * key is absent.
     */
    private String mapType = "0";
    private String description;
    private String poi;
    private String mEfids;
    /**
     * AMap point filled by parseLocation; on a fresh object it stays null when the map type
     * matches no case.
     */
    private com.amap.api.maps.model.LatLng latLng;
    private LatLng baidulatLng;
    /**
     * Pairs the raw coordinates with Baidu ones; each region branch of parseLocation builds it
     * differently.
     */
    private GeoPoint xunLatLng;
    private int status = 0;
    private long use_time;
    /**
     * When their keys are missing, parseLocation replaces the floor and indoor defaults with null,
     * while business and bldg keep whatever they held.
     */
    private String floor = "";
    private String business = "";
    private String indoor = "0";
    private String bldg = "";
    private String bdid = "";

    public int getUserReloc() {
        return this.user_reloc;
    }

    public void setUserReloc(int user_reloc) {
        this.user_reloc = user_reloc;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getRoad() {
        return this.road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getDistrict() {
        return this.district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPoi() {
        return this.poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMapType() {
        return this.mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public int getRadius() {
        return this.radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getIndoor() {
        return this.indoor;
    }

    public void setIndoor(String indoor) {
        this.indoor = indoor;
    }

    public String getFloor() {
        return this.floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getBusiness() {
        return this.business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getBldg() {
        return this.bldg;
    }

    public void setBldg(String bldg) {
        this.bldg = bldg;
    }

    public String getBdid() {
        return this.bdid;
    }

    public void setBdid(String bdid) {
        this.bdid = bdid;
    }

    public void setXunLatLng(GeoPoint xunLatLng) {
        this.xunLatLng = xunLatLng;
    }

    public GeoPoint getXunLatLng() {
        return this.xunLatLng;
    }

    public void setLatLng(com.amap.api.maps.model.LatLng latLng) {
        this.latLng = latLng;
    }

    public com.amap.api.maps.model.LatLng getLatLng() {
        return this.latLng;
    }

    public void setBaidulatLng(LatLng baidulatLng) {
        this.baidulatLng = baidulatLng;
    }

    public LatLng getBaidulatLng() {
        return this.baidulatLng;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public long getUse_time() {
        return this.use_time;
    }

    /**
     * Takes an int and widens it to long, so values outside the int range cannot be stored through
     * this setter.
     */
    public void setUse_time(int use_time) {
        this.use_time = (long) use_time;
    }

    public String getmEfids() {
        return this.mEfids;
    }

    public void setmEfids(String mEfids) {
        this.mEfids = mEfids;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public PtFloorInfo getPtFloorInfo() {
        return this.ptFloorInfo;
    }

    public void setPtFloorInfo(PtFloorInfo ptFloorInfo) {
        this.ptFloorInfo = ptFloorInfo;
    }

    public PtActive getPtActive() {
        return this.ptActive;
    }

    public void setPtActive(PtActive ptActive) {
        this.ptActive = ptActive;
    }

    @Override
    public String toString() {
        // Joins nine fields with "#" in a fixed order, longitude first: longitude 113.9 and
        // latitude 22.5 start the text with "113.9#22.5#", and null strings appear as "null".
        return this.longitude + "#" + this.latitude + "#" + this.description + "#" + this.district + "#" + this.timestamp + "#" + this.type + "#" + this.city + "#" + this.accuracy + "#" + this.mapType;
    }

    /**
     * Fills locationData, or a new object when it is null, and returns that same instance on every
     * path, including the early exits. Type, radius and location are read without guards, so a
     * missing or non-numeric value throws out of the method after the fields set before it have
     * already changed.
     */
    public static LocationData parseLocation(Context context, JSONObject jsonObject, LocationData locationData) {
        String province;
        if (locationData == null) {
            locationData = new LocationData();
        }
        // With no "result" object nothing is changed, not even the timestamp.
        JSONObject locationObject = (JSONObject) jsonObject.get("result");
        if (locationObject == null) {
            return locationData;
        }
        // The incoming top-level timestamp is compared with the stored one; a positive result
        // returns the object untouched, so that message does not overwrite the stored fix. On a
        // fresh object the stored timestamp is null, and how that compares is up to TimeUtil.
        if (TimeUtil.compareToDiffForTwoTime((String) jsonObject.get("timestamp"), locationData.getTimestamp()) > 0L) {
            return locationData;
        }
        locationData.setType(Integer.valueOf((String) locationObject.get("type")).intValue());
        try {
            // province serves only as a fallback for an empty city.
            province = locationObject.containsKey("province") ? (String) locationObject.get("province") : null;
        } catch (Exception e) {
            e.printStackTrace();
            province = null;
        }
        // A missing city key gives "". A city of "" is replaced by the province when there is one:
        // city "" with province "X" yields "X". Any other value, including "" with no province, is
        // kept as is.
        String cityName = locationObject.containsKey("city") ? (String) locationObject.get("city") : null;
        if (cityName != null) {
            if (cityName.equals("") && province != null) {
                cityName = province;
            }
        } else {
            cityName = "";
        }
        locationData.setCity(cityName);
        locationData.setDescription((String) locationObject.get("desc"));
        // poi, road, district, business and bldg are written only when present, so a reused object
        // keeps the previous message's values for missing keys.
        if (locationObject.containsKey("poi")) {
            locationData.setPoi((String) locationObject.get("poi"));
        }
        // Integer.valueOf accepts only whole-number text: "30" works, while "30.5" or a missing
        // key throws NumberFormatException.
        locationData.setRadius(Integer.valueOf((String) locationObject.get("radius")).intValue());
        locationData.setAccuracy((float) Integer.valueOf((String) locationObject.get("radius")).intValue());
        if (locationObject.containsKey("road")) {
            locationData.setRoad((String) locationObject.get("road"));
        }
        if (locationObject.containsKey("district")) {
            locationData.setDistrict((String) locationObject.get("district"));
        }
        String mapTypeStr = locationObject.containsKey("mapType") ? (String) locationObject.get("mapType") : null;
        if (mapTypeStr == null) {
            mapTypeStr = "0";
        }
        locationData.setMapType(mapTypeStr);
        int region;
        double longitude;
        double latitude;
        // "location" holds longitude first: "113.9,22.5" gives longitude 113.9 and latitude 22.5.
        // Parts after a second comma are ignored, and fewer than two parts throws
        // ArrayIndexOutOfBoundsException.
        String[] locArray = ((String) locationObject.get("location")).split(",");
        double longitude2 = Double.valueOf(locArray[0]).doubleValue();
        double latitude2 = Double.valueOf(locArray[1]).doubleValue();
        locationData.setLatitude(latitude2);
        locationData.setLongitude(longitude2);
        if (locationObject.containsKey("region")) {
            // region arrives as a JSON number and is cast to Integer; a missing key counts as 460
            // and so takes the first branch.
            region = ((Integer) locationObject.get("region")).intValue();
        } else {
            region = 460;
        }
        // region is a mobile country code; the map type tells the coordinate system of "location"
        if (region == 460 || region == 461 || region == 454 || region == 455) {
            longitude = longitude2;
            latitude = latitude2;
            // For map types other than "0", "1" and "2" no case matches, so all three points keep
            // their previous values, which are null on a fresh object; the same holds for the 466
            // switch.
            switch (locationData.getMapType()) {
                case "0":
                    // The raw pair is used unchanged for the AMap point and tagged GCJ-02 for the
                    // GeoPoint; only the Baidu point is converted.
                    locationData.setLatLng(new com.amap.api.maps.model.LatLng(latitude, longitude));
                    locationData.setBaidulatLng(LocationUtils.convertALatlngToBdLatlng(latitude, longitude));
                    locationData.setXunLatLng(new GeoPoint(context, latitude, longitude, CoordinateType.COORDINATE_GCJ02));
                    break;
                case "1":
                    // The raw pair becomes the Baidu point directly and is converted for AMap.
                    locationData.setBaidulatLng(new LatLng(latitude, longitude));
                    locationData.setLatLng(LocationUtils.convertBdLatlngToALatlng(context, latitude, longitude));
                    locationData.setXunLatLng(new GeoPoint(context, latitude, longitude, CoordinateType.COORDINATE_BD09));
                    break;
                case "2":
                    // Both map points are converted from WGS84, and the GeoPoint gets the raw pair
                    // tagged WGS84.
                    locationData.setLatLng(LocationUtils.convertWgs84LatlngToALatlng(context, latitude, longitude));
                    locationData.setBaidulatLng(LocationUtils.convertWgs84LatlngToBdLatlng(latitude, longitude));
                    locationData.setXunLatLng(new GeoPoint(context, latitude, longitude, CoordinateType.COORDINATE_WGS84));
                    break;
            }
        } else if (region == 466) {
            switch (locationData.getMapType()) {
                case "0":
                    longitude = longitude2;
                    latitude = latitude2;
                    // Here "0" stores the raw pair as the AMap point but treats it as WGS84 for
                    // the Baidu point. The temporary GeoPoint only supplies bdLatitude and
                    // bdLongitude, which are paired with the raw pair in the stored GeoPoint.
                    locationData.setLatLng(new com.amap.api.maps.model.LatLng(latitude2, longitude2));
                    locationData.setBaidulatLng(LocationUtils.convertWgs84LatlngToBdLatlng(latitude, longitude));
                    GeoPoint tmpgeo = new GeoPoint(context, latitude, longitude, CoordinateType.COORDINATE_WGS84);
                    locationData.setXunLatLng(new GeoPoint(latitude, longitude, tmpgeo.bdLatitude, tmpgeo.bdLongitude));
                    break;
                case "1":
                    longitude = longitude2;
                    latitude = latitude2;
                    locationData.setBaidulatLng(new LatLng(latitude, longitude));
                    locationData.setLatLng(LocationUtils.convertBdLatlngToALatlng(context, latitude, longitude));
                    locationData.setXunLatLng(new GeoPoint(context, latitude, longitude, CoordinateType.COORDINATE_BD09));
                    break;
                case "2":
                    longitude = longitude2;
                    latitude = latitude2;
                    locationData.setLatLng(LocationUtils.convertWgs84LatlngToALatlng(context, latitude, longitude));
                    locationData.setBaidulatLng(LocationUtils.convertWgs84LatlngToBdLatlng(latitude, longitude));
                    locationData.setXunLatLng(new GeoPoint(context, latitude, longitude, CoordinateType.COORDINATE_WGS84));
                    break;
            }
        } else {
            longitude = longitude2;
            latitude = latitude2;
            // Every other region stores the raw pair unchanged in all three points, whatever the
            // map type.
            locationData.setLatLng(new com.amap.api.maps.model.LatLng(latitude2, longitude2));
            locationData.setBaidulatLng(new LatLng(latitude2, longitude2));
            locationData.setXunLatLng(new GeoPoint(latitude, longitude, latitude, longitude));
        }
        if (locationObject.containsKey("business")) {
            locationData.setBusiness((String) locationObject.get("business"));
        }
        // Unlike business and bldg, a missing floor or indoor key resets the value to null.
        if (locationObject.containsKey("floor")) {
            locationData.setFloor((String) locationObject.get("floor"));
        } else {
            locationData.setFloor(null);
        }
        if (locationObject.containsKey("indoor")) {
            locationData.setIndoor((String) locationObject.get("indoor"));
        } else {
            locationData.setIndoor(null);
        }
        if (locationObject.containsKey("bldg")) {
            locationData.setBldg((String) locationObject.get("bldg"));
        }
        // efids can be any JSON value; toString keeps it as text, so an array is stored in its
        // JSON form.
        if (jsonObject.containsKey("efids")) {
            locationData.setmEfids(jsonObject.get("efids").toString());
        } else {
            locationData.setmEfids(null);
        }
        if (jsonObject.containsKey("bdid")) {
            locationData.setBdid((String) jsonObject.get("bdid"));
        }
        if (jsonObject.containsKey("status")) {
            // status arrives as a string and is parsed to int; a missing key keeps the previous
            // status.
            locationData.setStatus(Integer.parseInt((String) jsonObject.get("status")));
        }
        // A missing user_reloc is reset to 0; when present it must be a JSON integer or the cast
        // throws.
        if (locationObject.containsKey("user_reloc")) {
            locationData.setUserReloc(((Integer) locationObject.get("user_reloc")).intValue());
        } else {
            locationData.setUserReloc(0);
        }
        // The timestamp is written only after the earlier fields parsed, so the next call compares
        // against this message's time.
        locationData.setTimestamp((String) jsonObject.get("timestamp"));
        // A "pt_floorInfo" key that is present but null keeps the old PtFloorInfo, while a missing
        // key clears it; "pt_active" below follows the same rule.
        if (jsonObject.containsKey("pt_floorInfo")) {
            JSONObject json = (JSONObject) jsonObject.get("pt_floorInfo");
            if (json != null) {
                // The sub-object is turned back into text because the nested parser takes a string
                // and parses it again.
                PtFloorInfo.parsePtFloorInfo(locationData, json.toString());
            }
        } else {
            locationData.setPtFloorInfo((PtFloorInfo) null);
        }
        if (jsonObject.containsKey("pt_active")) {
            JSONObject json2 = (JSONObject) jsonObject.get("pt_active");
            if (json2 != null) {
                PtActive.parsePtActive(locationData, json2.toString());
            }
        } else {
            locationData.setPtActive((PtActive) null);
        }
        return locationData;
    }

    /**
     * Keeps the raw "pt_active" text in value alongside the status and timestamp read from it.
     */
    public static class PtActive {
        public String status;
        public String timestamp;
        public String value;

        /**
         * Reuses the PtActive already on location and creates one only if it is absent, so a key
         * missing from the new text keeps the old status or timestamp. If the text does not parse,
         * an empty PtActive may still be attached and value is left as it was.
         */
        public static void parsePtActive(LocationData location, String ptActiveStr) {
            if (location.getPtActive() == null) {
                location.setPtActive(new PtActive());
            }
            JSONObject json = (JSONObject) JSONValue.parse(ptActiveStr);
            if (json != null) {
                // value is set before the keys are read, so it holds the new text even when a
                // later cast fails and is logged.
                location.getPtActive().value = ptActiveStr;
                try {
                    if (json.containsKey("status")) {
                        location.getPtActive().status = (String) json.get("status");
                    }
                    if (json.containsKey("timestamp")) {
                        location.getPtActive().timestamp = (String) json.get("timestamp");
                    }
                } catch (Exception e) {
                    // A failed cast skips the remaining keys, while fields read before it keep
                    // their new values.
                    LogUtil.e("location:" + ptActiveStr);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps the raw "pt_floorInfo" text in value together with the fields read from it.
     */
    public static class PtFloorInfo {
        public double building_height;
        public String floor;
        public boolean is_show_floor;
        public double origin_building_height;
        public String value;

        /**
         * Follows the same reuse rule as PtActive: an existing PtFloorInfo is updated in place, so
         * keys missing from the new text keep their old values.
         */
        public static void parsePtFloorInfo(LocationData location, String floorInfoStr) {
            if (location.getPtFloorInfo() == null) {
                location.setPtFloorInfo(new PtFloorInfo());
            }
            JSONObject json = (JSONObject) JSONValue.parse(floorInfoStr);
            if (json != null) {
                location.getPtFloorInfo().value = floorInfoStr;
                try {
                    if (json.containsKey("is_show_floor")) {
                        // Only an integer 1 gives true, and any other integer gives false; a
                        // non-integer value fails the cast and is caught below.
                        location.getPtFloorInfo().is_show_floor = ((Integer) json.get("is_show_floor")).intValue() == 1;
                    }
                    if (json.containsKey("building_height")) {
                        // json-smart parses a whole number such as 12 as an integer type, so the
                        // value is read through Number.
                        location.getPtFloorInfo().building_height = ((Number) json.get("building_height")).doubleValue();
                    }
                    if (json.containsKey("origin_building_height")) {
                        location.getPtFloorInfo().origin_building_height = ((Number) json.get("origin_building_height")).doubleValue();
                    }
                    if (json.containsKey("floor")) {
                        location.getPtFloorInfo().floor = (String) json.get("floor");
                    }
                } catch (Exception e) {
                    // An exception stops the remaining keys, and fields already set keep their new
                    // values.
                    LogUtil.e("location:" + floorInfoStr);
                    e.printStackTrace();
                }
            }
        }
    }
}
