/*
 * Part of the watch cloud stand-in (CloudStandIn): the HTTP hosts of the watch-settings screens, served by the same
 * loopback server under their own path prefixes.
 * - /update/ in place of the watch update server (setting bralalor.update.url = <http>/update/check, BralalorApp):
 *   a POST of {Type "update" | "verinfo", EID, DeviceType, VerCur, MachSn} is answered from the firmwares it holds
 *   (addFirmware: {DeviceType, ver, description, content (Base64 of the file), Force}, the last added of a device type
 *   being the newest): "update" -> {description, oldver (= VerCur), ver, downloadUrl, md5, Force} when the newest is
 *   not VerCur, else {} (no update); "verinfo" -> {description} of the firmware that is VerCur, else {}.
 *   GET /update/bin/<DeviceType>/<ver> is that firmware's file.
 * - /appstore/ in place of the watch app store (setting bralalor.appstore.url: ServerUrls.getAppStoreUrl for
 *   AppStoreUtils' plain JSON posts {..., token}, and the base of WatchAppInstallUtils' WAppStoreApi, whose bodies are
 *   Base64(AES-CBC(JSON), the shared key) + the session id). A request without a signed-in session is refused (RC -1).
 *   It holds the store's apps (addStoreApp: the WAppInfoSnapShot keys app_id, name, icon, description, size, version,
 *   version_code, install_num, page, permissions, function ... plus classify (its category), sections (of
 *   recommend, update, weekHot, ad), type (the old store's tab), bannerUrl, download_url, md5), the apps of each
 *   watch (WatchAppBean keys; at first its watch data's "Apps"; setWatchAppState keeps what it is sent, an app new
 *   to the watch waiting to be installed: status 1) and the scores given (sendAppStoreScore). A watch's app use
 *   times are its watch data's "AppUse" [{k: package, v: seconds}]. cloud/recommend (the home's recommended apps
 *   card, setting bralalor.cloudapi.url) answers the recommendation it holds (setRecommend: {configVersion, title,
 *   subtitle, apps [app_id]}) with those store apps as the card reads them (type a string, size in bytes).
 */
package cloud.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

class WatchSettingsHosts {
    private final String httpUrl, aesKey;
    /** The nickname of the account signed in under a session id; null for none. */
    private final Function<String, String> session;
    /** The session id a text ends with; null for none. */
    private final Function<String, String> sidOf;
    /** The watch objects of a watch EID (the group list's). */
    private final Function<String, List<JsonObject>> watches;
    /** The firmwares held, oldest first. */
    private final List<JsonObject> firmwares = new CopyOnWriteArrayList<>();
    /** The store's apps, in the order given. */
    private final List<JsonObject> storeApps = new CopyOnWriteArrayList<>();
    /** Per watch EID: its apps by app_id (WatchAppBean keys). */
    private final Map<String, Map<String, JsonObject>> watchApps = new ConcurrentHashMap<>();
    /** The scores given, newest last: {app_id, nickname, headicon, comment_score, comment_content, version, publish_time, device_name}. */
    private final List<JsonObject> scores = new CopyOnWriteArrayList<>();
    /** The recommended apps card: {configVersion, title, subtitle, apps [app_id]}; null for none. */
    private volatile JsonObject recommend;

    WatchSettingsHosts(String httpUrl, String aesKey, Function<String, String> session, Function<String, String> sidOf,
                       Function<String, List<JsonObject>> watches) {
        this.httpUrl = httpUrl;
        this.aesKey = aesKey;
        this.session = session;
        this.sidOf = sidOf;
        this.watches = watches;
    }

    void addStoreApp(JsonObject app) {
        storeApps.add(app);
    }

    void setRecommend(JsonObject recommend) {
        this.recommend = recommend;
    }

    void addFirmware(JsonObject firmware) {
        firmwares.add(firmware);
    }

    void serveUpdate(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/update/".length());
        if (path.startsWith("bin/")) {
            String[] at = path.substring("bin/".length()).split("/", 2);
            JsonObject fw = at.length == 2 ? firmware(at[0], at[1]) : null;
            send(ex, fw == null ? null : file(fw), "application/octet-stream");
            return;
        }
        JsonObject out = null;
        if (path.equals("check")) {
            JsonObject in = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String type = str(in, "DeviceType"), cur = str(in, "VerCur");
            out = new JsonObject();
            if ("verinfo".equals(str(in, "Type"))) {
                JsonObject fw = firmware(type, cur);
                if (fw != null) out.add("description", fw.get("description"));
            } else {
                JsonObject newest = null;
                for (JsonObject fw : firmwares) if (fw.get("DeviceType").getAsString().equals(type)) newest = fw;
                if (newest != null && !newest.get("ver").getAsString().equals(cur)) {
                    String ver = newest.get("ver").getAsString();
                    out.add("description", newest.get("description"));
                    out.addProperty("oldver", cur);
                    out.addProperty("ver", ver);
                    out.addProperty("downloadUrl", httpUrl + "/update/bin/" + type + "/" + ver);
                    out.addProperty("md5", md5(file(newest)));
                    out.addProperty("Force", newest.has("Force") ? newest.get("Force").getAsInt() : 0);
                }
            }
        }
        send(ex, out == null ? null : out.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }


    // ---- the watch app store ----

    void serveStore(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/appstore/".length());
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject in;
        String sid = null;
        try {
            if (path.startsWith("cloud/") || path.startsWith("app/")) {   // WAppStoreApi: Base64(AES(json)) + session id
                sid = sidOf.apply(text);
                String b64 = sid == null ? text : text.substring(0, text.length() - sid.length());
                in = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8)).getAsJsonObject();
            } else {
                in = JsonParser.parseString(text).getAsJsonObject();
                sid = str(in, "token");
            }
        } catch (Exception e) {
            in = null;
        }
        JsonObject out = new JsonObject();
        String nickname = sid == null ? null : session.apply(sid);
        if (in == null || nickname == null) {
            out.addProperty("RC", -1);
        } else {
            JsonElement pl = store(path, in, nickname);
            if (pl == NOT_SERVED) {
                send(ex, null, null);
                return;
            }
            out.addProperty("RC", pl == null ? -1 : 1);
            if (pl != null) {
                if (path.equals("getAppDurationListByHttps")) out.add("Content", pl);
                else out.add("PL", pl);
                if (path.equals("cloud/sharewall")) out.addProperty("pages", Math.max(1, (scores.size() + 9) / 10));
                if (path.equals("getAppStoreCommentList")) {    // the app's comments in pages of ten (0: none)
                    out.addProperty("pages", (commentsOf(str(in, "app_id")).size() + 9) / 10);
                }
            }
        }
        send(ex, out.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static final JsonElement NOT_SERVED = new JsonObject();

    /** The PL of one store request; null when refused (an unknown app), NOT_SERVED for an unknown path. */
    private JsonElement store(String path, JsonObject in, String nickname) {
        String eid = str(in, "EID");
        Map<String, JsonObject> mine = eid == null ? new LinkedHashMap<>() : appsOf(eid);
        switch (path) {
            case "cloud/banners":
            case "cloud/banners/v2": {
                JsonArray list = new JsonArray();
                for (JsonObject a : storeApps) {
                    if (!a.has("bannerUrl")) continue;
                    JsonObject b = new JsonObject();
                    b.add("app_id", a.get("app_id"));
                    b.add("bannerUrl", a.get("bannerUrl"));
                    JsonObject banner = new JsonObject();
                    banner.addProperty("bannerType", "app");
                    banner.addProperty("toUrl", "");
                    b.add("banner", banner);
                    list.add(b);
                }
                return list;
            }
            case "getAppStoreBanners": {
                JsonArray list = new JsonArray();
                for (JsonObject a : storeApps) if (a.has("bannerUrl")) list.add(forWatch(a, mine));
                return list;
            }
            case "cloud/sharewall": {
                int page = in.has("page") ? Math.max(1, in.get("page").getAsInt()) : 1;
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * 10; i < scores.size() && i < page * 10; i++) {
                    JsonObject c = scores.get(i).deepCopy();
                    JsonObject a = app(str(c, "app_id"));
                    if (a == null) continue;
                    for (String k : new String[]{"name", "icon", "description", "size", "version_code"}) if (a.has(k)) c.add(k, a.get(k));
                    list.add(c);
                }
                return list;
            }
            case "cloud/listclassify": {
                JsonArray list = new JsonArray();
                for (JsonObject a : storeApps) if (String.valueOf(str(a, "classify")).equals(str(in, "classify"))) list.add(forWatch(a, mine));
                return list;
            }
            case "cloud/list": {
                JsonArray sections = new JsonArray();
                for (String type : new String[]{"recommend", "update", "weekHot", "ad"}) {
                    JsonArray list = new JsonArray();
                    for (JsonObject a : storeApps) {
                        if (a.has("sections") && a.getAsJsonArray("sections").contains(new com.google.gson.JsonPrimitive(type))) list.add(forWatch(a, mine));
                    }
                    JsonObject section = new JsonObject();
                    section.addProperty("type", type);
                    section.add("list", list);
                    sections.add(section);
                }
                return sections;
            }
            case "cloud/detail":
            case "getAppDetail": {
                JsonObject a = app(str(in, "app_id"));
                if (a == null) return null;
                JsonObject d = forWatch(a, mine);
                int count = 0;
                float sum = 0;
                for (JsonObject c : scores) {
                    if (!c.get("app_id").getAsString().equals(str(a, "app_id"))) continue;
                    count++;
                    sum += c.get("comment_score").getAsFloat();
                    if (c.get("nickname").getAsString().equals(nickname)) {
                        d.add("user_comment_score", c.get("comment_score"));
                        d.add("user_comment_content", c.get("comment_content"));
                        d.addProperty("comment_flag", 1);
                    }
                }
                d.addProperty("comments", count);
                d.addProperty("comment_score", count == 0 ? 0 : sum / count);
                return d;
            }
            case "cloud/recommend": {
                if (recommend == null) return null;
                JsonObject card = recommend.deepCopy();
                JsonArray list = new JsonArray();
                for (JsonElement id : card.remove("apps").getAsJsonArray()) {
                    JsonObject a = app(id.getAsString());
                    if (a == null) continue;
                    JsonObject item = forWatch(a, mine);
                    item.addProperty("type", str(a, "type"));
                    item.addProperty("size", bytes(str(a, "size")));
                    list.add(item);
                }
                card.add("list", list);
                return card;
            }
            case "cloud/myapplist": {
                JsonObject lists = new JsonObject();
                JsonArray installed = new JsonArray(), waiting = new JsonArray(), updates = new JsonArray();
                for (JsonObject w : mine.values()) {
                    JsonObject a = app(str(w, "app_id"));
                    JsonObject item = a == null ? w.deepCopy() : forWatch(a, mine);
                    int status = item.get("status").getAsInt();
                    (status == 1 ? waiting : status == 2 ? updates : installed).add(item);
                }
                lists.add("installlist", installed);
                lists.add("toinstalllist", waiting);
                lists.add("updatelist", updates);
                return lists;
            }
            case "cloud/myappreddot": {
                int updates = 0;
                for (JsonObject w : mine.values()) {
                    JsonObject a = app(str(w, "app_id"));
                    if (a != null && forWatch(a, mine).get("status").getAsInt() == 2) updates++;
                }
                JsonObject dot = new JsonObject();
                dot.addProperty("hasupdate", updates);
                return dot;
            }
            case "app/rtoslist": {
                JsonObject lists = new JsonObject();
                JsonArray system = new JsonArray(), other = new JsonArray();
                for (JsonObject w : mine.values()) (w.has("type") && w.get("type").getAsInt() == 0 ? system : other).add(w);
                lists.add("systemList", system);
                lists.add("otherList", other);
                return lists;
            }
            case "cloud/query": {
                String key = String.valueOf(str(in, "key"));
                JsonObject found = new JsonObject();
                JsonArray hits = new JsonArray(), others = new JsonArray();
                for (JsonObject a : storeApps) (String.valueOf(str(a, "name")).contains(key) ? hits : others).add(forWatch(a, mine));
                found.add("resultapps", hits);
                found.add("otherapps", others);
                return found;
            }
            case "getPackageAndIconTable": {
                Map<String, JsonObject> table = new LinkedHashMap<>();
                List<JsonObject> all = new ArrayList<>(storeApps);
                for (Map<String, JsonObject> w : watchApps.values()) all.addAll(w.values());
                for (JsonObject a : all) {
                    JsonObject row = new JsonObject();
                    row.add("packagename", a.get("app_id"));
                    row.add("name", a.get("name"));
                    row.add("icon", a.has("icon") ? a.get("icon") : new com.google.gson.JsonPrimitive(""));
                    table.putIfAbsent(str(a, "app_id"), row);
                }
                JsonArray list = new JsonArray();
                table.values().forEach(list::add);
                return list;
            }
            case "getInstalledAppList": {
                JsonArray list = new JsonArray();
                mine.values().forEach(list::add);
                return list;
            }
            case "setWatchAppState": {
                JsonObject sent = in.has("app") ? in.getAsJsonObject("app") : null;
                if (eid == null || sent == null || str(sent, "app_id") == null) return null;
                JsonObject kept = mine.get(str(sent, "app_id"));
                if (kept == null) {
                    kept = sent.deepCopy();
                    kept.addProperty("status", 1);     // new to the watch: it installs it when it next connects
                } else {
                    for (Map.Entry<String, JsonElement> e : sent.entrySet()) kept.add(e.getKey(), e.getValue());
                }
                mine.put(str(sent, "app_id"), kept);
                return new JsonObject();
            }
            case "getAppStoreList": {
                JsonArray list = new JsonArray();
                for (JsonObject a : storeApps) {
                    if (!in.has("type") || !a.has("type") || a.get("type").getAsInt() == in.get("type").getAsInt()) list.add(forWatch(a, mine));
                }
                return list;
            }
            case "getAppStoreCommentList": {
                int page = in.has("page") ? Math.max(1, in.get("page").getAsInt()) : 1;
                List<JsonObject> of = commentsOf(str(in, "app_id"));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * 10; i < of.size() && i < page * 10; i++) list.add(of.get(i));
                return list;
            }
            case "sendAppStoreScore": {
                if (app(str(in, "app_id")) == null || !in.has("score")) return null;
                JsonObject c = new JsonObject();
                c.add("app_id", in.get("app_id"));
                c.addProperty("nickname", nickname);
                c.addProperty("headicon", "");
                c.add("comment_score", in.get("score"));
                c.add("comment_content", in.has("comment") ? in.get("comment") : new com.google.gson.JsonPrimitive(""));
                c.add("version", in.get("version"));
                c.addProperty("publish_time", new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date()));
                c.addProperty("reply_text", "");
                c.add("device_name", in.get("device_type"));
                scores.removeIf(o -> o.get("app_id").equals(c.get("app_id")) && o.get("nickname").getAsString().equals(nickname));
                scores.add(c);
                return new JsonObject();
            }
            case "getAppDurationListByHttps": {
                List<JsonObject> found = eid == null ? List.of() : watches.apply(eid);
                return !found.isEmpty() && found.get(0).has("AppUse") ? found.get(0).get("AppUse") : new JsonArray();
            }
            default:
                return NOT_SERVED;
        }
    }

    /** A size as the store shows it ("2.4 MB", "800 KB") in bytes; 0 when it names none. */
    private static int bytes(String size) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([0-9.]+)\\s*([KM]?)B").matcher(String.valueOf(size));
        return m.find() ? (int) (Float.parseFloat(m.group(1)) * ("M".equals(m.group(2)) ? 1 << 20 : "K".equals(m.group(2)) ? 1 << 10 : 1)) : 0;
    }

    /** The scores given to an app, newest last. */
    private List<JsonObject> commentsOf(String appId) {
        List<JsonObject> of = new ArrayList<>();
        for (JsonObject c : scores) if (c.get("app_id").getAsString().equals(appId)) of.add(c);
        return of;
    }

    private JsonObject app(String appId) {
        for (JsonObject a : storeApps) if (a.get("app_id").getAsString().equals(appId)) return a;
        return null;
    }

    /** The apps of a watch, at first those its watch data names ("Apps"). */
    private Map<String, JsonObject> appsOf(String eid) {
        return watchApps.computeIfAbsent(eid, k -> {
            Map<String, JsonObject> apps = new ConcurrentHashMap<>();
            List<JsonObject> found = watches.apply(k);
            if (!found.isEmpty() && found.get(0).has("Apps")) {
                for (JsonElement a : found.get(0).getAsJsonArray("Apps")) apps.put(str(a.getAsJsonObject(), "app_id"), a.getAsJsonObject().deepCopy());
            }
            return apps;
        });
    }

    /** The apps watch eid holds, as it reports them (80141). */
    JsonArray appsOfWatch(String eid) {
        JsonArray list = new JsonArray();
        appsOf(eid).values().forEach(a -> list.add(a.deepCopy()));
        return list;
    }

    /** A store app with its state on the watch: status 0 not installed, 1 to install, 2 older installed, 3 installed; hidden. */
    private static JsonObject forWatch(JsonObject app, Map<String, JsonObject> mine) {
        JsonObject a = app.deepCopy();
        JsonObject w = mine.get(str(app, "app_id"));
        int status = 0;
        if (w != null) {
            status = w.has("status") ? w.get("status").getAsInt() : 3;
            if (status == 3 && w.has("version_code") && app.has("version_code") && w.get("version_code").getAsInt() < app.get("version_code").getAsInt()) status = 2;
        }
        a.addProperty("status", status);
        a.addProperty("hidden", w != null && w.has("hidden") ? w.get("hidden").getAsInt() : 0);
        return a;
    }

    private byte[] aes(int mode, byte[] data) throws Exception {
        byte[] k = aesKey.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return c.doFinal(data);
    }

    private JsonObject firmware(String type, String ver) {
        for (JsonObject fw : firmwares) {
            if (fw.get("DeviceType").getAsString().equals(type) && fw.get("ver").getAsString().equals(ver)) return fw;
        }
        return null;
    }

    private static byte[] file(JsonObject fw) {
        return fw.has("content") ? Base64.getDecoder().decode(fw.get("content").getAsString()) : new byte[0];
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /** 200 with the body, or 404 without one. */
    private static void send(HttpExchange ex, byte[] body, String contentType) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
