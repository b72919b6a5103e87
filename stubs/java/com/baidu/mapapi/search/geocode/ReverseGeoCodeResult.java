/** Stand-in for the Baidu map SDK's ReverseGeoCodeResult (not served by any registry): the address of a point. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private String sematicDescription;
    private int cityCode;
    private final AddressComponent addressDetail = new AddressComponent();
    private LatLng location;

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public int getCityCode() {
        return cityCode;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    void setLocation(LatLng location) {
        this.location = location;
    }

    void setPlace(PoiInfo place) {
        address = place.address;
        sematicDescription = place.name;
        addressDetail.province = place.province;
        addressDetail.city = place.city;
    }

    public static class AddressComponent {
        public String province;
        public String city;
    }
}
