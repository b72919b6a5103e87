/*
 * Part of the watch cloud stand-in (CloudStandIn): the vendor's service hosts the shop, points, help and Find screens
 * dial, served by the same loopback server under their own path prefixes, from what the stand-in is given and sent.
 * - /shop/ (setting bralalor.shop.url, PayManager; the phone binding's mobile/*.htm stay in CloudStandIn) holds the
 *   orders that partners' apps open (addShopOrder: {appid, appSecret, checkCode, orderCode, goodsId, goodsName,
 *   themeBg, goodsUnitPrice, quantity, goodsType, orderPrice, orderTitle, effectiveRemainingTime, customerId}), each
 *   unpaid (orderStatus 0): nothing pays here, the pay apps being absent. GET sys/queryAllPayType -> {code "0000",
 *   data [{payType 1 (Alipay)}, {payType 2 (WeChat Pay)}]}; POST {appid, appSecret, checkCode, orderCode}
 *   watch/store/queryOrderInfo -> {code "0000", data: the order}, watch/createAppOrder (+ payType) -> {code "0000",
 *   data: the parameters the pay app is started with}; POST {appid, appSecret, orderCode} watch/third/queryOrderStatus
 *   -> {code "0000", orderStatus}. An order it does not hold under those credentials: {code "1001"}.
 * - /points/ (setting bralalor.points.url, XunScoreUtils): bodies Base64(AES-CBC(JSON), the shared key) + session id.
 *   It holds the tasks (addCoinTask: {task_id, icon, task_name, task_desc, coin_num, total_count, [href_url]}) and,
 *   per account, its coins and the tasks it did each day. V2/tasklist {app_eid, devices ...} -> {RC 1, PL [task ...
 *   with task_status 1 when done today]}; totalcoin {app_eid} -> {RC 1, PL {total_coin}}; submitask {app_eid,
 *   task_id, coin_num}: a task not yet done today adds its coins -> {RC 1}, else {RC -1}. No session: {RC -14}.
 * - /miai/ (setting bralalor.miai.url: Xiao AI's question service, MiAIServiceActivity and FaqDataLoader) answers
 *   from the FAQ it holds (addFaq: per group name, topics {name, faq [{query, answer}]}). GET api/v2/ics/faq?group=
 *   <prefix>:<group> -> {children [{name, faq [{query}]}]} (none: []); api/v2/ics/ask?query=... -> {answer {content,
 *   source "faq"}, recomQuestions [{stdQ}: the topic's other questions], feedbackRequest} for a question it holds,
 *   else {answer {content "", source "none"}, recomQuestions []}; api/v2/ics/feedback -> kept, {code 0}.
 * - /find/ (setting bralalor.find.url, MultiFunFragment: the Find tab) GET index.html -> a plain page;
 *   api/v1/notification/comment with the session id as XUN-YUER-TOKEN -> {code 200, data: the account's unread
 *   comment notices} (none are held: 0); another token -> {code 401}.
 * - partner accounts bound to a watch (bindPartner; AliMSBindActivity's bindlist / bindremove under the base URL).
 * - the dial store's show state (app/v1/show under the base URL, SettingFragment): the device types whose store is
 *   open and their red-dot version (addDialStore) -> {code "0000", data {show 1|0, reddotVer}}.
 */
package cloud.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class ServiceHosts {
    private static final Gson GSON = new Gson();
    private final String aesKey;
    /** The session id a text ends with; null for none. */
    private final Function<String, String> sidOf;
    /** The EID of the account signed in under a session id; null for none. */
    private final Function<String, String> eidOf;
    /** The shop's orders by orderCode. */
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    /** The points tasks, in the order given. */
    private final List<JsonObject> coinTasks = new CopyOnWriteArrayList<>();
    /** Per account EID: its coins. */
    private final Map<String, Integer> coins = new ConcurrentHashMap<>();
    /** Per "<account EID>/<task_id>": the day (yyyy-MM-dd) the task was last done. */
    private final Map<String, String> done = new ConcurrentHashMap<>();
    /** The FAQ: per group name, its topics {name, faq [{query, answer}]}. */
    private final Map<String, JsonArray> faq = new LinkedHashMap<>();
    /** What the question service was told about its answers (api/v2/ics/feedback). */
    private final List<String> feedback = new CopyOnWriteArrayList<>();
    /** The device types whose dial store is open, and the version of its news (the red dot). */
    private final Map<String, Integer> dialStores = new ConcurrentHashMap<>();
    /** Per watch EID: the partner accounts bound to it {nickName, openId}. */
    private final Map<String, JsonArray> partners = new ConcurrentHashMap<>();

    ServiceHosts(String aesKey, Function<String, String> sidOf, Function<String, String> eidOf) {
        this.aesKey = aesKey;
        this.sidOf = sidOf;
        this.eidOf = eidOf;
    }

    void addShopOrder(JsonObject order) {
        JsonObject kept = order.deepCopy();
        kept.addProperty("orderStatus", 0);
        orders.put(kept.get("orderCode").getAsString(), kept);
    }

    void addCoinTask(JsonObject task) {
        coinTasks.add(task);
    }

    void addFaq(String group, JsonArray topics) {
        faq.put(group, topics);
    }

    void addDialStore(String deviceType, int reddotVer) {
        dialStores.put(deviceType, reddotVer);
    }

    /** {deviceType, enVal, sid} -> {code "0000", data {show, reddotVer}}. */
    JsonObject appShow(JsonObject req) {
        JsonObject data = new JsonObject();
        Integer ver = dialStores.get(String.valueOf(str(req, "deviceType")));
        data.addProperty("show", ver == null ? 0 : 1);
        data.addProperty("reddotVer", ver == null ? 0 : ver);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", "0000");
        rsp.add("data", data);
        return rsp;
    }

    void bindPartner(String watchEid, String nickName, String openId) {
        JsonObject p = new JsonObject();
        p.addProperty("nickName", nickName);
        p.addProperty("openId", openId);
        partners.computeIfAbsent(watchEid, k -> new JsonArray()).add(p);
    }

    // ---- the shop's orders ----

    /** An order path of the shop (text: the request body read); false for a path it does not serve. */
    boolean serveShop(HttpExchange ex, String path, String text) throws IOException {
        JsonObject out = new JsonObject();
        if (path.equals("sys/queryAllPayType")) {
            JsonArray types = new JsonArray();
            for (int t : new int[] {1, 2}) {
                JsonObject type = new JsonObject();
                type.addProperty("payType", t);
                types.add(type);
            }
            out.addProperty("code", "0000");
            out.add("data", types);
            send(ex, 200, out);
            return true;
        }
        if (!path.equals("watch/store/queryOrderInfo") && !path.equals("watch/createAppOrder")
                && !path.equals("watch/third/queryOrderStatus")) {
            return false;
        }
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        JsonObject order = orders.get(String.valueOf(str(in, "orderCode")));
        boolean own = order != null && str(order, "appid").equals(str(in, "appid")) && str(order, "appSecret").equals(str(in, "appSecret"))
                && (path.equals("watch/third/queryOrderStatus") || str(order, "checkCode").equals(str(in, "checkCode")));
        if (!own) {
            out.addProperty("code", "1001");
        } else if (path.equals("watch/store/queryOrderInfo")) {
            JsonObject data = order.deepCopy();
            for (String secret : new String[] {"appid", "appSecret", "checkCode"}) data.remove(secret);
            out.addProperty("code", "0000");
            out.add("data", data);
        } else if (path.equals("watch/third/queryOrderStatus")) {
            out.addProperty("code", "0000");
            out.add("orderStatus", order.get("orderStatus"));
        } else {
            String pay = payParams(order, in.has("payType") ? in.get("payType").getAsInt() : 0);
            out.addProperty("code", pay == null ? "1002" : "0000");
            if (pay != null) out.addProperty("data", pay);
        }
        send(ex, 200, out);
        return true;
    }

    /** What the pay app is started with for the order: Alipay's order string, WeChat Pay's request; null for another type. */
    private String payParams(JsonObject order, int payType) {
        String nonce = Long.toHexString(new SecureRandom().nextLong());
        if (payType == 1) {
            return "app_id=" + str(order, "appid") + "&method=alipay.trade.app.pay&out_trade_no=" + str(order, "orderCode")
                    + "&total_amount=" + str(order, "orderPrice") + "&subject=" + str(order, "orderTitle") + "&nonce=" + nonce;
        }
        if (payType == 2) {
            return "{appId=" + str(order, "appid") + ",partnerId=" + str(order, "customerId") + ",prepayId=wx" + str(order, "orderCode")
                    + ",packageValue=Sign=WXPay,nonceStr=" + nonce + ",timeStamp=" + System.currentTimeMillis() / 1000
                    + ",sign=" + Integer.toHexString((str(order, "orderCode") + nonce).hashCode()) + "}";
        }
        return null;
    }

    // ---- points ----

    void servePoints(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/points/".length());
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String sid = sidOf.apply(text);
        String eid = sid == null ? null : eidOf.apply(sid);
        JsonObject out = new JsonObject();
        JsonObject in = null;
        try {
            if (eid != null) in = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE,
                    Base64.getDecoder().decode(text.substring(0, text.length() - sid.length()))), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            in = null;
        }
        if (!path.equals("V2/tasklist") && !path.equals("totalcoin") && !path.equals("submitask")) {
            send(ex, 404, null);
            return;
        }
        String today = LocalDate.now().toString();
        if (in == null || !eid.equals(str(in, "app_eid"))) {
            out.addProperty("RC", -14);
        } else if (path.equals("V2/tasklist")) {
            JsonArray list = new JsonArray();
            for (JsonObject task : coinTasks) {
                JsonObject t = task.deepCopy();
                t.addProperty("task_status", today.equals(done.get(eid + "/" + str(task, "task_id"))) ? 1 : 0);
                list.add(t);
            }
            out.addProperty("RC", 1);
            out.add("PL", list);
        } else if (path.equals("totalcoin")) {
            JsonObject pl = new JsonObject();
            pl.addProperty("total_coin", coins.getOrDefault(eid, 0));
            out.addProperty("RC", 1);
            out.add("PL", pl);
        } else {
            String task = str(in, "task_id");
            boolean known = coinTasks.stream().anyMatch(t -> str(t, "task_id").equals(task));
            if (known && !today.equals(done.get(eid + "/" + task))) {
                done.put(eid + "/" + task, today);
                coins.merge(eid, in.get("coin_num").getAsInt(), Integer::sum);
                out.addProperty("RC", 1);
            } else {
                out.addProperty("RC", -1);
            }
        }
        send(ex, 200, out);
    }

    // ---- Xiao AI's question service ----

    void serveMiAi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/miai/".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject out = new JsonObject();
        if (path.equals("api/v2/ics/faq")) {
            String group = q.getOrDefault("group", "");
            JsonArray children = new JsonArray();
            for (JsonElement topic : faq.getOrDefault(group.substring(group.indexOf(':') + 1), new JsonArray())) children.add(topic);
            out.add("children", children);
        } else if (path.equals("api/v2/ics/ask")) {
            String asked = q.getOrDefault("query", "").trim();
            JsonObject answer = new JsonObject();
            JsonArray others = new JsonArray();
            answer.addProperty("content", "");
            answer.addProperty("source", "none");
            found:
            for (JsonArray topics : faq.values()) {
                for (JsonElement t : topics) {
                    JsonArray entries = t.getAsJsonObject().getAsJsonArray("faq");
                    for (JsonElement e : entries) {
                        if (!str(e.getAsJsonObject(), "query").equalsIgnoreCase(asked)) continue;
                        answer.addProperty("content", str(e.getAsJsonObject(), "answer"));
                        answer.addProperty("source", "faq");
                        for (JsonElement o : entries) {
                            if (o == e) continue;
                            JsonObject other = new JsonObject();
                            other.addProperty("stdQ", str(o.getAsJsonObject(), "query"));
                            others.add(other);
                        }
                        break found;
                    }
                }
            }
            out.add("answer", answer);
            out.add("recomQuestions", others);
            out.addProperty("feedbackRequest", asked);
        } else if (path.equals("api/v2/ics/feedback")) {
            feedback.add(GSON.toJson(q));
            out.addProperty("code", 0);
        } else {
            send(ex, 404, null);
            return;
        }
        send(ex, 200, out);
    }

    // ---- the Find tab ----

    void serveFind(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/find/".length());
        if (path.isEmpty() || path.equals("index.html")) {
            byte[] body = "<html><head><title>Find</title></head><body><h1>Find</h1><p>Stories and tips for parents.</p></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } else if (path.equals("api/v1/notification/comment")) {
            String token = ex.getRequestHeaders().getFirst("XUN-YUER-TOKEN");
            JsonObject out = new JsonObject();
            boolean signedIn = token != null && eidOf.apply(token) != null;
            out.addProperty("code", signedIn ? 200 : 401);
            if (signedIn) out.addProperty("data", 0);
            send(ex, 200, out);
        } else {
            send(ex, 404, null);
        }
    }

    // ---- partner accounts (the base URL's bindlist / bindremove, answered by CloudStandIn.api) ----

    /** {EID} -> {list [{nickName, openId}]}. */
    JsonObject bindList(JsonObject req) {
        JsonObject rsp = new JsonObject();
        rsp.add("list", partners.getOrDefault(String.valueOf(str(req, "EID")), new JsonArray()).deepCopy());
        return rsp;
    }

    /** {EID, openId} -> dropped; {msg "ok"}, or {msg "none"} for an account not bound to the watch. */
    JsonObject bindRemove(JsonObject req) {
        JsonArray list = partners.getOrDefault(String.valueOf(str(req, "EID")), new JsonArray());
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (str(list.get(i).getAsJsonObject(), "openId").equals(str(req, "openId"))) {
                list.remove(i);
                removed = true;
            }
        }
        JsonObject rsp = new JsonObject();
        rsp.addProperty("msg", removed ? "ok" : "none");
        return rsp;
    }

    /** The partner accounts bound to a watch now. */
    JsonArray partners(String watchEid) {
        return partners.getOrDefault(watchEid, new JsonArray()).deepCopy();
    }

    // ----

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) out.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private byte[] aes(int mode, byte[] data) throws Exception {
        byte[] k = aesKey.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return c.doFinal(data);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static void send(HttpExchange ex, int status, JsonObject out) throws IOException {
        byte[] body = out == null ? new byte[0] : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
