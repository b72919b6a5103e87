/*
 * Builds request messages and sends them to the cloud over the app's net service. Each method
 * creates a MyMsgData, attaches the caller's CloudCallback and fills a minidev JSONObject payload.
 * It then wraps the payload with a numeric command code, either through
 * CloudBridgeUtil.obtainCloudMsgContent with a serial number from TimeUtil.generateMsgSN and the
 * app token, or through BralalorApp.obtainCloudMsgContent. The result is stored as the request and
 * handed to sendNetMsg, except that login and register use sendLoginMsg. Results arrive only
 * through the callback.
 */
package com.welderex.wear;

import android.text.TextUtils;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.MyMsgData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.StrUtil;
import com.evdevan.xun.utils.SystemUtils;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.XimalayaUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 与云服务器交互的公用接口
 *
 */
public abstract class CloudRequests {

    /**
     * 刷新组信息
     */
    public static void queryGroup(BralalorApp bralalorApp, String GID, CloudCallback cloudCallback) {
        MyMsgData data = new MyMsgData();
        data.setCallback(cloudCallback);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("GID", GID);
        // queryGroup and updateNickname send the same command code, 20061, and are told apart by
        // sub_action (220 here, 202 there) and their payloads.
        jsonObject.put("sub_action", 220);
        String json = CloudBridgeUtil.obtainCloudMsgContent(20061, TimeUtil.generateMsgSN(), bralalorApp.getToken(), jsonObject);
        data.setReqMsg(json);
        bralalorApp.getNetService().sendNetMsg(data);
    }

    /**
     * 删除手表里的联系人
     *
     * @param watchEID 手表id
     * @param GID 群id
     * @param userId 要删除的联系人id
     * @param cloudCallback 回调
     */
    public static void deleteContact(BralalorApp bralalorApp, String watchEID, String GID, String userId, CloudCallback cloudCallback) {
        MyMsgData data = new MyMsgData();
        data.setCallback(cloudCallback);
        JSONObject jsonObject = new JSONObject();
        // userId goes under id, scoped by GID and EID; optype is an integer here, whereas
        // updateNickname sends its Type as a string.
        jsonObject.put("GID", GID);
        jsonObject.put("EID", watchEID);
        jsonObject.put("id", userId);
        jsonObject.put("optype", 2);
        jsonObject.put("sub_action", 205);
        String json = CloudBridgeUtil.obtainCloudMsgContent(
                70131, TimeUtil.generateMsgSN(), bralalorApp.getToken(), jsonObject);
        data.setReqMsg(json);
        bralalorApp.getNetService().sendNetMsg(data);
    }

    /**
     * 查询手表信息
     *
     */
    public static void queryDeviceInfo(BralalorApp bralalorApp, String watchEID, CloudCallback cloudCallback) {
        MyMsgData data = new MyMsgData();
        data.setCallback(cloudCallback);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("EID", watchEID);
        String json = CloudBridgeUtil.obtainCloudMsgContent(
                70141, TimeUtil.generateMsgSN(), bralalorApp.getToken(), jsonObject);
        data.setReqMsg(json);
        bralalorApp.getNetService().sendNetMsg(data);
    }

    /**
     * 查询用户个人信息
     */
    public static void queryUserInfo(BralalorApp bralalorApp, CloudCallback cloudCallback) {
        MyMsgData data = new MyMsgData();
        data.setCallback(cloudCallback);
        // Passes a null payload, so the request carries no JSON fields of its own.
        String json = bralalorApp.obtainCloudMsgContent(
                20091, null);
        data.setReqMsg(json);
        bralalorApp.getNetService().sendNetMsg(data);
    }

    /**
     * 查询手表通讯录
     *
     */
    public static void queryPhoneWhiteList(BralalorApp bralalorApp, String watchEID, CloudCallback cloudCallback) {
        MyMsgData data = new MyMsgData();
        data.setCallback(cloudCallback);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("EID", watchEID);
        // The Key names the same phone_white_list map entry that uploadPhoneWhiteList writes
        // through setMapValue.
        jsonObject.put("Key", "phone_white_list");
        String json = CloudBridgeUtil.obtainCloudMsgContent(
                60021, TimeUtil.generateMsgSN(), bralalorApp.getToken(), jsonObject);
        data.setReqMsg(json);
        bralalorApp.getNetService().sendNetMsg(data);
    }

    /**
     * 修改手表联系人昵称
     *
     * @param watchEID 手表id
     * @param GID 群id
     * @param nickname 用户昵称
     * @param cloudCallback 回调
     */
    public static void updateNickname(BralalorApp bralalorApp, String watchEID, String GID, String nickname, CloudCallback cloudCallback) {
        MyMsgData data = new MyMsgData();
        data.setCallback(cloudCallback);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("GID", GID);
        jsonObject.put("EID", watchEID);
        // Type goes out as the string "2", not as a number.
        jsonObject.put("Type", Integer.valueOf(2).toString());
        jsonObject.put("timestamp", TimeUtil.getTimeStampLocal());
        jsonObject.put("NickName", nickname);
        jsonObject.put("sub_action", 202);
        String json = CloudBridgeUtil.obtainCloudMsgContent(
                20061, TimeUtil.generateMsgSN(), bralalorApp.getToken(), jsonObject);
        data.setReqMsg(json);
        bralalorApp.getNetService().sendNetMsg(data);
    }

    /**
     * 登陆
     *
     * @param acount 账号
     * @param password 作为 Uuid 上传
     * @param cloudCallback 回调
     */
    public static void login(BralalorApp bralalorApp, String acount, String password, CloudCallback cloudCallback) {
        // The Password field is not the password argument: it is derived by StrUtil from the
        // account and the app access key, while the password argument is sent as Uuid.
        String xioaoMiPsw = StrUtil.getXioaoMiPsw(acount, bralalorApp.getAccesskey());

        MyMsgData data = new MyMsgData();
        data.setCallback(cloudCallback);
        String region = XimalayaUtil.getMipushRegion(bralalorApp.getApplicationContext());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Name", acount);
        jsonObject.put("Password", xioaoMiPsw);
        jsonObject.put("Uuid", password);
        jsonObject.put("Type", 102);
        // ads carries the device description from SystemUtils, and region carries the push region
        // looked up from the application context.
        jsonObject.put("ads", SystemUtils.getDeviceInfo(bralalorApp.getApplicationContext()));
        jsonObject.put("region", region);
        String json = bralalorApp.obtainCloudMsgContent(
                10011, jsonObject);
        data.setReqMsg(json);
        // Sent through sendLoginMsg rather than sendNetMsg, as register is.
        bralalorApp.getNetService().sendLoginMsg(data);
    }

    /**
     * 注册
     *
     * @param acount 账号
     * @param password 作为 Uuid 上传
     * @param cloudCallback 回调
     */
    public static void register(BralalorApp bralalorApp, String oldAcount, String acount, String password, String nickname, CloudCallback cloudCallback) {
        MyMsgData data = new MyMsgData();
        data.setCallback(cloudCallback);
        JSONObject jsonObject = new JSONObject();
        // Token is the old account, or the nickname when oldAcount is null or empty, since
        // TextUtils.isEmpty covers both cases.
        jsonObject.put("Token", TextUtils.isEmpty(oldAcount) ? nickname : oldAcount);
        jsonObject.put("Name", acount);
        jsonObject.put("Uuid", password);
        jsonObject.put("AccessKey", bralalorApp.getAccesskey());
        jsonObject.put("NickName", nickname);
        jsonObject.put("Alias", nickname);
        // The email is built from the account plus a fixed suffix, so it varies only with the
        // account.
        jsonObject.put("Email", acount + "@b.com");
        String json = bralalorApp.obtainCloudMsgContent(
                10081, jsonObject);
        data.setReqMsg(json);
        bralalorApp.getNetService().sendLoginMsg(data);
    }

    /**
     * 修改个人昵称或头像
     *
     * @param nickname 昵称
     * @param headUrl 头像url
     * @param cloudCallback 回调
     */
    public static void updateProfile(BralalorApp bralalorApp, String nickname, String headUrl, CloudCallback cloudCallback) {
        MyMsgData data = new MyMsgData();
        data.setCallback(cloudCallback);
        JSONObject jsonObject = new JSONObject();
        // Each field is put only when non-empty; with both empty, the request still goes out with
        // an empty object.
        if (!TextUtils.isEmpty(nickname)) {
            jsonObject.put("NickName", nickname);
        }
        if (!TextUtils.isEmpty(headUrl)) {
            jsonObject.put("Head", headUrl);
        }
        String json = bralalorApp.obtainCloudMsgContent(
                10051, jsonObject);
        data.setReqMsg(json);
        bralalorApp.getNetService().sendNetMsg(data);
    }

    /**
     * 上传手表通讯录
     *
     * @param mGid 群id
     * @param alist 通讯录联系人列表
     * @param callback 回调
     */
    public static void uploadPhoneWhiteList(BralalorApp app, String EID,
                                            String mGid, ArrayList<PhoneNumber> alist,
                                            CloudCallback callback) {
        // The array starts empty, so an empty list still sends "[]" as the value; alist itself
        // must not be null.
        JSONArray numbers = new JSONArray();
        if (alist.size() > 0) {
            for (int snum = 0; snum < alist.size(); snum++) {
                JSONObject addNum = new JSONObject();
                addNum.put("number", alist.get(snum).number);
                // sub_number is added only when non-empty, while ring, user_eid, user_gid and name
                // are skipped only when null, so an empty string for those is still sent.
                if(alist.get(snum).subNumber!=null && alist.get(snum).subNumber.length()>0) {
                    addNum.put("sub_number", alist.get(snum).subNumber);
                }
                if(alist.get(snum).ring!=null){
                    addNum.put("ring",alist.get(snum).ring);
                }
                if(alist.get(snum).userEid != null){
                    addNum.put("user_eid",alist.get(snum).userEid);
                }
                if(alist.get(snum).userGid != null){
                    addNum.put("user_gid",alist.get(snum).userGid);
                }
                if(alist.get(snum).nickname != null){
                    addNum.put("name", alist.get(snum).nickname);
                }
                // contact_weight, attri and timeStampId are always written, whatever their values.
                addNum.put("contact_weight", alist.get(snum).weight);
                addNum.put("attri",alist.get(snum).attri);
                addNum.put("timeStampId", alist.get(snum).timeStampId);
                numbers.add(addNum);
            }
        }
        // The array is serialized to a string and stored under the phone_white_list key via
        // setMapValue, which takes the callback directly instead of a MyMsgData.
        app.getNetService().setMapValue(EID, mGid,
                "phone_white_list",
                numbers.toString(), callback);
    }
}
