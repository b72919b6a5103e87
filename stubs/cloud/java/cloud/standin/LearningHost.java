/*
 * Part of the watch cloud stand-in (CloudStandIn): the word-learning module's server (WelderexAppEnvApi.serverHost,
 * setting bralalor.learning.url = <http>/learning), in the URL formats of the native stand-in stubs/native/hdapplib.c.
 * Each request is POSTed to <path>?atype&dtype&ver&ts with a body in that stand-in's encoding (a zip-flag byte, then
 * the optionally deflated bytes XORed with the key stream of "cdata:" + ts); the reply goes back the same way under
 * "sdata:" + ts. A body it cannot read, or an unknown path, is answered 404.
 * - auth {sn ...}: a watch bound in the stand-in with that MachSn -> {state 1, uid (one per sn), auth}; else {state 3}.
 * - user {...} (no action): -> {state 1, cid} (a new client id).
 * - user {action mixsync, uid, auth, cid, cdata {<tag> {<key>: "<ts>|<value>" ..., _ver}}}: the uid and auth it handed
 *   out (else {state 3}); each tag's records the app sent are kept over those held, and the reply is
 *   {state 1, sdata {<tag> {every record held under that tag ..., _ver (a new version)}}}.
 * - clientlog (the module's log text): kept -> {state 1}.
 * - any of them whose query ts (seconds) is more than CLOCK_SLACK_S away from this server's clock -> {state -1, servertime
 *   (this server's time, seconds)}: the module calibrates its clock by it (ApiRequester) and asks again.
 * What the watch itself synced (a dictation it took, under user_tag_word_dictation_5062) is given with addRecord.
 */
package cloud.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.zip.InflaterInputStream;

final class LearningHost {
    private final Predicate<String> watchHeld;
    /** The uid handed to each watch serial, and the auth handed out with it. */
    private final Map<String, Long> uids = new ConcurrentHashMap<>();
    private final Map<Long, String> auths = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(1000);
    /** Each uid's synced records: tag -> key -> value. */
    private final Map<Long, Map<String, Map<String, String>>> records = new ConcurrentHashMap<>();
    private final AtomicLong version = new AtomicLong();
    /** How far a request's ts may be from this server's clock (seconds). */
    private static final long CLOCK_SLACK_S = 300;
    final List<String> logs = new CopyOnWriteArrayList<>();

    LearningHost(Predicate<String> watchHeld) {
        this.watchHeld = watchHeld;
    }

    private long uid(String sn) {
        return uids.computeIfAbsent(sn, k -> {
            long uid = nextUid.incrementAndGet();
            auths.put(uid, Long.toHexString(Double.doubleToLongBits(Math.random())));
            return uid;
        });
    }

    /** The records held for the user of watch serial sn under a tag (key -> "ts|value"). */
    Map<String, String> records(String sn, String tag) {
        return records.computeIfAbsent(uid(sn), k -> new ConcurrentHashMap<>()).computeIfAbsent(tag, k -> new ConcurrentHashMap<>());
    }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/learning/".length());
        String ts = "";
        for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
            if (kv.startsWith("ts=")) ts = kv.substring(3);
        }
        byte[] body = decode(ex.getRequestBody().readAllBytes(), "cdata:" + ts);
        System.out.println("[cloud] learning " + path);
        JsonObject rsp = new JsonObject();
        try {
            String text = body == null ? null : new String(body, StandardCharsets.UTF_8);
            long now = System.currentTimeMillis() / 1000;
            if (text == null) {
                rsp = null;
            } else if (ts.isEmpty() || !ts.chars().allMatch(Character::isDigit) || Math.abs(Long.parseLong(ts) - now) > CLOCK_SLACK_S) {
                rsp.addProperty("state", -1);
                rsp.addProperty("servertime", String.valueOf(now));
            } else if (path.equals("clientlog")) {
                logs.add(text);
                rsp.addProperty("state", 1);
            } else if (path.equals("auth")) {
                JsonObject req = JsonParser.parseString(text).getAsJsonObject();
                String sn = req.has("sn") ? req.get("sn").getAsString() : "";
                if (watchHeld.test(sn)) {
                    long uid = uid(sn);
                    rsp.addProperty("state", 1);
                    rsp.addProperty("uid", uid);
                    rsp.addProperty("auth", auths.get(uid));
                } else {
                    rsp.addProperty("state", 3);
                }
            } else if (path.equals("user")) {
                JsonObject req = JsonParser.parseString(text).getAsJsonObject();
                if (!req.has("action")) {
                    rsp.addProperty("state", 1);
                    rsp.addProperty("cid", "cid" + Long.toHexString(System.nanoTime()));
                } else if (req.get("action").getAsString().equals("mixsync") && req.has("uid") && req.has("auth")
                        && req.get("auth").getAsString().equals(auths.get(req.get("uid").getAsLong()))) {
                    Map<String, Map<String, String>> held = records.computeIfAbsent(req.get("uid").getAsLong(), k -> new ConcurrentHashMap<>());
                    JsonObject sdata = new JsonObject();
                    for (Map.Entry<String, JsonElement> tag : req.getAsJsonObject("cdata").entrySet()) {
                        Map<String, String> kept = held.computeIfAbsent(tag.getKey(), k -> new ConcurrentHashMap<>());
                        for (Map.Entry<String, JsonElement> r : tag.getValue().getAsJsonObject().entrySet()) {
                            if (!r.getKey().equals("_ver")) kept.put(r.getKey(), r.getValue().getAsString());
                        }
                        JsonObject out = new JsonObject();
                        kept.forEach(out::addProperty);
                        out.addProperty("_ver", String.valueOf(version.incrementAndGet()));
                        sdata.add(tag.getKey(), out);
                    }
                    rsp.addProperty("state", 1);
                    rsp.add("sdata", sdata);
                } else {
                    rsp.addProperty("state", 3);
                }
            } else {
                rsp = null;
            }
        } catch (RuntimeException e) {
            rsp = null;
        }
        byte[] out = rsp == null ? new byte[0] : encode(rsp.toString().getBytes(StandardCharsets.UTF_8), "sdata:" + ts);
        ex.sendResponseHeaders(rsp == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** hdapplib.c's key stream: FNV-1a of the key seeds a 32-bit LCG; each byte is XORed with bits 16-23. */
    private static void xor(byte[] b, int from, String key) {
        int s = 0x811c9dc5;
        for (byte k : key.getBytes(StandardCharsets.UTF_8)) s = (s ^ (k & 0xff)) * 16777619;
        for (int i = from; i < b.length; i++) {
            s = s * 1103515245 + 12345;
            b[i] ^= (byte) (s >>> 16);
        }
    }

    /** A request body: the flag byte, then the bytes (deflated when the flag is set); null when empty or unreadable. */
    private static byte[] decode(byte[] body, String key) {
        if (body.length < 2) return null;
        xor(body, 1, key);
        byte[] data = java.util.Arrays.copyOfRange(body, 1, body.length);
        if (body[0] == 0) return data;
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] encode(byte[] data, String key) {
        byte[] out = new byte[data.length + 1];
        System.arraycopy(data, 0, out, 1, data.length);
        xor(out, 1, key);
        return out;
    }
}
