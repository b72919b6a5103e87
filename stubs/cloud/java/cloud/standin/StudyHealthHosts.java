/*
 * Part of the watch cloud stand-in (CloudStandIn): what the server URL (setting bralalor.server.url, /server) and the
 * other hosts of the study, growth, task and health screens answer, from what the stand-in is given and sent.
 * - querySchoolCourse {province, city, district, school, grade, mclass, location} (ScheduleSchoolSetActivity): the
 *   course table held for that school class (addSchoolCourse) -> {code 0, course {timelist, weeklist}}; none -> {code 1}.
 *   The reply goes back sealed (Base64 of AES-CBC with the session's key), as the app reads it.
 * - behaviour tasks under the API base (/api; CloudApiService, request {eid ...}, reply {code (0 ok), ...}): tasklist -> the
 *   watch's tasks {code, list}; cloudtask -> the cloud's task hall (the data file's hallTasks) {code, list}; taskUpload {eid, taskInfo}
 *   keeps a task (no id: a new one gets its id; optype 2: removed; a name another task of the watch has: code 1 with
 *   that task's name); taskSet {eid, taskId, taskState 3} adds a hall task to the watch's; taskInfo {eid, taskId} -> that
 *   task with code 0 (unknown: code -1); cloudRank {eid, taskId} -> {code, rank [{eid, nickName, num, order}], total,
 *   myRank} over the watches holding that task by times done; statis {eid} -> the watch's statistics from its tasks:
 *   selfAttr / avgAttr ("STR,n" ... reward points x times done; the average over every watch holding tasks),
 *   finishNum (tasks done as often as set), overNum (past their end date, not done), finishRate (%), weekTask
 *   ["yyyyMMdd,times done" of the last 7 days], likeTop / overTop [{id, name}], city / country / friend (its place
 *   among the watches holding tasks), cityName.
 * - homework (the server URL, AES-sealed request + token, and its count also under the API base):
 *   study-wordsv2/work/app/v1/workMsg {eid, lastTime (yyyyMMddHHmmssSSS)} -> {code "0000", msg, data [{time, type}]}: the
 *   watch's homework messages (addHomework: the watch's uploads) since lastTime; .../workMsgCount -> {code "0000", data
 *   {count, time (the newest)}}.
 * - growth records (sealed requests and replies, as querySchoolCourse): growGet {eid, dateTime (yyyy)} on the server URL
 *   -> {code 1, datas [{id, height, weight, timestamp}]}: the watch's records of that year; growUpload {eid, id, height,
 *   weight, timestamp} under the API base keeps a record (one of the same id is replaced) -> {code 1}.
 */
package cloud.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class StudyHealthHosts {
    /** The server paths whose replies go back sealed. */
    static final Set<String> SEALED = Set.of("querySchoolCourse", "growGet", "growUpload");

    /** School classes' course tables: {province, city, district, school, grade, mclass, course {timelist, weeklist}}. */
    private final List<JsonObject> courses = new CopyOnWriteArrayList<>();

    void addSchoolCourse(JsonObject course) {
        courses.add(course);
    }

    JsonObject querySchoolCourse(JsonObject req) {
        JsonObject rsp = new JsonObject();
        for (JsonObject c : courses) {
            boolean same = true;
            for (String k : new String[] {"province", "city", "district", "school", "grade", "mclass"}) {
                same &= c.has(k) && req.has(k) && c.get(k).getAsString().equals(req.get(k).getAsString());
            }
            if (same) {
                rsp.addProperty("code", 0);
                rsp.add("course", c.get("course").deepCopy());
                return rsp;
            }
        }
        rsp.addProperty("code", 1);
        return rsp;
    }

    /** The task hall's tasks (TaskDetailInfo keys; type 1 = a cloud task), by id. */
    private final Map<String, JsonObject> cloudTasks = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Each watch's tasks by id. */
    private final Map<String, Map<String, JsonObject>> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger taskIds = new AtomicInteger();
    private static final String[] ATTRS = {"STR", "INT", "STA", "VIT", "CHR"};

    void addCloudTask(JsonObject task) {
        if (str(task, "id") == null) {
            String id;
            do id = "C" + taskIds.incrementAndGet(); while (cloudTasks.containsKey(id));
            task.addProperty("id", id);
        }
        cloudTasks.put(str(task, "id"), task);
    }

    private Map<String, JsonObject> tasksOf(String eid) {
        return tasks.computeIfAbsent(eid, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** One behaviour-task request (path under the API base); null for a path that is not one. */
    JsonObject task(String path, JsonObject req) {
        String eid = str(req, "eid"), id = str(req, "taskId");
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", 0);
        if (eid == null) {
            rsp.addProperty("code", -1);
            return rsp;
        }
        Map<String, JsonObject> mine = tasksOf(eid);
        switch (path) {
            case "tasklist":
            case "cloudtask": {
                JsonArray list = new JsonArray();
                for (JsonObject t : new ArrayList<>((path.equals("tasklist") ? mine : cloudTasks).values())) list.add(t.deepCopy());
                rsp.add("list", list);
                return rsp;
            }
            case "taskUpload": {
                JsonObject task = req.getAsJsonObject("taskInfo");
                String tid = str(task, "id");
                if (tid != null && task.has("optype") && task.get("optype").getAsInt() == 2) {
                    if (mine.remove(tid) == null) rsp.addProperty("code", -1);
                    return rsp;
                }
                for (JsonObject other : new ArrayList<>(mine.values())) {
                    if (!str(other, "id").equals(tid) && String.valueOf(str(other, "name")).equals(str(task, "name"))) {
                        rsp.addProperty("code", 1);
                        rsp.add("name", other.get("name"));
                        return rsp;
                    }
                }
                if (tid == null || tid.isEmpty()) {
                    tid = "T" + taskIds.incrementAndGet();
                    task.addProperty("id", tid);
                } else if (!mine.containsKey(tid)) {
                    rsp.addProperty("code", -1);
                    return rsp;
                }
                task.remove("code");
                mine.put(tid, task);
                return rsp;
            }
            case "taskSet": {
                JsonObject hall = id == null ? null : cloudTasks.get(id);
                if (hall == null || !req.has("taskState") || req.get("taskState").getAsInt() != 3) {
                    rsp.addProperty("code", -1);
                } else {
                    mine.putIfAbsent(id, hall.deepCopy());
                }
                return rsp;
            }
            case "taskInfo": {
                JsonObject t = id == null ? null : mine.getOrDefault(id, cloudTasks.get(id));
                if (t == null) {
                    rsp.addProperty("code", -1);
                    return rsp;
                }
                JsonObject out = t.deepCopy();
                out.addProperty("code", 0);
                return out;
            }
            case "cloudRank": {
                List<String[]> holders = new ArrayList<>();
                for (Map.Entry<String, Map<String, JsonObject>> w : tasks.entrySet()) {
                    JsonObject t = id == null ? null : w.getValue().get(id);
                    if (t != null) holders.add(new String[] {w.getKey(), String.valueOf(num(t, "finishnum"))});
                }
                holders.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
                JsonArray rank = new JsonArray();
                for (int i = 0; i < holders.size(); i++) {
                    JsonObject r = new JsonObject();
                    r.addProperty("eid", holders.get(i)[0]);
                    r.addProperty("nickName", holders.get(i)[0]);
                    r.addProperty("num", Integer.parseInt(holders.get(i)[1]));
                    r.addProperty("order", i + 1);
                    rank.add(r);
                    if (holders.get(i)[0].equals(eid)) rsp.addProperty("myRank", i + 1);
                }
                rsp.add("rank", rank);
                rsp.addProperty("total", holders.size());
                rsp.addProperty("eid", eid);
                rsp.addProperty("taskId", id);
                return rsp;
            }
            case "statis":
                return statis(eid, rsp);
            default:
                return null;
        }
    }

    private JsonObject statis(String eid, JsonObject rsp) {
        String now = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date());
        int done = 0, over = 0;
        JsonArray likeTop = new JsonArray(), overTop = new JsonArray();
        List<JsonObject> mine = new ArrayList<>(tasksOf(eid).values());
        mine.sort((a, b) -> num(b, "finishnum") - num(a, "finishnum"));
        for (JsonObject t : mine) {
            boolean finished = num(t, "repeatnum") > 0 && num(t, "finishnum") >= num(t, "repeatnum");
            String end = String.valueOf(str(t, "enddate"));
            if (finished) done++;
            else if (end.length() >= 8 && end.compareTo(now) < 0) {
                over++;
                overTop.add(brief(t));
            }
            if (num(t, "finishnum") > 0 && likeTop.size() < 3) likeTop.add(brief(t));
        }
        int[] self = attrs(eid), avg = new int[5];
        List<String> watches = new ArrayList<>(tasks.keySet());
        for (String w : watches) {
            int[] a = attrs(w);
            for (int i = 0; i < 5; i++) avg[i] += a[i] / Math.max(1, watches.size());
        }
        JsonArray selfAttr = new JsonArray(), avgAttr = new JsonArray(), week = new JsonArray();
        for (int i = 0; i < 5; i++) {
            selfAttr.add(ATTRS[i] + "," + self[i]);
            avgAttr.add(ATTRS[i] + "," + avg[i]);
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        for (int d = 6; d >= 0; d--) {
            String date = day.format(new Date(System.currentTimeMillis() - d * 86400000L));
            int times = 0;
            for (JsonObject t : mine) {
                if (t.has("finishdate")) for (JsonElement f : t.getAsJsonArray("finishdate")) if (f.getAsString().startsWith(date)) times++;
            }
            week.add(date + "," + times);
        }
        watches.sort((a, b) -> total(attrs(b)) - total(attrs(a)));
        rsp.add("selfAttr", selfAttr);
        rsp.add("avgAttr", avgAttr);
        rsp.addProperty("finishNum", done);
        rsp.addProperty("overNum", over);
        rsp.addProperty("finishRate", String.valueOf(mine.isEmpty() ? 0 : done * 100 / mine.size()));
        rsp.add("weekTask", week);
        rsp.add("likeTop", likeTop);
        rsp.add("overTop", overTop);
        int place = watches.indexOf(eid) + 1;
        rsp.addProperty("city", place);
        rsp.addProperty("cityName", "");
        rsp.addProperty("country", place);
        rsp.addProperty("friend", place);
        return rsp;
    }

    /** A watch's attribute points: each task's reward attributes ("STR,18") times the times it was done. */
    private int[] attrs(String eid) {
        int[] sum = new int[5];
        for (JsonObject t : new ArrayList<>(tasksOf(eid).values())) {
            JsonObject reward = t.has("reward") && t.get("reward").isJsonObject() ? t.getAsJsonObject("reward") : null;
            if (reward == null || !reward.has("attr") || !reward.get("attr").isJsonArray()) continue;
            for (JsonElement a : reward.getAsJsonArray("attr")) {
                String[] kv = a.getAsString().split(",");
                for (int i = 0; i < 5 && kv.length == 2; i++) {
                    if (ATTRS[i].equals(kv[0])) sum[i] += Integer.parseInt(kv[1].trim()) * num(t, "finishnum");
                }
            }
        }
        return sum;
    }

    private static int total(int[] a) {
        int t = 0;
        for (int v : a) t += v;
        return t;
    }

    private static JsonObject brief(JsonObject t) {
        JsonObject b = new JsonObject();
        b.add("id", t.get("id"));
        b.add("name", t.get("name"));
        return b;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsInt() : 0;
    }

    /** Each watch's growth records {id, height, weight, timestamp (yyyyMMddHHmmss...)}. */
    private final Map<String, List<JsonObject>> growth = new ConcurrentHashMap<>();

    /** growGet / growUpload; null for another path. */
    JsonObject growth(String path, JsonObject req) {
        if (!path.equals("growGet") && !path.equals("growUpload")) return null;
        JsonObject rsp = new JsonObject();
        String eid = str(req, "eid");
        if (eid == null) {
            rsp.addProperty("code", -1);
            return rsp;
        }
        List<JsonObject> records = growth.computeIfAbsent(eid, k -> new CopyOnWriteArrayList<>());
        if (path.equals("growUpload")) {
            JsonObject record = new JsonObject();
            for (String k : new String[] {"id", "height", "weight", "timestamp"}) record.add(k, req.get(k));
            records.removeIf(r -> String.valueOf(str(r, "id")).equals(str(req, "id")));
            records.add(record);
        } else {
            JsonArray datas = new JsonArray();
            for (JsonObject r : records) {
                if (String.valueOf(str(r, "timestamp")).startsWith(String.valueOf(str(req, "dateTime")))) datas.add(r.deepCopy());
            }
            rsp.add("datas", datas);
        }
        rsp.addProperty("code", 1);
        return rsp;
    }

    /** Each watch's homework messages {time (yyyyMMddHHmmssSSS), type (1 picture, 2 video, 3 audio, else dictation)}. */
    private final Map<String, List<JsonObject>> homework = new ConcurrentHashMap<>();

    void addHomework(String eid, JsonObject message) {
        homework.computeIfAbsent(eid, k -> new CopyOnWriteArrayList<>()).add(message);
    }

    /** workMsg / workMsgCount; null for another path. */
    JsonObject homework(String path, JsonObject req) {
        if (!path.equals("study-wordsv2/work/app/v1/workMsg") && !path.equals("study-wordsv2/work/app/v1/workMsgCount")) return null;
        JsonObject rsp = new JsonObject();
        String eid = str(req, "eid"), since = String.valueOf(str(req, "lastTime"));
        if (eid == null) {
            rsp.addProperty("code", "0001");
            rsp.addProperty("msg", "no eid");
            return rsp;
        }
        JsonArray data = new JsonArray();
        String newest = "";
        for (JsonObject m : homework.getOrDefault(eid, List.of())) {
            String time = String.valueOf(str(m, "time"));
            if (time.compareTo(since) < 0) continue;
            data.add(m.deepCopy());
            if (time.compareTo(newest) > 0) newest = time;
        }
        rsp.addProperty("code", "0000");
        rsp.addProperty("msg", "");
        if (path.endsWith("Count")) {
            JsonObject count = new JsonObject();
            count.addProperty("count", data.size());
            count.addProperty("time", newest);
            rsp.add("data", count);
        } else {
            rsp.add("data", data);
        }
        return rsp;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
