/*
 * Holds the values shown by BaiduMapTestActivity as LiveData and sends the two cloud messages that
 * screen offers: a location request and a find-watch message. requestLocation records each
 * request's SN with its send time and sets locating. onLocationReceived later fills the location
 * fields, turns a matching SN into an elapsed time and clears locating. A send failure reported to
 * the request callback also clears locating.
 */
package com.evdevan.xun.testdemand;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welderex.wear.ToastUtil2;
import com.welderex.wear.CloudCallback;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.LocationData;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.HashMap;

import net.minidev.json.JSONObject;

public class TestMapViewModel extends ViewModel {
    private MutableLiveData<Double> latitude,longitude;
    private MutableLiveData<Boolean> locating;
    private MutableLiveData<String> address;
    private MutableLiveData<Long> time;
    private MutableLiveData<Integer> locationType;
    private MutableLiveData<Double> distance;

    /**
     * Maps the SN of each outstanding location request to its send time in milliseconds; an entry
     * leaves on a matching location or a send failure.
     */
    private HashMap<Integer, Long> pendingRequests;

    public TestMapViewModel() {
        locating = new MutableLiveData<Boolean>();
        longitude = new MutableLiveData<Double>();
        address = new MutableLiveData<String>();
        time = new MutableLiveData<Long>();
        locationType = new MutableLiveData<Integer>();
        distance = new MutableLiveData<Double>();
        latitude = new MutableLiveData<Double>();
        // Only locating gets an initial value; the rest stay null, so the activity's observers
        // skip them until a location arrives.
        locating.setValue(false);
        pendingRequests = new HashMap<>();
    }

    public void sendFindWatchMessage(BralalorApp app, WatchData focusWatch) {
        JSONObject msg = new JSONObject();
        msg.put("sub_action", 158);
        msg.put("Key", Integer.valueOf(1).toString());
        int sn = TimeUtil.generateMsgSN();
        // The SMS field joins the SN, the user's EID, E158 and 1 inside angle brackets; the same
        // SN is passed to sendE2eMessage.
        msg.put("SMS", "<"+sn+","+ app.getCurUser().getEid()+",E158,1>");
        // Waits up to 2*60*1000 = 120000 ms; a result code of 1 shows the success toast, and any
        // other code shows the failure toast.
        app.getNetService().sendE2eMessage(focusWatch.getEid(), sn,msg, 2*60*1000, false, new CloudCallback() {
            @Override
            public void doCallBack(JSONObject msg, JSONObject obj) {
                int rc = CloudBridgeUtil.getCloudMsgRC(obj);
                if (rc == 1) {
                    ToastUtil2.showToast(app.getBaseContext(), "找手表消息发送成功");
                } else {
                    ToastUtil2.showToast(app.getBaseContext(), "找手表消息发送失败");
                }
            }
        });
    }

    public MutableLiveData<String> getAddress() {
        return address;
    }

    public MutableLiveData<Double> getDistance() {
        return distance;
    }

    public MutableLiveData<Boolean> getLocating() {
        return locating;
    }

    public MutableLiveData<Double> getLatitude() {
        return latitude;
    }

    public MutableLiveData<Double> getLongitude() {
        return longitude;
    }

    public MutableLiveData<Long> getTime() {
        return time;
    }

    public MutableLiveData<Integer> getLocationType() {
        return locationType;
    }

    public void requestLocation(BralalorApp app, WatchData wd) {
        MyMsgData myMsg = new MyMsgData();
        myMsg.setCallback(new CloudCallback() {
            @Override
            public void doCallBack(JSONObject msg, JSONObject obj) {
                int rc = CloudBridgeUtil.getCloudMsgRC(obj);
                // Code -200, and any code other than -201 to -204, leaves locating true, so the
                // spinner stops only when a location arrives.
                if (rc != -200) {
                    if (rc == -201 || rc == -202 || rc ==-203 || rc == -204) {
                        ToastUtil2.showToast(app.getBaseContext(),"网络异常，定位消息发送失败");
                        // The SN is read from the original request message so that its pending
                        // entry can be dropped.
                        Integer key = (Integer)msg.get("SN");
                        if (key != null)
                            pendingRequests.remove(key);
                        locating.postValue(false);
                    }
                }
            }
        });
        myMsg.setTimeout(20*1000);
        myMsg.setFinalTimeout(20*1000);
        myMsg.setNeedNetTimeout(true);
        myMsg.setTimeout(20000);

        JSONObject plMsg = new JSONObject();
        int sn = TimeUtil.generateMsgSN();
        plMsg.put("sub_action", 100);

        // Sent as an end-to-end message with code 30011 and sub_action 100, addressed only to the
        // watch EID.
        myMsg.setReqMsg(CloudBridgeUtil.CloudE2eMsgContent(30011,sn, app.getToken(), null, new String[]{wd.getEid()}, plMsg));
        app.getNetService().sendMessage(myMsg);
        // Recorded after sending so the elapsed time can be measured when a location with this SN
        // arrives.
        pendingRequests.put(sn, System.currentTimeMillis());
        locating.postValue(true);
    }

    public void onLocationReceived(LocationData location, int sn) {
        // A null location changes nothing, locating included.
        if (location!= null) {
            latitude.postValue(location.getLatitude());
            longitude.postValue(location.getLongitude());
            address.postValue(location.getDescription());
            locationType.postValue(location.getType());
            // Time is reported only for an SN recorded by requestLocation; for example, a request
            // sent at 1000 ms and answered at 4500 ms shows 3500.
            if (pendingRequests.containsKey(sn)) {
                long now = System.currentTimeMillis();
                long req = pendingRequests.get(sn);
                time.postValue(Math.abs(req - now));
                pendingRequests.remove(sn);
            }
            // Cleared for every non-null location, including cached ones with no pending SN.
            locating.postValue(false);
        }
    }
}
