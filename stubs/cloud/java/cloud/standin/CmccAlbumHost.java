/*
 * Part of the watch cloud stand-in (CloudStandIn): in place of the cloud's HeCaiYun (China Mobile cloud) album routes
 * (CMCCAlbumActivity, CmccMiniAppClient, CmccAlbumPresenter, the status checks of BralalorApp and SettingFragment: under
 * the API base /api and the server URL /server, AES-sealed request + session, sealed replies) and of China Mobile's mini
 * app host (setting bralalor.cmccminiapp.url = <http>/cmccminiapp). A watch's album is its fact "CmccAlbum"
 * (CloudStandIn.watchData): {status (0 offered, not opened; 1 opened; others as statusSet keeps them), familyid, albumid,
 * token, album_point, members [token], users {userId: token}, invitations [code]}; a watch without it is offered none.
 * - statusGet, v2/statusGet {EID, source_type} -> {code 1, data {status, album_point}}; offered none: {code 1, data {}};
 * - tokenGet, v2/tokenGet {EID, source_type} -> {code 1, data {status, appid, appkey, familyid, albumid, accesstoken,
 *   admintoken}} (appid/appkey: the app's at the mini app; accesstoken the album's token, v2's {userId} that user's
 *   own; admintoken the album's); tokenGet with userId (the server URL's, a member asking) -> {code 1, data
 *   {accesstoken: the token usertokenSet kept for that user}};
 * - tokenSet, v2/tokenSet {EID, code, token, albumname, familyname, type}: a token the mini app issued opens the album
 *   (status 1; a new familyid/albumid unless it has them; the token kept) -> {code 1, data {familyid, albumid}}; with
 *   userId (v2, after a member joined) that user's token is kept -> {code 1};
 * - familyidCheck, albumidCheck {EID, familyid, token} -> {code 1, data 1} when the family is the watch's and the token
 *   the album's or a member's and issued by the mini app (albumidCheck: and its albumid the album's); else {code -1,
 *   data 0} (the app asks for a new sign-in);
 * - familymemberCheck {EID, familyid, token} -> data 1 when the token is a member's;
 * - usertokenSet {EID, code, token, type, userId}: that user's token kept -> {code 1};
 * - invitationcodeGet {EID, token, familyid} -> {code 1, data {invitationcode}}; confirmInvitation {EID, token,
 *   invitationcode}: a code given out makes the token a member's -> {code 1}; else {code -1};
 * - statusSet, v2/statusSet {EID, status}: kept -> {code 1};
 * - hcyweburlGet {EID, token, type, redirecturl} -> {code 1, data: the album page <http>/docs/cmcc/album.html?albumList=
 *   <familyid>,<albumid>} (stubs/cloud/pages, in place of the album on China Mobile's web host); token refused: {code -1};
 * - the mini app host: GET middle/index.html (its sign-in page: the Allow link goes to the redirectUrl of the page's
 *   address); POST open-mpplatform/oauth2/accessToken1 {uuid} -> {code 0, data {accessToken}}: a new token for that
 *   uuid (any uuid, as the page signs in anyone); no uuid: {code 1}.
 * A watch the stand-in does not hold: {code -1}; an unknown path: 404.
 */
package cloud.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class CmccAlbumHost {
    static final Set<String> PATHS = Set.of("statusGet", "v2/statusGet", "tokenGet", "v2/tokenGet", "tokenSet", "v2/tokenSet",
            "familyidCheck", "albumidCheck", "familymemberCheck", "usertokenSet", "invitationcodeGet", "confirmInvitation",
            "statusSet", "v2/statusSet", "hcyweburlGet");
    private static final String APP_ID = "standin-app", APP_KEY = "standin-key";

    private final String url;
    private final Function<String, List<JsonObject>> watches;
    /** The tokens the mini app issued. */
    private final Set<String> issued = ConcurrentHashMap.newKeySet();

    CmccAlbumHost(String url, Function<String, List<JsonObject>> watches) {
        this.url = url;
        this.watches = watches;
    }

    JsonObject answer(String path, JsonObject req) {
        if (!PATHS.contains(path)) return null;
        List<JsonObject> found = watches.apply(StudyHealthHosts.str(req, "EID"));
        if (found.isEmpty()) return reply(-1, null);
        JsonObject album = found.get(0).getAsJsonObject("CmccAlbum");
        String token = StudyHealthHosts.str(req, "token");
        JsonObject data = new JsonObject();
        switch (path) {
            case "statusGet":
            case "v2/statusGet":
                if (album != null) {
                    data.add("status", album.get("status"));
                    if (album.has("album_point")) data.add("album_point", album.get("album_point"));
                }
                return reply(1, data);
            case "tokenGet":
            case "v2/tokenGet":
            {
                if (album == null) return reply(1, data);
                String user = StudyHealthHosts.str(req, "userId");
                if (user != null && path.equals("tokenGet")) {   // the server URL's: a member asks for its own token
                    data.add("accesstoken", users(album).get(user));
                    return reply(1, data);
                }
                for (String k : new String[] {"status", "familyid", "albumid"}) if (album.has(k)) data.add(k, album.get(k));
                data.addProperty("appid", APP_ID);
                data.addProperty("appkey", APP_KEY);
                data.add("accesstoken", user != null ? users(album).get(user) : album.get("token"));   // v2: the user's own
                data.add("admintoken", album.get("token"));
                return reply(1, data);
            }
            case "tokenSet":
            case "v2/tokenSet":
                if (album == null || token == null || !issued.contains(token)) return reply(-1, null);
                if (req.has("userId")) {   // v2, after a member joined: that user's token kept
                    users(album).addProperty(StudyHealthHosts.str(req, "userId"), token);
                    return reply(1, null);
                }
                if (!album.has("familyid")) album.addProperty("familyid", "F" + id());
                if (!album.has("albumid")) album.addProperty("albumid", "A" + id());
                album.addProperty("status", 1);
                album.addProperty("token", token);
                data.add("familyid", album.get("familyid"));
                data.add("albumid", album.get("albumid"));
                return reply(1, data);
            case "familyidCheck":
            case "albumidCheck":
            case "familymemberCheck": {
                boolean member = album != null && token != null && issued.contains(token)
                        && album.has("familyid") && StudyHealthHosts.str(album, "familyid").equals(StudyHealthHosts.str(req, "familyid"))
                        && (!path.equals("albumidCheck") || String.valueOf(StudyHealthHosts.str(album, "albumid")).equals(StudyHealthHosts.str(req, "albumid")))
                        && (members(album).contains(new com.google.gson.JsonPrimitive(token))
                            || !path.equals("familymemberCheck") && token.equals(StudyHealthHosts.str(album, "token")));
                JsonObject rsp = reply(member ? 1 : -1, null);
                rsp.addProperty("data", member ? 1 : 0);
                return rsp;
            }
            case "usertokenSet":
                if (album == null || token == null) return reply(-1, null);
                users(album).addProperty(StudyHealthHosts.str(req, "userId"), token);
                return reply(1, null);
            case "invitationcodeGet": {
                if (album == null || !album.has("familyid")) return reply(-1, null);
                String code = "I" + id();
                invitations(album).add(code);
                data.addProperty("invitationcode", code);
                return reply(1, data);
            }
            case "confirmInvitation": {
                JsonElement code = req.get("invitationcode");
                if (album == null || token == null || code == null || !invitations(album).remove(code)) return reply(-1, null);
                members(album).add(token);
                return reply(1, null);
            }
            case "statusSet":
            case "v2/statusSet":
                if (album == null || !req.has("status")) return reply(-1, null);
                album.add("status", req.get("status"));
                return reply(1, null);
            default: {   // hcyweburlGet
                boolean held = album != null && token != null && issued.contains(token)
                        && (token.equals(StudyHealthHosts.str(album, "token")) || members(album).contains(new com.google.gson.JsonPrimitive(token)));
                if (!held) return reply(-1, null);
                JsonObject rsp = reply(1, null);
                rsp.addProperty("data", url + "/docs/cmcc/album.html?albumList=" + StudyHealthHosts.str(album, "familyid") + ","
                        + StudyHealthHosts.str(album, "albumid"));
                return rsp;
            }
        }
    }

    /** POSTs to the mini app host (<http>/cmccminiapp/...). */
    void serveMiniApp(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/cmccminiapp/+", "");
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject rsp = null;
        if (path.equals("open-mpplatform/oauth2/accessToken1")) {
            String uuid = text.startsWith("{") ? StudyHealthHosts.str(JsonParser.parseString(text).getAsJsonObject(), "uuid") : null;
            JsonObject data = null;
            if (uuid != null && !uuid.isEmpty()) {
                data = new JsonObject();
                String token = "T" + id();
                issued.add(token);
                data.addProperty("accessToken", token);
            }
            rsp = new JsonObject();
            rsp.addProperty("code", data == null ? 1 : 0);
            if (data != null) rsp.add("data", data);
        }
        byte[] body = rsp == null ? new byte[0] : rsp.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(rsp == null ? 404 : 200, rsp == null ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static JsonObject reply(int code, JsonObject data) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", code);
        if (data != null) rsp.add("data", data);
        return rsp;
    }

    private static JsonObject users(JsonObject album) {
        if (!album.has("users")) album.add("users", new JsonObject());
        return album.getAsJsonObject("users");
    }

    private static JsonArray members(JsonObject album) {
        if (!album.has("members")) album.add("members", new JsonArray());
        return album.getAsJsonArray("members");
    }

    private static JsonArray invitations(JsonObject album) {
        if (!album.has("invitations")) album.add("invitations", new JsonArray());
        return album.getAsJsonArray("invitations");
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
