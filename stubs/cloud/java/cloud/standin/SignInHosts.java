/*
 * Part of the watch cloud stand-in (CloudStandIn): in place of the third-party sign-in services and the Xiaomi cloud
 * gallery, served by the same loopback server. Each provider signs in as its one user of the data file's "thirdUsers"
 * ({provider "wechat"|"qq"|"xiaomi"|"alipay", openid, unionid (WeChat), userId (Xiaomi, Alipay), nickname, avatar,
 * boundTo (the phone of the account it is bound to)});
 * a code is given out by the provider's SDK stand-in asking for it (as the provider's app does) and taken once; a
 * token it gave out answers for that user, and the cloud asks it whose a token or id is (user). What it was not given
 * out is refused as the provider refuses it.
 * - WeChat (setting bralalor.wechat.url = <http>/wechat): GET connect/oauth2/authorize {appid, scope, state} -> {code}
 *   (the SDK stand-in's sendReq); sns/oauth2/access_token {code} -> {access_token, expires_in, refresh_token, openid,
 *   scope, unionid}, another code {errcode 40029}; sns/userinfo {access_token, openid} -> {openid, nickname,
 *   headimgurl, unionid}, another token {errcode 40014}.
 * - QQ (bralalor.qq.url = <http>/qq, read by the QQ SDK stand-in): GET oauth2.0/authorize {client_id, scope} ->
 *   {ret 0, openid, access_token, pay_token, expires_in}.
 * - Xiaomi (bralalor.xiaomi.url = <http>/xiaomi, read by the Xiaomi OAuth stand-in): GET oauth2/authorize
 *   {client_id, response_type token|code} -> {access_token, mac_key, mac_algorithm, expires_in} or {code} (a code the
 *   cloud exchanges when a netdisk is bound with it: xiaomiToken); open API user/openidV2, user/profile, user/phone
 *   {clientId, token} -> {result "ok", code 0, data {openId} | {userId, miliaoNick, miliaoIcon} | {phone}} (no data when
 *   the user holds no phone), another token {result "error", code 96008}.
 * - Alipay (bralalor.alipay.url = <http>/alipay): the signing key keyget hands out (keyget: the app's session key
 *   sealed with the public half of the stand-in's key, setting bralalor.alipay.key); GET authorize <auth info>&sign ->
 *   {resultStatus 9000, result "success=true&result_code=200&auth_code=..&alipay_open_id=..&user_id=.."} for auth info
 *   signed with that key, else {resultStatus 4000}; gateway.do method alipay.system.oauth.token {code} ->
 *   {alipay_system_oauth_token_response {access_token, user_id}}, alipay.user.info.share {auth_token} ->
 *   {alipay_user_info_share_response {code "10000", user_id, nick_name, avatar}}; an unsigned request, another code or
 *   token {error_response {code 40002, sub_code isv.code-invalid}}.
 * - Xiaomi cloud gallery (bralalor.gallery.url = <http>/gallery): mic/open/pdc/gallery/<userId>/full/album -> {code 0,
 *   data {albums [{albumId, name}]}}; .../full {albumId, syncTag (the place to go on from), limit} -> {code 0, data
 *   {content [{id, type, fileName, dateTaken}], syncTag, syncExtraInfo, lastPage}}, newest first; .../detail ->
 *   {code 0, data {vipLevel, totalQuota, used}}; .../full/download {id} -> {code 0, data {url}}; file/<id> -> its bytes.
 *   A user id it does not hold: {code 401}.
 */
package cloud.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SignInHosts {
    private final String url;
    /** The one user of each provider. */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Codes given out and not yet taken, and tokens given out: each to its user. */
    private final Map<String, JsonObject> codes = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>();
    /** The Xiaomi gallery's files, per user id: {id, type, fileName, dateTaken, album} and their bytes. */
    private final Map<String, List<JsonObject>> gallery = new ConcurrentHashMap<>();
    private final Map<Long, byte[]> galleryBytes = new ConcurrentHashMap<>();
    /** Alipay: the key pair whose public half seals the app's session key, and the signing key keyget hands out. */
    private final KeyPair sealing, signing;

    SignInHosts(String url) throws Exception {
        this.url = url;
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(1024);
        sealing = rsa.generateKeyPair();
        signing = rsa.generateKeyPair();
    }

    void addUser(JsonObject user) { users.put(user.get("provider").getAsString(), user); }

    /** The user of a token given out, or the user holding that id (openid, unionid, userId); null for another value. */
    JsonObject user(String value) {
        if (value == null) return null;
        for (JsonObject u : users.values()) if (ids(u).contains(value)) return u;
        return tokens.get(value);
    }

    /** A user's ids, the one a binding is kept under first: unionid (WeChat), else openid; then userId, and QQ's / Alipay's "qq@" / "alipay@" + openid. */
    static List<String> ids(JsonObject user) {
        List<String> ids = new ArrayList<>();
        for (String key : new String[] {"unionid", "openid", "userId"}) if (str(user, key) != null) ids.add(str(user, key));
        if (List.of("qq", "alipay").contains(str(user, "provider"))) ids.add(str(user, "provider") + "@" + str(user, "openid"));    // the app's login id
        return ids;
    }

    /** The public half of the sealing key (setting bralalor.alipay.key). */
    String alipayKey() { return Base64.getEncoder().encodeToString(sealing.getPublic().getEncoded()); }

    void addGalleryFile(String userId, String album, String fileName, String type, long dateTaken, byte[] content) {
        JsonObject f = new JsonObject();
        long id = galleryBytes.size() + 5000L;
        f.addProperty("id", id);
        f.addProperty("type", type);
        f.addProperty("fileName", fileName);
        f.addProperty("dateTaken", dateTaken);
        f.addProperty("album", album);
        gallery.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(f);
        galleryBytes.put(id, content);
    }

    /** The Xiaomi token of a code the Xiaomi sign-in gave out (a netdisk bound with it), or null. */
    JsonObject xiaomiToken(String code) {
        JsonObject user = code == null ? null : codes.remove(code);
        return user == null || !"xiaomi".equals(str(user, "provider")) ? null : xiaomiToken(user);
    }

    private JsonObject xiaomiToken(JsonObject user) {
        JsonObject t = new JsonObject();
        t.addProperty("access_token", give(tokens, user));
        t.addProperty("mac_key", UUID.randomUUID().toString().replace("-", ""));
        t.addProperty("mac_algorithm", "HmacSha1");
        t.addProperty("expires_in", 7776000);
        return t;
    }

    /**
     * keyget {PT1 Base64(RSA(session key)), PT2 Base64(AES-CBC(json, session key))} -> {CODE "1", RSP
     * Base64(AES-CBC({key: the signing key, PKCS8 Base64}, session key))}; a PT1 not sealed with the setting's key: {CODE -1}.
     */
    JsonObject keyget(JsonObject req) {
        JsonObject rsp = new JsonObject();
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, sealing.getPrivate());
            String session = new String(rsa.doFinal(Base64.getDecoder().decode(str(req, "PT1"))), StandardCharsets.UTF_8);
            aes(Cipher.DECRYPT_MODE, session, Base64.getDecoder().decode(str(req, "PT2")));
            JsonObject key = new JsonObject();
            key.addProperty("key", Base64.getEncoder().encodeToString(signing.getPrivate().getEncoded()));
            rsp.addProperty("CODE", "1");
            rsp.addProperty("RSP", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, session,
                    new Gson().toJson(key).getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            rsp.addProperty("CODE", -1);
        }
        return rsp;
    }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        System.out.println("[cloud] sign-in " + path + " " + q.keySet());
        if (path.startsWith("/gallery/file/")) {
            byte[] body = galleryBytes.get(Long.parseLong(path.substring("/gallery/file/".length())));
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (body != null) os.write(body);
            }
            return;
        }
        JsonObject rsp = answer(path, q, ex.getRequestURI().getRawQuery());
        byte[] body = rsp == null ? new byte[0] : new Gson().toJson(rsp).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(rsp == null ? 404 : 200, rsp == null ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JsonObject answer(String path, Map<String, String> q, String rawQuery) {
        JsonObject rsp = new JsonObject();
        switch (path) {
            case "/wechat/connect/oauth2/authorize":
                rsp.addProperty("code", give(codes, users.get("wechat")));
                return rsp;
            case "/wechat/sns/oauth2/access_token": {
                JsonObject user = codes.remove(q.getOrDefault("code", ""));
                if (user == null || !"wechat".equals(str(user, "provider"))) return error(rsp, 40029, "invalid code");
                rsp.addProperty("access_token", give(tokens, user));
                rsp.addProperty("expires_in", 7200);
                rsp.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                rsp.add("openid", user.get("openid"));
                rsp.addProperty("scope", "snsapi_userinfo");
                rsp.add("unionid", user.get("unionid"));
                return rsp;
            }
            case "/wechat/sns/userinfo": {
                JsonObject user = tokens.get(q.getOrDefault("access_token", ""));
                if (user == null || !user.get("openid").getAsString().equals(q.get("openid"))) return error(rsp, 40014, "invalid access_token");
                rsp.add("openid", user.get("openid"));
                rsp.add("nickname", user.get("nickname"));
                rsp.add("headimgurl", user.get("avatar"));
                rsp.add("unionid", user.get("unionid"));
                return rsp;
            }
            case "/qq/oauth2.0/authorize": {
                JsonObject user = users.get("qq");
                rsp.addProperty("ret", 0);
                rsp.add("openid", user.get("openid"));
                rsp.addProperty("access_token", give(tokens, user));
                rsp.addProperty("pay_token", UUID.randomUUID().toString().replace("-", ""));
                rsp.addProperty("expires_in", 7776000);
                return rsp;
            }
            case "/xiaomi/oauth2/authorize":
                if ("code".equals(q.get("response_type"))) {
                    rsp.addProperty("code", give(codes, users.get("xiaomi")));
                    return rsp;
                }
                return xiaomiToken(users.get("xiaomi"));
            case "/xiaomi/user/openidV2":
            case "/xiaomi/user/profile":
            case "/xiaomi/user/phone": {
                JsonObject user = tokens.get(q.getOrDefault("token", ""));
                if (user == null || !"xiaomi".equals(str(user, "provider"))) {
                    rsp.addProperty("result", "error");
                    rsp.addProperty("code", 96008);
                    rsp.addProperty("description", "invalid token");
                    return rsp;
                }
                rsp.addProperty("result", "ok");
                rsp.addProperty("code", 0);
                JsonObject data = new JsonObject();
                if (path.endsWith("openidV2")) {
                    data.add("openId", user.get("openid"));
                } else if (path.endsWith("profile")) {
                    data.add("userId", user.get("userId"));
                    data.add("miliaoNick", user.get("nickname"));
                    data.add("miliaoIcon", user.get("avatar"));
                } else if (user.has("phone")) {
                    data.add("phone", user.get("phone"));
                } else {
                    return rsp;
                }
                rsp.add("data", data);
                return rsp;
            }
            case "/alipay/authorize": {
                if (!signed(q, rawQuery)) {
                    rsp.addProperty("resultStatus", "4000");
                    rsp.addProperty("memo", "system error");
                    return rsp;
                }
                JsonObject user = users.get("alipay");
                rsp.addProperty("resultStatus", "9000");
                rsp.addProperty("result", "success=true&result_code=200&app_id=" + q.get("app_id") + "&auth_code="
                        + give(codes, user) + "&scope=kuaijie&alipay_open_id=" + str(user, "openid") + "&user_id="
                        + str(user, "userId") + "&target_id=" + q.get("target_id"));
                rsp.addProperty("memo", "");
                return rsp;
            }
            case "/alipay/gateway.do": {
                String method = q.getOrDefault("method", "");
                JsonObject user = !signed(q, rawQuery) ? null : method.equals("alipay.system.oauth.token")
                        ? codes.remove(q.getOrDefault("code", "")) : tokens.get(q.getOrDefault("auth_token", ""));
                if (user == null || !"alipay".equals(str(user, "provider"))) {
                    JsonObject error = new JsonObject();
                    error.addProperty("code", "40002");
                    error.addProperty("msg", "Invalid Arguments");
                    error.addProperty("sub_code", "isv.code-invalid");
                    rsp.add("error_response", error);
                    return rsp;
                }
                JsonObject body = new JsonObject();
                if (method.equals("alipay.system.oauth.token")) {
                    body.addProperty("access_token", give(tokens, user));
                    body.add("user_id", user.get("userId"));
                    body.addProperty("expires_in", 1296000);
                    rsp.add("alipay_system_oauth_token_response", body);
                } else {
                    body.addProperty("code", "10000");
                    body.addProperty("msg", "Success");
                    body.add("user_id", user.get("userId"));
                    body.add("nick_name", user.get("nickname"));
                    body.add("avatar", user.get("avatar"));
                    rsp.add("alipay_user_info_share_response", body);
                }
                return rsp;
            }
            default:
                return path.startsWith("/gallery/mic/open/pdc/gallery/") ? gallery(path, q) : null;
        }
    }

    /** The gallery request of mic/open/pdc/gallery/<userId>/<what>. */
    private JsonObject gallery(String path, Map<String, String> q) {
        String[] parts = path.substring("/gallery/mic/open/pdc/gallery/".length()).split("/", 2);
        List<JsonObject> files = gallery.get(parts[0]);
        JsonObject rsp = new JsonObject();
        boolean known = users.values().stream().anyMatch(u -> parts[0].equals(str(u, "userId")));
        if (!known || parts.length < 2) {
            rsp.addProperty("code", 401);
            rsp.addProperty("description", "unknown user");
            return rsp;
        }
        if (files == null) files = List.of();
        JsonObject data = new JsonObject();
        Map<String, Long> albums = new LinkedHashMap<>();
        for (JsonObject f : files) albums.putIfAbsent(str(f, "album"), 100L + albums.size());
        switch (parts[1]) {
            case "full/album": {
                JsonArray list = new JsonArray();
                albums.forEach((name, id) -> {
                    JsonObject a = new JsonObject();
                    a.addProperty("albumId", id);
                    a.addProperty("name", name);
                    list.add(a);
                });
                data.add("albums", list);
                break;
            }
            case "full": {
                List<JsonObject> in = new ArrayList<>();
                for (JsonObject f : files) if (q.getOrDefault("albumId", "").equals(String.valueOf(albums.get(str(f, "album"))))) in.add(f);
                in.sort(Comparator.comparingLong((JsonObject f) -> f.get("dateTaken").getAsLong()).reversed());
                int from = Integer.parseInt(q.getOrDefault("syncTag", "0")), limit = Integer.parseInt(q.getOrDefault("limit", "30"));
                int to = Math.min(in.size(), from + limit);
                JsonArray content = new JsonArray();
                for (JsonObject f : in.subList(Math.min(from, to), to)) {
                    JsonObject item = f.deepCopy();
                    item.remove("album");
                    content.add(item);
                }
                data.add("content", content);
                data.addProperty("syncTag", to);
                data.addProperty("syncExtraInfo", "");
                data.addProperty("lastPage", to >= in.size());
                break;
            }
            case "detail": {
                long used = 0;
                for (JsonObject f : files) used += galleryBytes.get(f.get("id").getAsLong()).length;
                data.addProperty("vipLevel", "");
                data.addProperty("totalQuota", 5L * 1024 * 1024 * 1024);
                data.addProperty("used", used);
                break;
            }
            case "full/download": {
                boolean held = files.stream().anyMatch(f -> f.get("id").getAsString().equals(q.get("id")));
                if (!held) {
                    rsp.addProperty("code", 404);
                    return rsp;
                }
                data.addProperty("url", url + "/gallery/file/" + q.get("id"));
                break;
            }
            default:
                return null;
        }
        rsp.addProperty("code", 0);
        rsp.add("data", data);
        return rsp;
    }

    /** Whether the query's sign is the signing key's RSA2 signature of its other parameters, sorted, unencoded. */
    private boolean signed(Map<String, String> q, String rawQuery) {
        try {
            Map<String, String> sorted = new TreeMap<>(q);
            String sign = sorted.remove("sign");
            StringBuilder text = new StringBuilder();
            sorted.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(signing.getPublic());
            s.update(text.toString().getBytes(StandardCharsets.UTF_8));
            return sign != null && s.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    private static String give(Map<String, JsonObject> to, JsonObject user) {
        String value = UUID.randomUUID().toString().replace("-", "");
        to.put(value, user);
        return value;
    }

    private static JsonObject error(JsonObject rsp, int code, String message) {
        rsp.addProperty("errcode", code);
        rsp.addProperty("errmsg", message);
        return rsp;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return c.doFinal(data);
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }
}
