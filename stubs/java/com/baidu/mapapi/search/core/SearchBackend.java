/**
 * Part of the Baidu map SDK stand-in (not served by any registry): Baidu's servers are not reachable here, so each
 * search is answered on the main thread, from a small table of named places (places.json beside this class, points
 * as GCJ-02 "lng,lat", handed out in BD-09) for place searches and geocoding (route plans: see RoutePlanSearch).
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class SearchBackend {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static List<PoiInfo> places;

    private SearchBackend() {
    }

    public static <R extends SearchResult> R failed(R result) {
        result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        return result;
    }

    public static <R extends SearchResult> R notFound(R result) {
        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        return result;
    }

    public static void post(Runnable answer) {
        MAIN.post(answer);
    }

    /** A fresh copy of every place in the table, its point in BD-09. */
    public static synchronized List<PoiInfo> places() {
        if (places == null) {
            places = new ArrayList<>();
            try (Reader in = new InputStreamReader(SearchBackend.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)) {
                for (JsonElement e : JsonParser.parseReader(in).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    PoiInfo p = new PoiInfo();
                    p.name = o.get("name").getAsString();
                    p.address = o.get("address").getAsString();
                    p.province = o.get("province").getAsString();
                    p.city = o.get("city").getAsString();
                    String[] lngLat = o.get("location").getAsString().split(",");
                    p.location = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
                            .coord(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]))).convert();
                    places.add(p);
                }
            } catch (Exception e) {
                throw new IllegalStateException("places.json", e);
            }
        }
        List<PoiInfo> copy = new ArrayList<>();
        for (PoiInfo p : places) {
            PoiInfo c = new PoiInfo();
            c.name = p.name;
            c.address = p.address;
            c.province = p.province;
            c.city = p.city;
            c.location = p.location;
            copy.add(c);
        }
        return copy;
    }
}
