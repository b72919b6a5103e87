/*
 * Holds the editable settings of a temporary trip for one watch as LiveData, so a screen can
 * observe and change each field and then turn them into a cloud request. resetFromWatch seeds
 * defaults and takes the departure point from the watch's current location. The getters and
 * setters let the UI fill in the rest. sendTripSetting reads every current value into a JSON
 * message with code 56011. Trip state and a wrong-location flag are kept per watch in app storage,
 * under keys that start with the watch EID.
 */
package com.evdevan.xun.tempTrip;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.GeoPoint;
import com.welderex.wear.CloudCallback;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONObject;

public class TempTripSettingModel extends ViewModel {
    /**
     * Starts at 0 in the constructor, so observers see a defined state before loadTripState
     * replaces it from storage.
     */
    private MutableLiveData<Integer> state = new MutableLiveData<>();
    private MutableLiveData<Boolean> alertEnabled;
    private MutableLiveData<Integer> travelMode;
    private MutableLiveData<String> time;
    private MutableLiveData<GeoPoint> departurePoint;
    private MutableLiveData<Integer> departureRadius;
    private MutableLiveData<GeoPoint> destinationPoint;
    private MutableLiveData<Integer> destinationRadius;
    private MutableLiveData<String> destinationAddr;
    /**
     * Holds an ordered list of route point strings, each copied as is into the route_points array
     * when the setting is sent.
     */
    private MutableLiveData<List<String>> routePoints;
    private MutableLiveData<Object> tripInfo;


    public TempTripSettingModel() {
        super();
        state.setValue(0);
        alertEnabled = new MutableLiveData<Boolean>();
        travelMode = new MutableLiveData<Integer>();
        time = new MutableLiveData<String>();
        departurePoint = new MutableLiveData<GeoPoint>();
        departureRadius = new MutableLiveData<Integer>();
        destinationPoint = new MutableLiveData<GeoPoint>();
        destinationRadius = new MutableLiveData<Integer>();
        destinationAddr = new MutableLiveData<String>();
        routePoints = new MutableLiveData<List<String>>();
        // Seeded with an empty list so sendTripSetting can size and copy it even when no route
        // points were added; every other field starts with no value.
        routePoints.setValue(new ArrayList<>());
        tripInfo = new MutableLiveData<>();
    }

    private String formatPoint(GeoPoint point) {
        // Writes longitude before latitude, separated by a comma; for example longitude 116.4 and
        // latitude 39.9 give "116.4,39.9".
        return point.longitude+","+point.latitude;
    }

    public MutableLiveData<String> getTime() {
        return time;
    }

    public MutableLiveData<GeoPoint> getDeparturePoint() {
        return departurePoint;
    }

    public MutableLiveData<Integer> getDepartureRadius() {
        return departureRadius;
    }

    public MutableLiveData<String> getDestinationAddr() {
        return destinationAddr;
    }

    public MutableLiveData<GeoPoint> getDestinationPoint() {
        return destinationPoint;
    }

    public MutableLiveData<Integer> getDestinationRadius() {
        return destinationRadius;
    }

    public MutableLiveData<Boolean> getAlertEnabled() {
        return alertEnabled;
    }

    public MutableLiveData<List<String>> getRoutePoints() {
        return routePoints;
    }

    public MutableLiveData<Integer> getState() {
        return state;
    }

    public MutableLiveData<Integer> getTravelMode() {
        return travelMode;
    }

    public void resetFromWatch(BralalorApp app, WatchData curWatch) {
        // postValue delivers on the main thread later, so a getValue right after this call can
        // still return the previous value.
        alertEnabled.postValue(false);
        travelMode.postValue(2);

        // The departure point is replaced only when the watch has a location with coordinates;
        // otherwise any earlier departure point stays.
        if(curWatch.getCurLocation() != null && curWatch.getCurLocation().getXunLatLng() != null) {
            departurePoint.postValue(curWatch.getCurLocation().getXunLatLng());
        }
    }

    public void collectSettings(BralalorApp app, String eid) {
        // Each key is added only when its field holds a value, so unset fields are left out rather
        // than written as null; the alert flag becomes "1" or "0".
        JSONObject msgContent = new JSONObject();
        if(alertEnabled.getValue()!= null) {
            msgContent.put("deviation_onoff", alertEnabled.getValue()?"1":"0");
        }
        if (travelMode.getValue() != null) {
            msgContent.put("travel_mode", String.valueOf(travelMode.getValue()));
        }
        if (departurePoint.getValue() != null) {
            msgContent.put("departure_point", formatPoint(departurePoint.getValue()));
        }
        if (departureRadius.getValue() != null) {
            msgContent.put("departure_radius", departureRadius.getValue());
        }
        if(destinationPoint.getValue() != null) {
            msgContent.put("destination_point", formatPoint(destinationPoint.getValue()));
        }

        if (destinationRadius.getValue() != null) {
            msgContent.put("destination_radius", destinationRadius.getValue());
        }
        if (destinationAddr.getValue() != null) {
            msgContent.put("destination_addr", destinationAddr.getValue());
        }
    }


    public void sendTripSetting(BralalorApp app, String eid, CloudCallback cb) {
        MyMsgData myMsg = new MyMsgData();
        // The request waits up to 20000 ms, which is 20 seconds.
        myMsg.setTimeout(20000);
        JSONObject msgContent = new JSONObject();
        // Every field except the route list is read without a null check, so each must hold a
        // value before this is called; alertEnabled is also unboxed.
        msgContent.put("travel_mode", String.valueOf(travelMode.getValue()));
        msgContent.put("alert_onoff", alertEnabled.getValue()?"1":"0");
        LogUtil.e("sendTempTripSetting time="+time.getValue());
        msgContent.put("time", time.getValue());
        msgContent.put("departure_point", formatPoint(departurePoint.getValue()));
        msgContent.put("departure_radius", departureRadius.getValue());
        msgContent.put("destination_point", formatPoint(destinationPoint.getValue()));
        msgContent.put("destination_radius", destinationRadius.getValue());
        LogUtil.e("sendTempTripSetting route_points="+routePoints.getValue().size());
        // Copies the route list into a String array of the same size and order; an empty list
        // gives an empty array.
        String[] temp = new String[routePoints.getValue().size()];
        for(int i = 0; i < routePoints.getValue().size(); i++) {
            temp[i] = routePoints.getValue().get(i);
        }
        msgContent.put("route_points", temp);
        msgContent.put("EID", eid);
        myMsg.setCallback(cb);
        // The content is wrapped as a cloud message with code 56011; the callback set above
        // receives the reply.
        myMsg.setReqMsg(app.obtainCloudMsgContent(56011, msgContent));
        // Nothing is sent when the app has no net service.
        if(app.getNetService()!= null) {
            app.getNetService().sendMessage(myMsg);
        }
    }

    /** The trip state kept for the watch: 1 while a started trip runs (set when the start succeeds). */
    public void loadTripState(BralalorApp app, WatchData curWatch) {
        // Reads the stored status under the watch EID followed by "tep_trip_status", and falls
        // back to 0 when nothing is stored.
        state.postValue(app.getIntValue(curWatch.getEid() + "tep_trip_status", 0));
    }

    public void setAlertEnabled(boolean enabled) {
        alertEnabled.postValue(enabled);
    }

    public void markWrongLatLng(BralalorApp app, WatchData curWatch) {
        // Stores 1 under the watch EID followed by "temptrip_wrong_lat_lng".
        app.setValue(curWatch.getEid()+"temptrip_wrong_lat_lng", 1);
    }
}
