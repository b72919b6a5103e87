package com.evdevan.xun.beans;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A person of a family (the app's user or another member): ids, name, head, phone, and the custom
 * data kept with the account on the cloud, which holds what this person is called by each watch.
 */
public class UserData {
    private String eid;
    private String uid;
    private String nickname;
    /** The key of the head picture; empty while the person has none (callers read its length). */
    private String headPath = "";
    private String cellNum;
    private String xiaomiId;
    private final CustomData customData = new CustomData();

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getCellNum() {
        return cellNum;
    }

    public void setCellNum(String cellNum) {
        this.cellNum = cellNum;
    }

    public String getXiaomiId() {
        return xiaomiId;
    }

    public void setXiaomiId(String xiaomiId) {
        this.xiaomiId = xiaomiId;
    }

    public CustomData getCustomData() {
        return customData;
    }

    /** What the watch with this eid calls this person ("Dad"), or null when not set. */
    public String getRelation(String watchEid) {
        return customData.relations.get(watchEid);
    }

    public void setRelation(String watchEid, String relation) {
        customData.relations.put(watchEid, relation);
    }

    /**
     * The account's custom data as stored on the cloud: {"relation": {"<watch eid>": "<name>"}}.
     */
    public static class CustomData {
        private final Map<String, String> relations = new HashMap<>();

        public void setFromJsonStr(String json) {
            relations.clear();
            Object parsed = json == null ? null : JSONValue.parse(json);
            if (parsed instanceof JSONObject) {
                Object rel = ((JSONObject) parsed).get("relation");
                if (rel instanceof Map) {
                    for (Object e : ((Map<?, ?>) rel).entrySet()) {
                        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) e;
                        relations.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            }
        }

        public void setFromJson(String json) {
            setFromJsonStr(json);
        }

        public String toJsonStr() {
            JSONObject json = new JSONObject();
            json.put("relation", new JSONObject(relations));
            return json.toJSONString();
        }

        public String toJsonString() {
            return toJsonStr();
        }

        /** Keeps the relations of the given watches only (after a watch was unbound). */
        public void reloadRelation(List<WatchData> watches) {
            Map<String, String> kept = new HashMap<>();
            for (WatchData watch : watches) {
                String relation = relations.get(watch.getEid());
                if (relation != null) {
                    kept.put(watch.getEid(), relation);
                }
            }
            relations.clear();
            relations.putAll(kept);
        }
    }
}
