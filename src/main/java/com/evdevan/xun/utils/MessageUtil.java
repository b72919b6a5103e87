package com.evdevan.xun.utils;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Builds and reads the watch cloud's messages: {CID, SN, SID, [TGID], [TEID], PL}; a reply carries
 * CID + 1, the same SN, RC and PL.
 */
public class MessageUtil {

    public static JSONObject createRequest(int cid, int sn, String sid, Object pl) {
        return createRequest(cid, sn, sid, null, null, pl);
    }

    /** tgids: family groups addressed, teids: endpoints (watches, users) addressed; either may be null. */
    public static JSONObject createRequest(int cid, int sn, String sid, String[] tgids, String[] teids, Object pl) {
        JSONObject msg = new JSONObject();
        msg.put("CID", cid);
        msg.put("SN", sn);
        if (sid != null) {
            msg.put("SID", sid);
        }
        if (tgids != null) {
            msg.put("TGID", toArray(tgids));
        }
        if (teids != null) {
            msg.put("TEID", toArray(teids));
        }
        if (pl != null) {
            msg.put("PL", pl);
        }
        return msg;
    }

    public static JSONObject buildMessage(int cid, int sn, String sid, Object pl) {
        return createRequest(cid, sn, sid, pl);
    }

    public static JSONObject buildMessage(int cid, int sn, String sid, String[] tgids, String[] teids, Object pl) {
        return createRequest(cid, sn, sid, tgids, teids, pl);
    }

    public static int getCid(JSONObject msg) {
        Object cid = msg.get("CID");
        return cid instanceof Number ? ((Number) cid).intValue() : 0;
    }

    /** The command id a handler switches on (the message's CID). */
    public static int getSmsn(JSONObject msg) {
        return getCid(msg);
    }

    /** RC of a reply; 0 when the message has none, or there is no message (a reply without PL: NoticeMessageActivity). */
    public static int getRc(JSONObject msg) {
        Object rc = msg == null ? null : msg.get("RC");
        return rc instanceof Number ? ((Number) rc).intValue() : 0;
    }

    /** The payload (PL) of a message, null when it has none or it is not an object. */
    public static JSONObject getPayload(JSONObject msg) {
        Object pl = msg.get("PL");
        return pl instanceof JSONObject ? (JSONObject) pl : null;
    }

    /** The endpoint a message comes from: SEID, else EID, else the payload's EID. */
    public static String getEid(JSONObject msg) {
        if (msg.get("SEID") instanceof String) {
            return (String) msg.get("SEID");
        }
        if (msg.get("EID") instanceof String) {
            return (String) msg.get("EID");
        }
        Object pl = msg.get("PL");
        return pl instanceof JSONObject ? (String) ((JSONObject) pl).get("EID") : null;
    }

    private static JSONArray toArray(String[] values) {
        JSONArray array = new JSONArray();
        for (String v : values) {
            array.add(v);
        }
        return array;
    }

    /** The result code of a reply (its RC; 1 = success). */
    public static int getErrorCode(JSONObject msg) {
        return getRc(msg);
    }

    /** The result code of a reply or of its payload (its RC); 0 when msg is null. */
    public static int getResultCode(JSONObject msg) {
        return msg == null ? 0 : getRc(msg);
    }
}
