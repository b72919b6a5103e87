package com.evdevan.xun.utils;

import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchDownloadBean;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the watch cloud link: one JSON object each, {CID, SN, SID, PL} for a request,
 * TEID (target eids) or TGID (target family) for a message to watches or to a family, and RC, RN,
 * SEID (sender) in what comes back. Also the text form of a watch's contact list.
 */
public class CloudBridgeUtil {

    public static String obtainCloudMsgContent(int cid, int sn, String sid, Object pl) {
        JSONObject msg = new JSONObject();
        msg.put("CID", cid);
        msg.put("SN", sn);
        if (sid != null) {
            msg.put("SID", sid);
        }
        if (pl != null) {
            msg.put("PL", pl);
        }
        return msg.toJSONString();
    }

    /** A map set/get request (60031 and the like): the keys and values travel in PL. */
    public static String CloudMapSetContent(int cid, int sn, String sid, Object pl) {
        return obtainCloudMsgContent(cid, sn, sid, pl);
    }

    /** A message to watches (30011 and the like); version null leaves the client's default. */
    public static String CloudE2eMsgContent(int cid, int sn, String sid, String version, String[] teids, Object pl) {
        JSONObject msg = (JSONObject) JSONValue.parse(obtainCloudMsgContent(cid, sn, sid, pl));
        if (version != null) {
            msg.put("Version", version);
        }
        if (teids != null) {
            JSONArray to = new JSONArray();
            for (String teid : teids) {
                to.add(teid);
            }
            msg.put("TEID", to);
        }
        return msg.toJSONString();
    }

    /** A message to a family (30031): TGID is the family gid. */
    public static String CloudE2gMsgContent(int cid, int sn, String sid, String version, String tgid, Object pl) {
        JSONObject msg = (JSONObject) JSONValue.parse(obtainCloudMsgContent(cid, sn, sid, pl));
        if (version != null) {
            msg.put("Version", version);
        }
        if (tgid != null) {
            msg.put("TGID", tgid);
        }
        return msg.toJSONString();
    }

    private static int intOf(JSONObject msg, String key) {
        Object value = msg == null ? null : msg.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** The result code of a reply (1 ok); 0 when it has none. */
    public static int getCloudMsgRC(JSONObject msg) {
        return intOf(msg, "RC");
    }

    public static int getCloudMsgCID(JSONObject msg) {
        return intOf(msg, "CID");
    }

    public static int getCloudMsgSN(JSONObject msg) {
        return intOf(msg, "SN");
    }

    /** The reason text of a failed reply. */
    public static String getCloudMsgRN(JSONObject msg) {
        return msg == null ? null : (String) msg.get("RN");
    }

    /** The eid of the sender of a message that came in. */
    public static String getCloudMsgSEID(JSONObject msg) {
        return msg == null ? null : (String) msg.get("SEID");
    }

    public static JSONObject getCloudMsgPL(JSONObject msg) {
        Object pl = msg == null ? null : msg.get("PL");
        return pl instanceof JSONObject ? (JSONObject) pl : null;
    }

    public static JSONArray getCloudMsgPLArray(JSONObject msg) {
        Object pl = msg == null ? null : msg.get("PL");
        return pl instanceof JSONArray ? (JSONArray) pl : null;
    }

    /** A contact list as kept under "<watch eid>device_contact": a JSON array, one object per entry. */
    public static String genContactListJsonStr(List<PhoneNumber> contacts) {
        JSONArray array = new JSONArray();
        for (PhoneNumber pn : contacts) {
            JSONObject json = new JSONObject();
            json.put("id", pn.id);
            json.put("number", pn.number);
            json.put("subNumber", pn.subNumber);
            json.put("nickname", pn.nickname);
            json.put("attri", pn.attri);
            json.put("avatar", pn.avatar);
            json.put("userEid", pn.userEid);
            json.put("userGid", pn.userGid);
            json.put("weight", pn.weight);
            json.put("headKey", pn.headKey);
            json.put("contactType", pn.contactType);
            json.put("ring", pn.ring);
            json.put("timeStampId", pn.timeStampId);
            array.add(json);
        }
        return array.toJSONString();
    }

    /** The entries of a contact list text; an empty list when the text is not one. */
    public static ArrayList<PhoneNumber> parseContactListFromJsonStr(String text) {
        ArrayList<PhoneNumber> contacts = new ArrayList<>();
        Object parsed = text == null ? null : JSONValue.parse(text);
        if (!(parsed instanceof JSONArray)) {
            return contacts;
        }
        for (Object o : (JSONArray) parsed) {
            if (!(o instanceof JSONObject)) {
                continue;
            }
            JSONObject json = (JSONObject) o;
            PhoneNumber pn = new PhoneNumber();
            pn.id = (String) json.get("id");
            pn.number = (String) json.get("number");
            pn.subNumber = (String) json.get("subNumber");
            pn.nickname = (String) json.get("nickname");
            pn.attri = intOf(json, "attri");
            pn.avatar = (String) json.get("avatar");
            pn.userEid = (String) json.get("userEid");
            pn.userGid = (String) json.get("userGid");
            pn.weight = intOf(json, "weight");
            pn.headKey = (String) json.get("headKey");
            pn.contactType = intOf(json, "contactType");
            pn.ring = (String) json.get("ring");
            pn.timeStampId = (String) json.get("timeStampId");
            contacts.add(pn);
        }
        return contacts;
    }

    /** One entry of a watch's download list (70172 PL.List). */
    public static WatchDownloadBean getWatchDownloadBean(JSONObject json) {
        WatchDownloadBean bean = new WatchDownloadBean();
        bean.setSn(intOf(json, "sn"));
        bean.setFile((String) json.get("file"));
        bean.setData((String) json.get("data"));
        bean.setSize(intOf(json, "size"));
        bean.setStatus(intOf(json, "status"));
        bean.setType(intOf(json, "type"));
        bean.setUpdateTS((String) json.get("updateTS"));
        bean.setUrl((String) json.get("url"));
        bean.setMd5((String) json.get("md5"));
        return bean;
    }
}
