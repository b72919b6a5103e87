/**
 * Part of the AMap search SDK stand-in (no SDK class): AMap's web service is not reachable here, so geocoding and place
 * searches answer from the small table of named places the Baidu search stand-in also answers from
 * (com/baidu/mapapi/search/core/places.json, points as GCJ-02 "lng,lat", AMap's own coordinates).
 */
package com.amap.api.services.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceTable {
    private PlaceTable() {
    }

    /** Every place of the table, made afresh, with the metres from the point as its distance. */
    public static List<PoiItem> around(LatLonPoint from) {
        List<PoiItem> places = new ArrayList<>();
        try (Reader in = new InputStreamReader(PlaceTable.class.getResourceAsStream("/com/baidu/mapapi/search/core/places.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String[] lngLat = o.get("location").getAsString().split(",");
                LatLonPoint at = new LatLonPoint(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
                String name = o.get("name").getAsString();
                PoiItem p = new PoiItem(name, at, name, o.get("address").getAsString());
                p.setProvinceName(o.get("province").getAsString());
                p.setCityName(o.get("city").getAsString());
                if (from != null) {
                    p.setDistance((int) metres(from, at));
                }
                places.add(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException("places.json", e);
        }
        return places;
    }

    private static double metres(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
