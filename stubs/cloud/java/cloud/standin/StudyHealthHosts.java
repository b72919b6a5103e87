/*
 * Part of the watch cloud stand-in (CloudStandIn): what the server URL (setting bralalor.server.url, /server) and the
 * other hosts of the study, growth, task and health screens answer, from what the stand-in is given and sent.
 * - querySchoolCourse {province, city, district, school, grade, mclass, location} (ScheduleSchoolSetActivity): the
 *   course table held for that school class (addSchoolCourse) -> {code 0, course {timelist, weeklist}}; none -> {code 1}.
 *   The reply goes back sealed (Base64 of AES-CBC with the session's key), as the app reads it.
 */
package cloud.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

class StudyHealthHosts {
    /** The server paths whose replies go back sealed. */
    static final Set<String> SEALED = Set.of("querySchoolCourse");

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

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
