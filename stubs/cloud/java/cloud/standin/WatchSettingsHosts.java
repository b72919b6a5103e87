/*
 * Part of the watch cloud stand-in (CloudStandIn): the HTTP hosts of the watch-settings screens, served by the same
 * loopback server under their own path prefixes.
 * - /update/ in place of the watch update server (setting bralalor.update.url = <http>/update/check, BralalorApp):
 *   a POST of {Type "update" | "verinfo", EID, DeviceType, VerCur, MachSn} is answered from the firmwares it holds
 *   (addFirmware: {DeviceType, ver, description, content (Base64 of the file), Force}, the last added of a device type
 *   being the newest): "update" -> {description, oldver (= VerCur), ver, downloadUrl, md5, Force} when the newest is
 *   not VerCur, else {} (no update); "verinfo" -> {description} of the firmware that is VerCur, else {}.
 *   GET /update/bin/<DeviceType>/<ver> is that firmware's file.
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class WatchSettingsHosts {
    private final String httpUrl;
    /** The firmwares held, oldest first. */
    private final List<JsonObject> firmwares = new CopyOnWriteArrayList<>();

    WatchSettingsHosts(String httpUrl) {
        this.httpUrl = httpUrl;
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
