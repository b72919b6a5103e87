/*
 * Stand-in for the watch cloud that the app talks to (the real one relays to and commands the watches, so it is
 * not rebuilt). One small server on loopback, holding in memory only what its data file gives it and what it is sent:
 * - websocket ws://127.0.0.1:<port>/svc/pipe in place of ws(s)://<ip>:8080|8443/svc/pipe (NetService through
 *   dx.client): one JSON text frame per message {CID, SN, SID, PL}; a reply has CID + 1, the same SN, RC and PL.
 *   Ping frames (NetService's heartbeat) get pongs from the websocket library.
 * - HTTP http://127.0.0.1:<port + 1> in place of the account server (com.welderex.wear.AccountApi): a POST of
 *   {PT1: RSA(session key), PT2: AES(request)} is answered {CODE: 1, RSP: AES(reply)}. Having no private half of
 *   the app's RSA key, it leaves PT1 aside and shares the AES key with the app through a setting instead.
 * Start: java cloud.standin.CloudStandIn [port] [data file]; tests: CloudStandIn.start(port). See /work/notes/cloud.md.
 */
package cloud.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.NavigableMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CloudStandIn implements AutoCloseable {

    /** One account: what sign-in hands out and what the websocket session logs in with. */
    public static class Account {
        public String phone;
        public String password;
        /** Third-party accounts bound to this one: thuuid -> thtype (1 Xiaomi, 2 WeChat, 3 QQ, 5 Alipay, 7 Apple). */
        public final Map<String, Integer> thirdBindings = new ConcurrentHashMap<>();
        public final String openId, uuid, accessKey, eid;
        public String nickname;
        /** The family groups of this account, each holding one bound watch (PL of 20092). */
        public final JsonArray groups = new JsonArray();

        Account(String phone, String password, String openId, String uuid) {
            this.phone = phone;
            this.password = password;
            this.openId = openId;
            this.uuid = uuid;
            this.accessKey = id("accesskey", phone);
            this.eid = id("eid", phone);
            this.nickname = phone;
        }

        /** Binds a watch: a family group with this account as admin and member. */
        public JsonObject bindWatch(JsonObject watch) {
            if (!watch.has("EID")) watch.addProperty("EID", id("watch", phone + groups.size()));
            JsonObject member = new JsonObject();
            member.addProperty("EID", eid);
            member.addProperty("NickName", nickname);
            member.addProperty("Phone", phone);
            JsonArray members = new JsonArray();
            members.add(member);
            JsonArray watches = new JsonArray();
            watches.add(watch);
            JsonObject group = new JsonObject();
            group.addProperty("GID", id("gid", watch.get("EID").getAsString()));
            group.add("Name", watch.get("Name"));
            group.addProperty("AdminEID", eid);
            group.add("Members", members);
            group.add("Watches", watches);
            groups.add(group);
            return group;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Account> byOpenId = new ConcurrentHashMap<>();
    private final Map<String, Account> bySid = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Settings (map set/get) per watch or account EID. */
    private final Map<String, Map<String, JsonElement>> settings = new ConcurrentHashMap<>();
    /** Messages by key "GP/<eid or gid>/MSG/<time>". */
    private final NavigableMap<String, JsonObject> messages = new ConcurrentSkipListMap<>();
    private JsonArray countries = new JsonArray();
    /** The AES key the app's BralalorApp.getAES_KEY() gives (setting bralalor.aes.key). */
    private final String aesKey;
    private final WebSocketServer ws;
    private final HttpServer http;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    private CloudStandIn(int port) throws Exception {
        aesKey = System.getProperty("bralalor.aes.key", id("aes", String.valueOf(System.nanoTime())).substring(0, 16));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 1), 0);
        http.createContext("/", this::serveHttp);
        http.start();
        ws = new Pipe(new InetSocketAddress("127.0.0.1", port));
        ws.setReuseAddr(true);
        ws.start();
    }

    /** Starts an empty stand-in; port 0 picks free ports. */
    public static CloudStandIn start(int port) throws Exception {
        CloudStandIn cloud = new CloudStandIn(port);
        if (!cloud.started.await(10, TimeUnit.SECONDS) || cloud.failure != null) {
            cloud.http.stop(0);
            throw new IOException("websocket port " + port + " not open", cloud.failure);
        }
        return cloud;
    }

    /** Starts a stand-in holding the accounts of a data file (see stubs/cloud/accounts.json). */
    public static CloudStandIn start(int port, Path dataFile) throws Exception {
        CloudStandIn cloud = start(port);
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = cloud.addAccount(a.get("phone").getAsString(), a.get("password").getAsString());
            if (a.has("nickname")) account.nickname = a.get("nickname").getAsString();
            if (a.has("watches")) for (JsonElement w : a.getAsJsonArray("watches")) account.bindWatch(w.getAsJsonObject());
        }
        if (data.has("countries")) cloud.countries = data.getAsJsonArray("countries");
        return cloud;
    }

    /** Seeds an account to sign in with (phone + password). */
    public Account addAccount(String phone, String password) {
        Account account = new Account(phone, password, id("openid", phone), id("uuid", phone));
        byPhone.put(phone, account);
        byOpenId.put(account.openId, account);
        return account;
    }

    public int port() { return ws.getPort(); }
    public int httpPort() { return http.getAddress().getPort(); }
    public String wsUrl() { return "ws://127.0.0.1:" + port() + "/svc/pipe"; }
    public String httpUrl() { return "http://127.0.0.1:" + httpPort(); }
    /** The last SMS code /scode "sent" to a phone (there is no SMS here; it is also printed). */
    public String smsCode(String phone) { return smsCodes.get(phone); }

    /** The settings that point the app at this stand-in, as -D options. */
    public String settings() {
        return "-Dbralalor.cloud.url=" + wsUrl() + " -Dbralalor.account.server=" + httpUrl()
                + " -Dbralalor.aes.key=" + aesKey;
    }

    /** Sets those settings as system properties of this JVM (tests and the start command run the app here). */
    public CloudStandIn applySettings() {
        System.setProperty("bralalor.cloud.url", wsUrl());
        System.setProperty("bralalor.account.server", httpUrl());
        System.setProperty("bralalor.aes.key", aesKey);
        return this;
    }

    @Override
    public void close() {
        http.stop(0);
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/cloud/accounts.json");
        CloudStandIn cloud = Files.exists(data) ? start(port, data) : start(port);
        String account = System.getProperty("cloud.account"); // phone:password
        if (account != null) cloud.addAccount(account.split(":", 2)[0], account.split(":", 2)[1]);
        System.out.println("cloud stand-in: websocket " + cloud.wsUrl() + ", account HTTP " + cloud.httpUrl()
                + ", " + cloud.byPhone.size() + " account(s)");
        System.out.println("settings: " + cloud.settings());
        Runtime.getRuntime().addShutdownHook(new Thread(cloud::close));
        Thread.currentThread().join();
    }

    // ---- HTTP: the account server ----

    private void serveHttp(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        int status = 200;
        try {
            JsonObject in = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject req = JsonParser.parseString(new String(aes(Cipher.DECRYPT_MODE, aesKey,
                    Base64.getDecoder().decode(in.get("PT2").getAsString())), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject rsp = account(ex.getRequestURI().getPath(), req);
            if (rsp == null) {
                status = 404;
            } else {
                out.addProperty("CODE", 1);
                out.addProperty("RSP", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey,
                        GSON.toJson(rsp).getBytes(StandardCharsets.UTF_8))));
            }
        } catch (Exception e) {
            // PT2 not made with the shared key, or a body that is not the {PT1, PT2} envelope
            log("http " + ex.getRequestURI() + ": " + e);
            out.addProperty("CODE", -1);
        }
        byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** AES-CBC as AccountApi uses it: the key string's bytes are key and IV. */
    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return c.doFinal(data);
    }

    /** Answers one account request in the words LoginBaseActivity / PasswordBaseActivity read; null for an unknown path. */
    private JsonObject account(String path, JsonObject req) {
        log("http " + path + " " + GSON.toJson(req));
        JsonObject rsp = new JsonObject();
        switch (path) {
            case "/appvf": {
                if (!req.has("username")) {           // third-party sign-in: the phone account it is bound to, if any
                    Account bound = byThird(req.has("thuuid") ? req.get("thuuid").getAsString() : "");
                    if (bound == null) rsp.addProperty("result", "notBind");
                    else signedIn(rsp, "ok", bound);
                    return rsp;
                }
                String phone = req.get("username").getAsString();
                Account account = byPhone.get(phone);
                if (req.has("vcode")) {
                    if (!req.get("vcode").getAsString().equals(smsCodes.get(phone))) {
                        rsp.addProperty("result", "codeError");
                        return rsp;
                    }
                    smsCodes.remove(phone);
                    if (account == null) account = addAccount(phone, null);
                    signedIn(rsp, account.password == null ? "pwdNotFound" : "ok", account);
                } else if (account == null) {
                    rsp.addProperty("result", "userNotFound");
                } else if (account.password == null) {
                    signedIn(rsp, "pwdNotFound", account);
                } else if (!account.password.equals(req.get("password").getAsString())) {
                    rsp.addProperty("result", "pwdError");
                } else {
                    signedIn(rsp, "ok", account);
                }
                return rsp;
            }
            case "/scode": {
                String code = String.format("%06d", new SecureRandom().nextInt(1000000));
                smsCodes.put(req.get("phone").getAsString(), code);
                log("sms code for " + req.get("phone").getAsString() + ": " + code);
                rsp.addProperty("result", "1");
                rsp.addProperty("expire", 60);
                return rsp;
            }
            case "/ctcode": {                  // country codes of the data file
                rsp.addProperty("code", 0);
                rsp.add("dataarray", countries);
                return rsp;
            }
            case "/codevf": {                 // a code check before the phone number is changed
                String phone = req.get("username").getAsString();
                boolean ok = req.get("vcode").getAsString().equals(smsCodes.remove(phone));
                rsp.addProperty("result", ok ? "ok" : "codeError");
                return rsp;
            }
            case "/setph": {
                Account account = byOpenId.get(req.get("openid").getAsString());
                String phone = req.get("phone").getAsString();
                if (account == null || !account.accessKey.equals(req.get("accesskey").getAsString())) {
                    rsp.addProperty("result", "error");
                } else if (byPhone.containsKey(phone)) {
                    rsp.addProperty("result", "phoneRepeatError");
                } else {
                    byPhone.remove(account.phone);
                    account.phone = phone;
                    byPhone.put(phone, account);
                    rsp.addProperty("result", "ok");
                }
                return rsp;
            }
            case "/shbind": {                 // the third-party accounts bound to this phone account
                JsonArray list = new JsonArray();
                Account account = byUuid(req.get("uuid").getAsString());
                if (account != null) account.thirdBindings.forEach((thuuid, thtype) -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("thtype", thtype);
                    item.addProperty("thuuid", thuuid);
                    list.add(item);
                });
                rsp.add("bindlist", list);
                return rsp;
            }
            case "/xunbind": {                // 1 bound, 2 bound to another account already
                Account account = byUuid(req.get("xunuuid").getAsString());
                String thuuid = req.get("thuuid").getAsString();
                Account other = byThird(thuuid);
                if (account == null) {
                    rsp.addProperty("bind", 0);
                } else if (other != null && other != account) {
                    rsp.addProperty("bind", 2);
                } else {
                    account.thirdBindings.put(thuuid, req.get("thtype").getAsInt());
                    rsp.addProperty("bind", 1);
                }
                return rsp;
            }
            case "/unbind": {
                Account account = byUuid(req.get("xunuuid").getAsString());
                boolean ok = account != null && account.thirdBindings.remove(req.get("thuuid").getAsString()) != null;
                rsp.addProperty("result", ok ? "ok" : "error");
                return rsp;
            }
            case "/setpwd": {
                Account account = byOpenId.get(req.get("openid").getAsString());
                boolean ok = account != null && account.accessKey.equals(req.get("accesskey").getAsString());
                if (ok) account.password = req.get("pwd").getAsString();
                rsp.addProperty("result", ok ? "ok" : "error");
                return rsp;
            }
            default:
                return null;
        }
    }

    private Account byUuid(String uuid) {
        for (Account a : byOpenId.values()) if (a.uuid.equals(uuid)) return a;
        return null;
    }

    private Account byThird(String thuuid) {
        for (Account a : byOpenId.values()) if (a.thirdBindings.containsKey(thuuid)) return a;
        return null;
    }

    private static void signedIn(JsonObject rsp, String result, Account account) {
        rsp.addProperty("result", result);
        rsp.addProperty("openid", account.openId);
        rsp.addProperty("uuid", account.uuid);
        rsp.addProperty("accesskey", account.accessKey);
        rsp.addProperty("phone", account.phone);
    }

    // ---- websocket: the NetService pipe ----

    private class Pipe extends WebSocketServer {
        Pipe(InetSocketAddress address) { super(address); }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { log("ws open " + handshake.getResourceDescriptor()); }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { log("ws close " + code); }
        @Override public void onStart() { started.countDown(); }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            log("ws error " + ex);
            if (conn == null) {                // the server socket itself: the port could not be opened
                failure = ex;
                started.countDown();
            }
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            log("ws <- " + text);
            JsonObject rsp;
            try {
                rsp = answer(conn, JsonParser.parseString(text).getAsJsonObject());
            } catch (RuntimeException e) {
                log("ws bad frame: " + e);
                return;
            }
            if (rsp == null) return;
            String out = GSON.toJson(rsp);
            log("ws -> " + out);
            conn.send(out);
        }
    }

    private static JsonObject reply(JsonObject req, int rc) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("CID", req.get("CID").getAsInt() + 1);
        if (req.has("SN")) rsp.add("SN", req.get("SN"));
        rsp.addProperty("RC", rc);
        return rsp;
    }

    private static JsonObject pl(JsonObject msg) {
        return msg.has("PL") && msg.get("PL").isJsonObject() ? msg.getAsJsonObject("PL") : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /** Answers one request frame; null when the stand-in has no answer for its CID (the app then times out). */
    private JsonObject answer(WebSocket conn, JsonObject req) {
        int cid = req.get("CID").getAsInt();
        JsonObject pl = pl(req);
        Account me = conn.getAttachment();
        switch (cid) {
            case 10011: {                      // login: Name is the openid (or phone) the sign-in gave, Uuid its uuid
                String name = str(pl, "Name");
                Account account = name == null ? null : byOpenId.getOrDefault(name, byPhone.get(name));
                if (account == null) return reply(req, -103);       // unknown: the app registers (10081) and retries
                if (pl.has("Uuid") && account.uuid != null && !account.uuid.equals(str(pl, "Uuid"))) return reply(req, -200);
                String sid = UUID.randomUUID().toString().replace("-", "");
                bySid.put(sid, account);
                conn.setAttachment(account);
                JsonObject rsp = reply(req, 1);
                rsp.addProperty("SID", sid);
                JsonObject body = new JsonObject();
                body.addProperty("EID", account.eid);
                rsp.add("PL", body);
                return rsp;
            }
            case 70011: {                      // login with the session id of an earlier login
                Account account = bySid.get(str(req, "SID"));
                if (account == null) return reply(req, -14);
                conn.setAttachment(account);
                return reply(req, 1);
            }
            case 10081: {                      // register: Name (openid), Uuid, AccessKey, NickName
                String name = str(pl, "Name");
                if (name == null || byOpenId.containsKey(name)) return reply(req, -1);
                Account account = new Account(name, null, name, str(pl, "Uuid"));
                byOpenId.put(name, account);
                if (pl.has("NickName")) account.nickname = str(pl, "NickName");
                return reply(req, 1);
            }
            default:
                break;
        }
        if (me == null) return reply(req, -14);               // not logged in on this socket
        switch (cid) {
            case 10051: {                      // profile: NickName / Head
                if (pl.has("NickName")) me.nickname = str(pl, "NickName");
                return reply(req, 1);
            }
            case 20091: {                      // the account's groups, each with its bound watch
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", me.groups);
                return rsp;
            }
            case 70021: {                      // server time
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.addProperty("GMT", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
                rsp.add("PL", body);
                return rsp;
            }
            case 60031: {                      // map set: {EID|TEID, key: value ...} or {EID, Key, Value}
                String eid = str(pl, "TEID") != null ? str(pl, "TEID") : str(pl, "EID");
                Map<String, JsonElement> map = settings.computeIfAbsent(eid == null ? me.eid : eid, k -> new ConcurrentHashMap<>());
                if (pl.has("Key") && pl.has("Value")) {
                    map.put(str(pl, "Key"), pl.get("Value"));
                } else {
                    for (Map.Entry<String, JsonElement> e : pl.entrySet()) {
                        if (!e.getKey().matches("EID|TEID|TGID|GID|settype|SMS|sub_action")) map.put(e.getKey(), e.getValue());
                    }
                }
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", pl);
                return rsp;
            }
            case 60021:                        // map get: {EID, Key} -> {Key: value}
            case 60051: {                      // map get of several: {EID, Keys: [...]} -> {key: value ...}
                String eid = str(pl, "EID") != null ? str(pl, "EID") : str(pl, "TEID");
                Map<String, JsonElement> map = settings.getOrDefault(eid == null ? me.eid : eid, Map.of());
                JsonArray keys = pl.has("Keys") ? pl.getAsJsonArray("Keys") : new JsonArray();
                if (pl.has("Key")) keys.add(pl.get("Key"));
                JsonObject body = new JsonObject();
                for (JsonElement k : keys) {
                    if (map.containsKey(k.getAsString())) body.add(k.getAsString(), map.get(k.getAsString()));
                }
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", body);
                return rsp;
            }
            case 30011: {                      // to endpoints (TEID list): relayed to those connected here
                JsonArray to = req.has("TEID") && req.get("TEID").isJsonArray() ? req.getAsJsonArray("TEID") : new JsonArray();
                boolean delivered = false;
                for (JsonElement t : to) {
                    delivered |= push(t.getAsString(), req, me);
                }
                return reply(req, delivered ? 1 : -160);           // -160: watch offline (no watch connects here)
            }
            case 30031: {                      // to a family group (TGID / PL.GID): kept and sent to the group's others
                String gid = str(req, "TGID") != null ? str(req, "TGID") : str(pl, "GID");
                if (gid == null) return reply(req, -1);
                keep(gid, me.eid, pl);
                for (Account other : byOpenId.values()) {
                    if (other != me && inGroup(other, gid)) push(other.eid, req, me);
                }
                return reply(req, 1);
            }
            case 40191: {                      // kept messages between KeyBegin and KeyEnd, newest first, at most Size
                String a = str(pl, "KeyBegin"), b = str(pl, "KeyEnd");
                if (a == null || b == null) return reply(req, -1);
                String lo = a.compareTo(b) < 0 ? a : b, hi = a.compareTo(b) < 0 ? b : a;
                int size = pl.has("Size") ? pl.get("Size").getAsInt() : 200;
                JsonArray list = new JsonArray();
                for (JsonObject m : messages.subMap(lo, true, hi, true).descendingMap().values()) {
                    if (list.size() >= size) break;
                    list.add(m);
                }
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.add("List", list);
                rsp.add("PL", body);
                return rsp;
            }
            default:
                log("no answer for CID " + cid);
                return null;
        }
    }

    private void keep(String to, String from, JsonObject pl) {
        String key = "GP/" + to + "/MSG/" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        while (messages.containsKey(key)) key += "0";
        JsonObject m = pl.deepCopy();
        m.addProperty("EID", from);
        m.addProperty("Key", key);
        messages.put(key, m);
    }

    private static boolean inGroup(Account account, String gid) {
        for (JsonElement g : account.groups) {
            if (gid.equals(str(g.getAsJsonObject(), "GID"))) return true;
        }
        return false;
    }

    /** Sends a request on as a notice (CID + 1, no RC, SEID = sender) to the sockets logged in as eid. */
    private boolean push(String eid, JsonObject req, Account from) {
        boolean sent = false;
        for (WebSocket c : ws.getConnections()) {
            Account a = c.getAttachment();
            if (a != null && a.eid.equals(eid)) {
                JsonObject notice = req.deepCopy();
                notice.addProperty("CID", req.get("CID").getAsInt() + 1);
                notice.remove("SN");
                notice.addProperty("SEID", from.eid);
                c.send(GSON.toJson(notice));
                sent = true;
            }
        }
        return sent;
    }

    private static String id(String kind, String seed) {
        return UUID.nameUUIDFromBytes((kind + ":" + seed).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static void log(String line) {
        System.out.println("[cloud] " + line);
    }
}
