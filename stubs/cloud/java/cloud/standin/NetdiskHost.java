/*
 * Part of the watch cloud stand-in (CloudStandIn): in place of the Baidu netdisk open API (setting bralalor.netdisk.url =
 * <http>/netdisk/, RetrofitRequest), served by the same loopback server. It holds the files a watch backed up (addFile:
 * under the folder the app lists, "<brand>_<last five IMEI digits>") and answers only a token the cloud handed out for
 * a binding (60511); another token gets {errno -6}:
 * - GET rest/2.0/xpan/file?method=list {access_token, dir, order, start, limit} -> {errno 0, list [{fs_id, path,
 *   server_filename, server_mtime (seconds), category (1 video, 3 picture), thumbs {url3}}]}, newest first, paged;
 * - GET rest/2.0/xpan/multimedia?method=filemetas {access_token, fsids [..]} -> {errno 0, list [{fs_id, path, dlink}]};
 * - GET file/<fs_id> (a dlink or thumbnail) -> the file's bytes; a file it does not hold: 404;
 * - GET oauth/2.0/authorize {redirect_uri} (setting bralalor.netdisk.auth.url, the sign-in page) -> a page whose link
 *   signs in: redirect_uri?code=<a new code> (the cloud's 60511 takes any code).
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

final class NetdiskHost {
    private final String url;
    private final Predicate<String> tokenHeld;
    /** The files held: {fs_id, path, server_filename, server_mtime, category} and their bytes. */
    private final List<JsonObject> files = new CopyOnWriteArrayList<>();
    private final Map<Long, byte[]> contents = new java.util.concurrent.ConcurrentHashMap<>();

    NetdiskHost(String url, Predicate<String> tokenHeld) {
        this.url = url;
        this.tokenHeld = tokenHeld;
    }

    void addFile(String dir, String name, long mtimeSeconds, int category, byte[] content) {
        JsonObject f = new JsonObject();
        long fsId = files.size() + 1000L;
        f.addProperty("fs_id", fsId);
        f.addProperty("path", "/" + dir + "/" + name);
        f.addProperty("server_filename", name);
        f.addProperty("server_mtime", mtimeSeconds);
        f.addProperty("category", category);
        JsonObject thumbs = new JsonObject();
        thumbs.addProperty("url3", url + "/netdisk/file/" + fsId);
        f.add("thumbs", thumbs);
        files.add(f);
        contents.put(fsId, content);
    }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/netdisk/".length());
        System.out.println("[cloud] netdisk " + path + " " + ex.getRequestURI().getRawQuery());
        Map<String, String> q = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
                String[] p = kv.split("=", 2);
                q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
            }
        }
        if (path.startsWith("file/")) {
            byte[] body = contents.get(Long.parseLong(path.substring("file/".length())));
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (body != null) os.write(body);
            }
            return;
        }
        if (path.equals("oauth/2.0/authorize")) {
            String link = q.getOrDefault("redirect_uri", "") + "?code=" + Long.toHexString(System.nanoTime());
            byte[] page = ("<html><body><a href=\"" + link + "\">Sign in</a></body></html>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(page);
            }
            return;
        }
        JsonObject rsp = new JsonObject();
        JsonArray list = new JsonArray();
        if (!tokenHeld.test(q.get("access_token"))) {
            rsp.addProperty("errno", -6);
        } else if (path.equals("rest/2.0/xpan/file") && "list".equals(q.get("method"))) {
            List<JsonObject> inDir = new ArrayList<>();
            for (JsonObject f : files) if (f.get("path").getAsString().startsWith("/" + q.get("dir") + "/")) inDir.add(f);
            inDir.sort(Comparator.comparingLong((JsonObject f) -> f.get("server_mtime").getAsLong()).reversed());
            int start = Integer.parseInt(q.getOrDefault("start", "0")), limit = Integer.parseInt(q.getOrDefault("limit", "1000"));
            for (int i = start; i < Math.min(inDir.size(), start + limit); i++) list.add(inDir.get(i));
            rsp.addProperty("errno", 0);
            rsp.add("list", list);
        } else if (path.equals("rest/2.0/xpan/multimedia") && "filemetas".equals(q.get("method"))) {
            for (JsonElement id : JsonParser.parseString(q.getOrDefault("fsids", "[]")).getAsJsonArray()) {
                for (JsonObject f : files) {
                    if (f.get("fs_id").getAsLong() != id.getAsLong()) continue;
                    JsonObject m = new JsonObject();
                    m.add("fs_id", f.get("fs_id"));
                    m.add("path", f.get("path"));
                    m.addProperty("dlink", url + "/netdisk/file/" + f.get("fs_id").getAsLong());
                    list.add(m);
                }
            }
            rsp.addProperty("errno", 0);
            rsp.add("list", list);
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = new Gson().toJson(rsp).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
