/*
 * Stand-in for the watch cloud that the app talks to (the real one relays to and commands the watches, so it is
 * not rebuilt). One small server on loopback, holding in memory only what its data file gives it and what it is sent:
 * - websocket ws://127.0.0.1:<port>/svc/pipe in place of ws(s)://<ip>:8080|8443/svc/pipe (NetService through
 *   dx.client): one JSON text frame per message {CID, SN, SID, PL}; a reply has CID + 1, the same SN, RC and PL.
 *   Ping frames (NetService's heartbeat) get pongs from the websocket library. A watch signs in as its EID (a test
 *   plays it: connectWatch, Watch); a request relayed to an endpoint (30011) is answered by that endpoint, not here.
 * - HTTP http://127.0.0.1:<port + 1> in place of the account server (com.welderex.wear.AccountApi): a POST of
 *   {PT1: RSA(session key), PT2: AES(request)} is answered {CODE: 1, RSP: AES(reply)}. Having no private half of
 *   the app's RSA key, it leaves PT1 aside and shares the AES key with the app through a setting instead.
 * - HTTP http://127.0.0.1:<port + 1>/api in place of the API base URL (ServerConfig.getBaseUrl(): CloudApiClient):
 *   a POST of Base64(AES(request)) + the websocket session id, answered with plain json (XiaoPeng paths: encrypted).
 * Start: java cloud.standin.CloudStandIn [port] [data file]; tests: CloudStandIn.start(port). See the README, "The watch cloud stand-in".
 */
package cloud.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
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
            this(phone, password, openId, uuid, id("accesskey", phone), id("eid", phone));
        }

        /** A watch signed in on the websocket is the endpoint of its own EID (no phone, no groups of its own). */
        Account(String phone, String password, String openId, String uuid, String accessKey, String eid) {
            this.phone = phone;
            this.password = password;
            this.openId = openId;
            this.uuid = uuid;
            this.accessKey = accessKey;
            this.eid = eid;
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

    /** The watch configuration the config download hands out: the one the app carries (ConfigData reads the same). */
    private static final Path CONFIG_FILE = Paths.get("src/main/assets/appCfg.cfg");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    private final Map<String, Account> byOpenId = new ConcurrentHashMap<>();
    private final Map<String, Account> bySid = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Settings (map set/get) per watch or account EID. */
    private final Map<String, Map<String, JsonElement>> settings = new ConcurrentHashMap<>();
    /** The market's dials (ThemeItem shape: themeId, name, thumbnail, authorName, authorId, userName, categoryId,
     *  categoryName, price (yuan, text; "0" free), zipUrl), in the order given. */
    private final List<JsonObject> dials = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Orders by tradeId: {tradeId, userId, goodsId, fee, name, payType, status}; no payment happens here: status stays "0". */
    private final Map<String, JsonObject> dialOrders = new ConcurrentHashMap<>();
    /** What send2watch was sent, as sent ({enKey, content}: RSA/AES with the partner's key; not readable here). */
    public final List<JsonObject> dialSends = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addDial(JsonObject theme) { dials.add(theme); }
    /** The splash ad settings splash/setting hands out (AdsConfig.saveAdsConfig's keys: show_flag, provider,
     *  <provider>_splash_id ...): show_flag 0 unless a test gives an ad network's settings. */
    public final JsonObject splashSettings = new JsonObject();
    { splashSettings.addProperty("show_flag", 0); }
    /** The new-function pop-ups the app's server hands out (newfunc/get): {EID, advertisement_id, pictureUrl,
     *  targview {type "0" page / "1" screen / "2" none, show_view}, starttime, endtime (yyyyMMddHHmmssSSS)}. */
    private final List<JsonObject> popUps = new java.util.concurrent.CopyOnWriteArrayList<>();
    public void addPopUp(JsonObject popUp) { popUps.add(popUp); }
    /** The online music lists (cmsfrontend/media/<track id>): each a list of tracks {id, name, playurl, coverurl}. */
    private final List<JsonArray> mediaLists = new java.util.concurrent.CopyOnWriteArrayList<>();
    public void addMediaList(JsonArray tracks) { mediaLists.add(tracks); }
    /** A notice of the server itself (30032, SEID "server", no sub_action), e.g. a system message {messageId, type,
     *  title, content, picUrl, hrefUrl, time}, to the sockets signed in as the account; whether one took it. */
    public boolean serverNotice(Account to, JsonObject pl) {
        boolean sent = false;
        for (WebSocket c : ws.getConnections()) {
            Account a = c.getAttachment();
            if (a != null && a.eid.equals(to.eid)) {
                JsonObject notice = new JsonObject();
                notice.addProperty("CID", 30032);
                notice.addProperty("SEID", "server");
                notice.add("PL", pl);
                c.send(GSON.toJson(notice));
                sent = true;
            }
        }
        return sent;
    }
    /** Requests relayed to an endpoint (30011), by "<its eid>/<SN>": the sender's socket and its request, until answered. */
    private final Map<String, Relay> relays = new ConcurrentHashMap<>();
    private record Relay(WebSocket from, JsonObject request) { }
    /** Friend requests (20161) put to a watch's admin, by "<admin eid>/<SN>": the admin's answer is the reply. */
    private final Map<String, Relay> friendAsks = new ConcurrentHashMap<>();
    /** Per phone EID: the last video call invite (30011 PL, sub_action 116) a watch sent it, with SEID the watch (80711). */
    private final Map<String, JsonObject> calls = new ConcurrentHashMap<>();
    /** A watch software the update server holds: {DeviceType, ver, description, content (Base64), Force}. */
    public void addFirmware(JsonObject firmware) { watchHosts.addFirmware(firmware); }

    /**
     * A watch reports where it is (what 50111 carries; tests play the watch with it): kept for the location and
     * track requests, and sent on to its families as a new-location notice (50112, SEID the watch).
     */
    public void watchLocation(String eid, JsonObject record) {
        tellFamilies(eid, 50112, keepLocation(eid, record));
    }

    private JsonObject keepLocation(String eid, JsonObject record) {
        JsonObject kept = record.deepCopy();
        kept.addProperty("EID", eid);
        if (!kept.has("status")) kept.addProperty("status", "1");
        if (!kept.has("SOS")) kept.addProperty("SOS", 0);
        // the cloud marks each point with the safe zone it lies in; no zone holds it here: " "
        if (!kept.has("in_zone")) kept.addProperty("in_zone", " ");
        if (kept.get("result") instanceof JsonObject) placeKind(eid, kept.getAsJsonObject("result"));
        locations.computeIfAbsent(eid, k -> new ConcurrentSkipListMap<>()).put(str(kept, "timestamp"), kept);
        return kept;
    }

    /** A fix of a watch is told with its country (region: the MCC of the watch's Imsi) and coordinates (mapType: its MapType). */
    private void placeKind(String eid, JsonObject fix) {
        JsonObject w = watchData(eid);
        if (w == null) return;
        if (!fix.has("region") && str(w, "Imsi") != null) fix.addProperty("region", Integer.parseInt(str(w, "Imsi").substring(0, 3)));
        if (!fix.has("mapType") && str(w, "MapType") != null) fix.addProperty("mapType", str(w, "MapType"));
    }

    /** A new-location notice {CID, RC 1, PL the location} to the sockets of the accounts the watch is bound to; 50112 names the watch as SEID. */
    private void tellFamilies(String eid, int cid, JsonObject location) {
        JsonObject notice = new JsonObject();
        notice.addProperty("CID", cid);
        if (cid == 50112) notice.addProperty("SEID", eid);
        notice.addProperty("RC", 1);
        notice.add("PL", location);
        for (WebSocket c : ws.getConnections()) {
            Account a = c.getAttachment();
            if (a != null && hasWatch(a, eid)) c.send(GSON.toJson(notice));
        }
    }

    /** A guard report of a watch's day, as the cloud works it out from the trips it watched (tests hand it in). */
    public void guardReport(String eid, JsonObject reportInfo) {
        guardReports.computeIfAbsent(eid, k -> new ConcurrentSkipListMap<>()).put(str(reportInfo, "date"), reportInfo);
    }
    /** An app of the watch app store (WAppInfoSnapShot keys + classify, sections, type, bannerUrl; see WatchSettingsHosts). */
    public void addStoreApp(JsonObject app) { watchHosts.addStoreApp(app); }
    /** The Xiao AI paths (MiAIOauthUtils), answered encrypted as the xiaopeng/ ones. */
    private static final java.util.Set<String> MIAI_PATHS = java.util.Set.of("xaget", "xabind", "xaunbind", "xaset");
    /** Xiao AI binding of each user eid: {xiaomiId, authnick, authhead, flist: [{id, prompt, onoff, descinfo, examinfo}]} */
    private final Map<String, JsonObject> miAi = new ConcurrentHashMap<>();
    /** Area fences (danger / safe polygons) of each watch, by efid: kept by 60721, handed back by 60711. */
    private final Map<String, Map<String, JsonObject>> efences = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger efenceIds = new java.util.concurrent.atomic.AtomicInteger();
    /** Kept values by key: messages "GP/<eid or gid>/MSG/<reversed time>", head images "GP/<eid>/HEAD/". */
    private final NavigableMap<String, JsonObject> messages = new ConcurrentSkipListMap<>();
    /** Group chats by GID: {GID, name, icon, adminEid, deviceEid, type, endpoints [{eid, nickName, headIcon, eType}]}. */
    private final Map<String, JsonObject> groupChats = new ConcurrentHashMap<>();
    /** Notice switches (80111) per "<account eid>/<watch eid>". */
    private final Map<String, JsonObject> notices = new ConcurrentHashMap<>();
    /** A watch's download list (70161 / 70171): entries by sn, per watch EID. */
    private final Map<String, Map<String, JsonObject>> downloads = new ConcurrentHashMap<>();
    /** A watch's dial backgrounds (80161 / 80171): {EID, id, name, key, status, timestamp, url} by id, per watch EID. */
    private final Map<String, Map<String, JsonObject>> dialBgs = new ConcurrentHashMap<>();
    /** Files put to the upload URLs the base URL's "upload" hands out, by key. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Per "<watch eid>/<type>": the netdisk token bound (60511), handed back by 60311. */
    private final Map<String, JsonObject> netdisks = new ConcurrentHashMap<>();
    /** The Baidu netdisk's file API (bralalor.netdisk.url), answering the tokens above. */
    private final NetdiskHost netdisk;
    /** The third-party sign-in services and the Xiaomi cloud gallery (SignInHosts). */
    private final SignInHosts signIn;
    /** A picture ("image") or video a watch backed up to the Xiaomi cloud gallery of Xiaomi user userId, in its album
     *  ("<brand>_<last five IMEI digits>"); dateTaken in milliseconds. */
    public void addGalleryFile(String userId, String album, String fileName, String type, long dateTaken, byte[] content) {
        signIn.addGalleryFile(userId, album, fileName, type, dateTaken, content);
    }
    private final CmccAlbumHost cmcc;
    /** A file a watch backed up to the netdisk, in its folder ("<brand>_<last five IMEI digits>"); category 1 video, 3 picture. */
    public void addNetdiskFile(String dir, String name, long mtimeSeconds, int category, byte[] content) {
        netdisk.addFile(dir, name, mtimeSeconds, category, content);
    }
    /**
     * A picture or video (e.g. IMG_<time>.jpg, VID_<time>.mp4) a watch put in its album (as it uploads files: "upload",
     * then PUT): its preview picture under EP/<eid>/ALBUM/PREVIEW/<name>, listed by 40121 under that prefix, and the file
     * under EP/<eid>/ALBUM/SOURCE/<name> (none while source is null: not uploaded yet); "download" and "share" of the base
     * URL hand out their URLs.
     */
    public void addAlbumFile(String eid, String name, byte[] preview, byte[] source) {
        String album = "EP/" + eid + "/ALBUM/";
        uploads.put(album + "PREVIEW/" + name, preview);
        if (source != null) uploads.put(album + "SOURCE/" + name, source);
        messages.put(album + "PREVIEW/" + name, new JsonObject());
    }
    /** Per watch EID: the SIM settings sent (60121 data), the temporary trip set (56011 PL). */
    private final Map<String, JsonObject> simSettings = new ConcurrentHashMap<>(), tempTrips = new ConcurrentHashMap<>();
    /**
     * Per watch EID: the locations it reported (50111, or a test playing the watch: watchLocation), by their time
     * stamp (local yyyyMMddHHmmssSSS), as the cloud keeps them: {EID, timestamp, status "1", SOS 0|1, in_zone,
     * result {type, location "lng,lat", radius, desc, city, road ...}}.
     */
    private final Map<String, NavigableMap<String, JsonObject>> locations = new ConcurrentHashMap<>();
    /** Per watch EID: the school guard route set (52081 {TEID, route_points ["lng,lat" ...], time}). */
    private final Map<String, JsonObject> guardRoutes = new ConcurrentHashMap<>();
    /** Per watch EID: its guard reports by day (GuardReportOutput.ReportInfo shape), handed in by tests (guardReport). */
    private final Map<String, NavigableMap<String, JsonObject>> guardReports = new ConcurrentHashMap<>();
    /** What accounts report: feedback texts (90011), statistics (90111); kept and logged (tests read them). */
    public final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<>());
    private JsonArray countries = new JsonArray();
    /** The privacy documents of the data file: {prviate (name), ver, update_url, update_content ...}. */
    private JsonArray privacies = new JsonArray();
    /** The app's own ads (the data file's "ads"): splashOnOff (told to an account as it asks for its ads, 30012
     *  sub_action 721), splash [ADShowData: adId, adShowNum, adShowTime (ms), adImgUrl, adTarUrl; paths are the stand-in's pages]
     *  for getAdUpdateData, and locationIcon (the map's icon ad, resource/v2/pulls/data) when it holds one. */
    private JsonObject ads = new JsonObject();
    /** The notice shown before an account is deleted (the data file's cancellationNotice; privacy/getRemind). */
    private String cancellationNotice;
    /** The app's latest release (the data file's appRelease: versionCode, versionName, description, size, code, Force). */
    private JsonObject appRelease = new JsonObject();
    /** The phone number each account bound at the shop (shop mobile/bind.htm), by account EID. */
    private final Map<String, String> shopPhones = new ConcurrentHashMap<>();
    /** Per uid (account EID): the version of each privacy document it agreed to (tml/privacystate). */
    private final Map<String, Map<String, Integer>> agreed = new ConcurrentHashMap<>();
    /** Per uid: the push switch it set (push/set). */
    private final Map<String, JsonElement> pushSwitch = new ConcurrentHashMap<>();
    /** Per "<uid>/<watch eid>": the openId of the XiaoPeng account bound (xiaopeng/bindAuth). */
    private final Map<String, String> xiaopeng = new ConcurrentHashMap<>();
    /** The consents a watch's privacy list (getprivacys) holds: each the watch setting "auth_<kind>" (PersonalAuth). */
    private static final String[] CONSENTS = {"heartRate", "heightWeight", "sport", "locus", "mialbum", "msg", "wifi",
            "appstore", "map", "sportGPS", "aienglish", "protection", "callRecord", "temperature", "dataUsage"};
    /** The AES key the app's BralalorApp.getAES_KEY() gives (setting bralalor.aes.key). */
    private final String aesKey;
    private final WebSocketServer ws;
    private final HttpServer http;
    /** The watch-settings screens' hosts (update server ...). */
    private final WatchSettingsHosts watchHosts;
    /** The shop's orders, points, Xiao AI's question service, the Find tab and partner binds (ServiceHosts). */
    private final ServiceHosts services;
    /** An order a partner's app opened at the shop {appid, appSecret, checkCode, orderCode, goods..., orderPrice ...}: unpaid. */
    public void addShopOrder(JsonObject order) { services.addShopOrder(order); }
    /** A points task {task_id, icon, task_name, task_desc, coin_num, total_count, [href_url]}. */
    public void addCoinTask(JsonObject task) { services.addCoinTask(task); }
    /** A partner account bound to a watch (it binds at the partner's): bindlist shows it. */
    public void bindPartner(String watchEid, String nickName, String openId) { services.bindPartner(watchEid, nickName, openId); }
    /** A Xiao AI function offered to the account of that EID (xaget's flist: {id, prompt, onoff, descinfo, examinfo [{q, a}]}). */
    public void addMiAiFunction(String accountEid, JsonObject function) {
        JsonObject eid = new JsonObject();
        eid.addProperty("eid", accountEid);
        miAi("xaget", eid);
        miAi.get(accountEid).getAsJsonArray("flist").add(function);
    }

    /** The partner accounts bound to a watch now [{nickName, openId}]. */
    public JsonArray partners(String watchEid) { return services.partners(watchEid); }
    /** What the study, growth, task and health screens' hosts hold. */
    private final StudyHealthHosts studyHealth = new StudyHealthHosts();
    /** A school class's course table {province, city, district, school, grade, mclass, course {timelist, weeklist}} (querySchoolCourse). */
    public void addSchoolCourse(JsonObject course) { studyHealth.addSchoolCourse(course); }
    /** A task of the behaviour task hall (TaskDetailInfo keys: id, type 1, name, desc, repeat, repeatnum, reward ...). */
    public void addCloudTask(JsonObject task) { studyHealth.addCloudTask(task); }
    /** A homework message the watch uploaded {time (yyyyMMddHHmmssSSS), type (1 picture, 2 video, 3 audio, else dictation)}. */
    public void addHomework(String eid, JsonObject message) { studyHealth.addHomework(eid, message); }
    /** A value a watch keeps under a key (as its 40111 upload does), e.g. a temperature reading under EP/<eid>/TEMP/<order time>. */
    public void keep(String key, JsonObject value) { messages.put(key, value); }
    /** The word-learning module's server (LearningHost, /learning): the user's synced records of a watch's serial. */
    private final LearningHost learning = new LearningHost(sn -> byOpenId.values().stream().flatMap(a -> a.groups.asList().stream())
            .flatMap(g -> g.getAsJsonObject().getAsJsonArray("Watches").asList().stream())
            .anyMatch(w -> sn.equals(str(w.getAsJsonObject(), "MachSn"))));
    /**
     * The records the word-learning server holds for the user of watch serial machSn under a sync tag (key -> "ts|value";
     * e.g. a dictation the watch took, under user_tag_word_dictation_5062: "recordId_bookId_lessons_count" ->
     * "ts|uwid￥uwid_word￥word_results_imgs"); what the app syncs is kept there too.
     */
    public Map<String, String> learningRecords(String machSn, String tag) { return learning.records(machSn, tag); }
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    private CloudStandIn(int port) throws Exception {
        aesKey = System.getProperty("bralalor.aes.key", id("aes", String.valueOf(System.nanoTime())).substring(0, 16));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 1), 0);
        http.createContext("/", this::serveHttp);
        http.createContext("/api/", this::serveApi);
        http.createContext("/server/", this::serveApi);
        http.createContext("/docs/", this::servePage);
        http.createContext("/files/", this::servePage);     // the files host (bralalor.files.url): none held, e.g. no WeChat group code
        http.createContext("/dialmarket/", this::serveDialMarket);
        http.createContext("/config/", this::serveConfig);
        http.createContext("/shop/", this::serveShop);
        http.createContext("/upload/", this::serveUpload);
        http.createContext("/learning/", learning::serve);
        netdisk = new NetdiskHost(httpUrl(), token -> token != null && netdisks.values().stream().anyMatch(t -> token.equals(str(t, "access_token"))));
        http.createContext("/netdisk/", netdisk::serve);
        cmcc = new CmccAlbumHost(httpUrl(), this::watches);
        http.createContext("/cmccminiapp/", ex -> {          // China Mobile's mini app host: its sign-in page, its token
            if (ex.getRequestMethod().equals("GET")) servePage(ex);
            else cmcc.serveMiniApp(ex);
        });
        services = new ServiceHosts(aesKey, text -> bySid.keySet().stream().filter(text::endsWith).findFirst().orElse(null),
                sid -> bySid.containsKey(sid) ? bySid.get(sid).eid : null);
        http.createContext("/points/", services::servePoints);
        http.createContext("/miai/", services::serveMiAi);
        http.createContext("/find/", services::serveFind);
        http.createContext("/privacy/", this::servePrivacy);
        signIn = new SignInHosts(httpUrl());
        for (String host : new String[] {"/wechat/", "/alipay/", "/qq/", "/xiaomi/", "/gallery/"}) http.createContext(host, signIn::serve);
        watchHosts = new WatchSettingsHosts(httpUrl(), aesKey, sid -> bySid.containsKey(sid) ? bySid.get(sid).nickname : null,
                text -> bySid.keySet().stream().filter(text::endsWith).findFirst().orElse(null), this::watches);
        http.createContext("/update/", watchHosts::serveUpdate);
        http.createContext("/appstore/", watchHosts::serveStore);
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
        if (data.has("watches")) for (JsonElement w : data.getAsJsonArray("watches")) cloud.addWatch(w.getAsJsonObject());
        if (data.has("thirdUsers")) for (JsonElement e : data.getAsJsonArray("thirdUsers")) {
            JsonObject u = e.getAsJsonObject();    // one user per provider; bound to a phone account by the id /appvf is sent
            cloud.signIn.addUser(u);
            Account bound = str(u, "boundTo") == null ? null : cloud.byPhone.get(str(u, "boundTo"));
            if (bound != null) bound.thirdBindings.put(u.has("unionid") ? str(u, "unionid") : str(u, "openid"),
                    Map.of("xiaomi", 1, "wechat", 2, "qq", 3, "alipay", 5).get(str(u, "provider")));
        }
        if (data.has("countries")) cloud.countries = data.getAsJsonArray("countries");
        if (data.has("privacies")) cloud.privacies = data.getAsJsonArray("privacies");
        if (data.has("ads")) cloud.ads = data.getAsJsonObject("ads");
        if (data.has("cancellationNotice")) cloud.cancellationNotice = data.get("cancellationNotice").getAsString();
        if (data.has("appRelease")) cloud.appRelease = data.getAsJsonObject("appRelease");
        if (data.has("firmwares")) for (JsonElement f : data.getAsJsonArray("firmwares")) cloud.addFirmware(f.getAsJsonObject());
        if (data.has("storeApps")) for (JsonElement a : data.getAsJsonArray("storeApps")) cloud.addStoreApp(a.getAsJsonObject());
        if (data.has("storeRecommend")) cloud.watchHosts.setRecommend(data.getAsJsonObject("storeRecommend"));
        if (data.has("dialStores")) for (Map.Entry<String, JsonElement> d : data.getAsJsonObject("dialStores").entrySet()) cloud.services.addDialStore(d.getKey(), d.getValue().getAsInt());
        if (data.has("coinTasks")) for (JsonElement t : data.getAsJsonArray("coinTasks")) cloud.addCoinTask(t.getAsJsonObject());
        if (data.has("hallTasks")) for (JsonElement t : data.getAsJsonArray("hallTasks")) cloud.studyHealth.addCloudTask(t.getAsJsonObject());
        if (data.has("faq")) for (Map.Entry<String, JsonElement> g : data.getAsJsonObject("faq").entrySet()) cloud.services.addFaq(g.getKey(), g.getValue().getAsJsonArray());
        return cloud;
    }

    /** Seeds an account to sign in with (phone + password). */
    public Account addAccount(String phone, String password) {
        Account account = new Account(phone, password, "XUN" + id("openid", phone), id("uuid", phone));
        byPhone.put(phone, account);
        byOpenId.put(account.openId, account);
        return account;
    }

    /** The account signed in with this phone number, if the stand-in holds one. */
    public Account account(String phone) { return byPhone.get(phone); }
    /** Watches bound to no account yet (the data file's "watches"): a bind (20171) by their code puts them in a list. */
    private final List<JsonObject> freeWatches = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Seeds a watch bound to nobody {EID, Name, SimNo, DeviceType, VerCur, Imei, MachSn, Imsi ...}; a scan of its code binds it. */
    public JsonObject addWatch(JsonObject watch) {
        if (!watch.has("EID")) watch.addProperty("EID", id("watch", GSON.toJson(watch)));
        freeWatches.add(watch);
        return watch;
    }

    public int port() { return ws.getPort(); }
    public int httpPort() { return http.getAddress().getPort(); }
    public String wsUrl() { return "ws://127.0.0.1:" + port() + "/svc/pipe"; }
    public String httpUrl() { return "http://127.0.0.1:" + httpPort(); }
    /** The base of the HTTP APIs (ServerConfig.getBaseUrl(): CloudApiClient through CloudApi). */
    public String baseUrl() { return httpUrl() + "/api"; }
    /**
     * Plays watch eid (one the stand-in holds) for a test: signs in as it and answers each request the app sends it
     * with handler (see {@link Watch}). Close it to take the watch off line again.
     */
    public Watch connectWatch(String eid, java.util.function.Function<JsonObject, JsonObject> handler) throws Exception {
        List<JsonObject> found = watches(eid);
        return new Watch(wsUrl(), eid, found.isEmpty() ? null : str(found.get(0), "Imei"), handler);
    }
    /**
     * The facts the stand-in holds of watch eid (the group list's watch object), for a test to give it what the watch
     * reported: the values it keeps in the cloud's map ("Reported": battery_level, operation_mode_value, SleepList, as
     * 60021/60051 answer them until they are set), its SIM account ("Sim"), battery use ("BatteryDays"), data use ("Flow"), apps ("Apps", "AppUse"), latest
     * health readings ("Health", as hsdatav1/snapshot answers them), measures by time ("HealthRecords", hcxl/healthyData),
     * sport records ("Sports", V2/hcxl/sportData and the
     * reports, with "Steps": hsdatav1/daydata, V2/hcxl/reportList, sportReport),
     * steps by day ("Steps", v2/getDaySteps), latest sport ("SportSnapshot", v2/getSnapshotData), medal challenges
     * ("Medals", v2/getMedalList) and the older sport page's records ("SportRuns", v2/getSportSteps).
     */
    public JsonObject watchData(String eid) {
        List<JsonObject> found = watches(eid);
        return found.isEmpty() ? null : found.get(0);
    }
    /** The dial backgrounds kept for a watch (80161), as 80171 lists them. */
    public JsonArray dialBackgrounds(String eid) {
        JsonArray list = new JsonArray();
        dialBgs.getOrDefault(eid, Map.of()).values().forEach(list::add);
        return list;
    }
    /** The last SMS code /scode "sent" to a phone (there is no SMS here; it is also printed). */
    public String smsCode(String phone) { return smsCodes.get(phone); }

    /**
     * The settings that point the app at this stand-in: system property -> value. ServerConfig's server URL has its
     * own prefix; the hosts the code puts under the base URL stay there; each other host has a prefix of its own.
     */
    public Map<String, String> settingValues() {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("bralalor.cloud.url", wsUrl());
        s.put("bralalor.account.server", httpUrl());
        s.put("bralalor.base.url", baseUrl());
        s.put("bralalor.aes.key", aesKey);
        s.put("bralalor.dialmarket.url", httpUrl() + "/dialmarket");
        s.put("bralalor.server.url", httpUrl() + "/server");
        s.put("bralalor.steps.url", httpUrl() + "/server");
        s.put("bralalor.health.url", baseUrl() + "/hsdatav1");
        s.put("bralalor.learning.url", httpUrl() + "/learning");
        for (String under : new String[] {"status.url", "cmcc.host", "resource.host", "callcenter.url",
                "flow.url", "comment.url"}) {
            s.put("bralalor." + under, baseUrl());
        }
        s.put("bralalor.dialstore.url", httpUrl() + "/dialstore");
        s.put("bralalor.cloudalbum.url", httpUrl() + "/cloudalbum/cloudalbum");
        s.put("bralalor.cloudalbum.files", httpUrl() + "/cloudalbum/file");
        s.put("bralalor.config.url", httpUrl() + "/config/appconfig");
        s.put("bralalor.docs.url", httpUrl() + "/docs");
        s.put("bralalor.files.url", httpUrl() + "/files");
        s.put("bralalor.faq.url", httpUrl() + "/docs/alipay/1.html");
        s.put("bralalor.shop.url", httpUrl() + "/shop");
        s.put("bralalor.privacy.url", httpUrl() + "/privacy");
        s.put("bralalor.wechat.url", httpUrl() + "/wechat");
        s.put("bralalor.alipay.url", httpUrl() + "/alipay");
        s.put("bralalor.alipay.key", signIn.alipayKey());
        s.put("bralalor.qq.url", httpUrl() + "/qq");
        s.put("bralalor.xiaomi.url", httpUrl() + "/xiaomi");
        s.put("bralalor.update.url", httpUrl() + "/update/check");
        s.put("bralalor.appstore.url", httpUrl() + "/appstore");
        s.put("bralalor.cloudapi.url", httpUrl() + "/appstore");       // the app store's cloud/ paths: the recommended apps card
        s.put("bralalor.points.url", httpUrl() + "/points");
        s.put("bralalor.miai.url", httpUrl() + "/miai");
        s.put("bralalor.find.url", httpUrl() + "/find");
        s.put("bralalor.cardimg.url", httpUrl() + "/docs/cardimg");
        s.put("bralalor.sportcourse.url", httpUrl() + "/docs/sportcourse");   // the sport course page and its camera games
        s.put("bralalor.aigame.url", httpUrl() + "/docs/aigame");             // the camera games' list page (MainPageActivity)
        s.put("bralalor.games.url", httpUrl() + "/docs/aigame");              // the same list in GamePageFragment
        s.put("bralalor.sportfront.url", httpUrl() + "/docs/sportfront");     // the course page of CoursePageFragment
        s.put("bralalor.gallery.url", httpUrl() + "/gallery");           // Xiaomi cloud gallery (SignInHosts)
        s.put("bralalor.cmccminiapp.url", httpUrl() + "/cmccminiapp");   // CMCC mini app (CmccAlbumHost)
        s.put("bralalor.appversion.url", httpUrl() + "/appversion");     // the app store's version check: not stood in (404)
        s.put("bralalor.netdisk.url", httpUrl() + "/netdisk/");
        s.put("bralalor.netdisk.auth.url", httpUrl() + "/netdisk/oauth/2.0/authorize");
        s.put("bralalor.voiceai.url", httpUrl() + "/docs/xiaoai");      // the Watch tab's Xiao AI page (a plain page)
        s.put("bralalor.weekly.url", httpUrl() + "/docs/weekly");       // the motion weekly report (a plain page)
        return s;
    }

    /** The settings that point the app at this stand-in, as -D options. */
    public String settings() {
        StringBuilder options = new StringBuilder();
        settingValues().forEach((k, v) -> options.append(options.length() == 0 ? "" : " ").append("-D").append(k).append('=').append(v));
        return options.toString();
    }

    /** Sets those settings as system properties of this JVM (tests and the start command run the app here). */
    public CloudStandIn applySettings() {
        settingValues().forEach(System::setProperty);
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

    /** The account server's paths (the others get 404). */
    private static final java.util.Set<String> ACCOUNT_PATHS = java.util.Set.of("/appvf", "/scode", "/ctcode", "/codevf",
            "/setph", "/shbind", "/xunbind", "/unbind", "/setpwd");

    private void serveHttp(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        int status = 200;
        if (!ACCOUNT_PATHS.contains(ex.getRequestURI().getPath())) {
            log("http " + ex.getRequestURI() + ": no such path");
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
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

    /** The watch configuration download (BralalorApp.requestCfgUpdate posts {Version, SID}): the app's own config file as it is. */
    private void serveConfig(HttpExchange ex) throws IOException {
        log("config " + ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean known = ex.getRequestURI().getPath().equals("/config/appconfig");
        byte[] body = known ? Files.readAllBytes(CONFIG_FILE) : new byte[0];
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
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
                    Account bound = byThird(str(req, "thuuid"), str(req, "thopenid"));    // Xiaomi's sends no thuuid, Alipay's its token as thopenid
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
            case "/codevf": {                 // a code check before the phone number is changed: "ok" names the number's
                String phone = req.get("username").getAsString();       // account as a sign-in does, if it has one
                boolean ok = req.get("vcode").getAsString().equals(smsCodes.remove(phone));
                if (ok && byPhone.containsKey(phone)) signedIn(rsp, "ok", byPhone.get(phone));
                else rsp.addProperty("result", ok ? "ok" : "codeError");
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
                Account account = byThird(str(req, "uuid"));    // a kept link first (a linked sign-in asks with its own uuid)
                if (account == null) account = byUuid(str(req, "uuid"));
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
                String thuuid = str(req, "thuuid") == null || str(req, "thuuid").isEmpty() ? str(req, "thopenid") : str(req, "thuuid");
                JsonObject user = signIn.user(thuuid);    // Xiaomi's link sends no thuuid, Alipay's its avatar and its token
                if (user != null) thuuid = SignInHosts.ids(user).get(0);    // a sign-in host's user: kept under its id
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
            case "/unbind": {                 // the account's link of that thtype (one link per service)
                Account account = byUuid(req.get("xunuuid").getAsString());
                boolean ok = account != null && account.thirdBindings.values().remove(req.get("thtype").getAsInt());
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

    // ---- HTTP: the shop, the privacy reminders and the sign-in services ----

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * The shop's phone binding (BindPhoneNumberActivity, AppAboutActivity; setting bralalor.shop.url): a POST of
     * Base64(AES(json)) + the websocket session id, answered Base64(AES({rc: 1})) or, as the shop does, a bare error code:
     * mobile/code.htm {phone} -> a code "sent" (kept as the SMS codes are; printed); mobile/bind.htm {phone, code} -> the
     * phone kept for the account, or "-120" for a wrong code; mobile/check.htm {EID} -> {isbind 1, phone} once bound,
     * else {isbind 0}. An unknown session: 403; other paths: 404.
     */
    private void serveShop(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/shop/".length());
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        log("shop " + path + " " + text);
        if (!path.startsWith("mobile/") && services.serveShop(ex, path, text)) return;
        String sid = null;
        for (String s : bySid.keySet()) if (text.endsWith(s)) sid = s;
        if (!path.equals("mobile/code.htm") && !path.equals("mobile/bind.htm") && !path.equals("mobile/check.htm")) {
            send(ex, 404, "text/plain", "");
            return;
        }
        if (sid == null) {
            send(ex, 403, "text/plain", "");
            return;
        }
        String out;
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, aesKey, Base64.getDecoder().decode(text.substring(0, text.length() - sid.length())));
            JsonObject req = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            String phone = path.equals("mobile/check.htm") ? shopPhones.get(bySid.get(sid).eid) : req.get("phone").getAsString();
            JsonObject rsp = new JsonObject();
            rsp.addProperty("rc", 1);
            if (path.equals("mobile/check.htm")) {
                rsp.addProperty("isbind", phone == null ? 0 : 1);
                if (phone != null) rsp.addProperty("phone", phone);
            } else if (path.equals("mobile/code.htm")) {
                String code = String.format("%06d", new SecureRandom().nextInt(1000000));
                smsCodes.put(phone, code);
                log("sms code for " + phone + ": " + code);
            } else if (!req.get("code").getAsString().equals(smsCodes.get(phone))) {
                send(ex, 200, "text/plain", "-120");
                return;
            } else {
                smsCodes.remove(phone);
                shopPhones.put(bySid.get(sid).eid, phone);
            }
            out = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey, GSON.toJson(rsp).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            log("shop " + path + ": " + e);
            out = "-101";
        }
        send(ex, 200, "text/plain", out);
    }

    /**
     * The online music list a track stands in (OnLineMediaPlayerActivity: cmsfrontend/media/<track id> {eid, uid, gid, from,
     * size}) -> {list: [{name, playurl, coverurl}] from "from", at most size, cursong: the track's place in it from 1};
     * a track no list holds: 404.
     */
    private JsonObject media(String trackId, JsonObject req) {
        for (JsonArray tracks : mediaLists) {
            int at = -1;
            for (int i = 0; i < tracks.size(); i++) if (trackId.equals(str(tracks.get(i).getAsJsonObject(), "id"))) at = i;
            if (at < 0) continue;
            int from = req.has("from") ? req.get("from").getAsInt() : 0, size = req.has("size") ? req.get("size").getAsInt() : tracks.size();
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(tracks.size(), from + size); i++) list.add(tracks.get(i));
            JsonObject rsp = new JsonObject();
            rsp.add("list", list);
            rsp.addProperty("cursong", at - from + 1);
            return rsp;
        }
        return null;
    }

    /** The upload URLs ("upload" of the base URL): PUT /upload/<key> keeps the file, GET hands it back; none held: 404. */
    private void serveUpload(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/upload/".length());
        log("upload " + ex.getRequestMethod() + " " + key);
        if (ex.getRequestMethod().equals("PUT")) {
            uploads.put(key, ex.getRequestBody().readAllBytes());
            send(ex, 200, "text/plain", "");
        } else if (uploads.containsKey(key)) {
            byte[] body = uploads.get(key);
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } else {
            send(ex, 404, "text/plain", "");
        }
    }

    /**
     * The privacy reminders (AccountDeleteMainActivity, setting bralalor.privacy.url): POST getRemind -> {code "1",
     * content: the data file's cancellationNotice} ({code "0"} when it holds none); GET cancellation_notice.html -> that
     * text as a page. Other paths: 404.
     */
    private void servePrivacy(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/privacy/".length());
        log("privacy " + path);
        if (path.equals("getRemind")) {
            JsonObject out = new JsonObject();
            out.addProperty("code", cancellationNotice == null ? "0" : "1");
            if (cancellationNotice != null) out.addProperty("content", cancellationNotice);
            send(ex, 200, "application/json", GSON.toJson(out));
        } else if (path.equals("cancellation_notice.html") && cancellationNotice != null) {
            send(ex, 200, "text/html", "<html><body><p>" + cancellationNotice.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>");
        } else {
            send(ex, 404, "text/plain", "");
        }
    }

    // ---- HTTP: the APIs under the base URL (CloudApiClient) ----

    /** The API paths the app posts as plain json without a session: the privacy version before sign-in, the health
     *  ring's data (only the watch's eid). */
    private static final java.util.Set<String> OPEN_PATHS = java.util.Set.of("getappprivacyver", "hcxl/healthyData", "hcxl/snapshotData");
    /** The server URL's paths the app posts without a session: Alipay's key before sign-in, the app's own update check
     *  (it names its user as unikey). */
    private static final java.util.Set<String> OPEN_SERVER_PATHS = java.util.Set.of("keyget", "upgradeApp/v2");

    /**
     * The WeChat notice paths (xuncloud/) are signed instead: the query's sign is the MD5 of the app's sign key, its sn
     * and its updateTime (WechatBindManagerActivity, WechatNoticeBindActivity).
     */
    private static boolean signed(String path, HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (!(path.startsWith("xuncloud/") || path.startsWith("qrCode/")) || raw == null) return false;
        for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(p[0], p.length > 1 ? java.net.URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return md5("SIGN_KEY_PLACEHOLDER" + q.get("sn") + q.get("updateTime")).equals(q.get("sign"));
    }

    /**
     * A POST to /api/<path> (the base URL) or /server/<path> (the server URL) of Base64(AES(request json)) followed by
     * the websocket session id (SID of 10012), or of the request json as is (holding the session id as "sid", or
     * getappprivacyver); answered with plain json as the app's beans read it. Without a known session: RC -14; a
     * path neither serves: 404.
     */
    private void serveApi(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equals("GET") && Files.isRegularFile(page(ex))) {
            servePage(ex);
            return;
        }
        if (ex.getRequestURI().getPath().equals("/server/agreementAndPrivacy")) {
            serveAgreement(ex);
            return;
        }
        boolean server = ex.getRequestURI().getPath().startsWith("/server/");
        String path = ex.getRequestURI().getPath().replaceFirst("^/(api|server)/+", "");
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        log((server ? "server " : "api ") + path + " " + text);
        JsonObject rsp = new JsonObject();
        try {
            JsonObject req = null;
            Account account = null;
            if (text.startsWith("{")) {
                req = JsonParser.parseString(text).getAsJsonObject();
                String sid = str(req, "sid") != null ? str(req, "sid") : str(req, "token");   // flow/getmeter carries it as token
                String sealed = str(req, "s");  // cmsfrontend/media: {s: Base64(AES(request json)) + session id, from, size}
                for (String k : bySid.keySet()) if (sid == null && sealed != null && sealed.endsWith(k)) sid = k;
                if (sealed != null && sid != null && sealed.endsWith(sid)) {
                    byte[] plain = aes(Cipher.DECRYPT_MODE, aesKey, Base64.getDecoder().decode(sealed.substring(0, sealed.length() - sid.length())));
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) req.add(e.getKey(), e.getValue());
                }
                account = sid == null ? null : bySid.get(sid);
                if (account == null && !(server ? OPEN_SERVER_PATHS : OPEN_PATHS).contains(path) && !signed(path, ex)) req = null;
            } else {
                String sid = null;
                for (String s : bySid.keySet()) if (text.endsWith(s)) sid = s;
                if (sid != null && text.equals(sid)) {    // a body of the session id alone (callcenter/legal): an empty request
                    account = bySid.get(sid);
                    req = new JsonObject();
                } else if (sid != null) {
                    account = bySid.get(sid);
                    byte[] plain = aes(Cipher.DECRYPT_MODE, aesKey, Base64.getDecoder().decode(text.substring(0, text.length() - sid.length())));
                    req = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
            if (req == null) rsp.addProperty("RC", -14);
            else rsp = server ? server(path, req, account) : api(path, req, account);
        } catch (Exception e) {
            log("api " + path + ": " + e);
            rsp = new JsonObject();
            rsp.addProperty("RC", -1);
        }
        String out = rsp == null ? "" : GSON.toJson(rsp);
        if (rsp != null && (path.startsWith("xiaopeng/") || MIAI_PATHS.contains(path) || path.equals("upload") || (path.equals("download") && !text.startsWith("{")) || path.equals("bindlist") || path.equals("bindremove")
                || StudyHealthHosts.SEALED.contains(path) || CmccAlbumHost.PATHS.contains(path)) && !rsp.has("RC")) {   // these replies go back encrypted
            try {
                out = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey, out.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        byte[] body = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(rsp == null ? 404 : 200, rsp == null ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * 60711 (CloudRequestManager's fence queries; the sub_action names the method):
     * requestAreaFences / queryEfences / getEfences -> PL {efences: [{efid, etype "danger"|"safe", points ["lng,lat" (BD09) ...]}]}
     *   (read by DangerAreaActivity, SecurityMapMainActivity, HomeAndSchoolGuardActivity, TempTripGuardActivity as EfencesAreaBean);
     * requestNormalFences / requestNormalEF -> PL {<Efid>: {name, bdLat, bdLng, radius}} (NormalEFBean; SecuritySchoolActivity and
     *   SecurityGuardSchoolActivity look for EFID1 and EFID2), made from the zones the app keeps in the watch's map value
     *   security_zone_list ({"list":[{Name, Efid, Radius, Center_bd "lat/lng:(lat,lng)", ...}]}); a zone still holding its
     *   default centre text (no "(") is not set and is left out.
     */
    private JsonObject efences(JsonObject req, JsonObject pl, Account me) {
        String eid = str(pl, "EID") != null ? str(pl, "EID") : me.eid;
        String sub = String.valueOf(str(pl, "sub_action"));
        JsonObject body = new JsonObject();
        if (sub.equals("requestNormalFences") || sub.equals("requestNormalEF")) {
            for (JsonObject zone : zones(eid)) {
                double[] latLng = centre(zone, "Center_bd");
                if (latLng == null) continue;
                JsonObject ef = new JsonObject();
                ef.addProperty("name", str(zone, "Name"));
                ef.addProperty("bdLat", latLng[0]);
                ef.addProperty("bdLng", latLng[1]);
                ef.addProperty("radius", zone.has("Radius") ? zone.get("Radius").getAsInt() : 0);
                body.add(str(zone, "Efid"), ef);
            }
        } else {
            JsonArray list = new JsonArray();
            for (JsonObject ef : efences.getOrDefault(eid, Map.of()).values()) list.add(ef);
            body.add("efences", list);
        }
        JsonObject rsp = reply(req, 1);
        rsp.add("PL", body);
        return rsp;
    }

    /** The zones (with an Efid) of a watch's security_zone_list setting: {"list":[{Name, Efid, Radius, Center_bd ...}]}. */
    private List<JsonObject> zones(String eid) {
        List<JsonObject> zones = new ArrayList<>();
        JsonElement kept = settings.getOrDefault(eid, Map.of()).get("security_zone_list");
        JsonElement parsed = kept == null ? null : JsonParser.parseString(kept.getAsString());
        if (parsed != null && parsed.isJsonObject() && parsed.getAsJsonObject().has("list")) {
            for (JsonElement z : parsed.getAsJsonObject().getAsJsonArray("list")) {
                if (str(z.getAsJsonObject(), "Efid") != null) zones.add(z.getAsJsonObject());
            }
        }
        return zones;
    }

    /** A zone's centre {lat, lng} from its text "lat/lng: (lat,lng)"; null while it holds its default text (no "("). */
    private static double[] centre(JsonObject zone, String key) {
        String center = str(zone, key);
        if (center == null || !center.contains("(")) return null;
        String[] latLng = center.substring(center.indexOf('(') + 1, center.indexOf(')')).split(",");
        return new double[] {Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())};
    }

    /**
     * 60721 (MapDrawAreaActivity): sub_action setEfence {efid ("" for a new area: one is made), etype, points} keeps the area;
     * deleteEfence {efid} removes it (-1 when there is none). Reply 60722 RC, PL {efid}.
     */
    private JsonObject setEfence(JsonObject req, JsonObject pl, Account me) {
        String eid = str(pl, "EID") != null ? str(pl, "EID") : me.eid;
        Map<String, JsonObject> fences = efences.computeIfAbsent(eid, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
        String efid = str(pl, "efid");
        if ("deleteEfence".equals(str(pl, "sub_action"))) {
            if (efid == null || fences.remove(efid) == null) return reply(req, -1);
        } else {
            if (efid == null || efid.isEmpty()) efid = "AREA" + efenceIds.incrementAndGet();
            JsonObject ef = new JsonObject();
            ef.addProperty("efid", efid);
            ef.add("etype", pl.get("etype"));
            ef.add("points", pl.get("points"));
            fences.put(efid, ef);
        }
        JsonObject rsp = reply(req, 1);
        JsonObject body = new JsonObject();
        body.addProperty("efid", efid);
        rsp.add("PL", body);
        return rsp;
    }

    /** The Xiao AI binding MiAIOauthActivity / MiAIOauthFctActivity read (MiAIOauthUtils: /xaget /xabind /xaunbind /xaset). */
    private JsonObject miAi(String path, JsonObject req) {
        String eid = String.valueOf(str(req, "eid"));
        JsonObject kept = miAi.computeIfAbsent(eid, k -> {
            JsonObject b = new JsonObject();
            b.addProperty("xiaomiId", "");
            b.addProperty("authnick", "");
            b.addProperty("authhead", "");
            b.add("flist", new JsonArray());
            return b;
        });
        JsonObject rsp = new JsonObject();
        switch (path) {
            case "xaget":
                return kept.deepCopy();
            case "xabind":
                for (String k : new String[] {"xiaomiId", "authnick", "authhead"}) {
                    if (req.has(k)) kept.add(k, req.get(k));
                }
                break;
            case "xaunbind":
                miAi.remove(eid);
                break;
            case "xaset":
                if (req.has("flist")) for (JsonElement e : req.getAsJsonArray("flist")) {
                    JsonObject f = e.getAsJsonObject();
                    for (JsonElement k : kept.getAsJsonArray("flist")) {
                        JsonObject mine = k.getAsJsonObject();
                        if (f.has("id") && f.get("id").equals(mine.get("id")) && f.has("onoff")) mine.add("onoff", f.get("onoff"));
                    }
                }
                break;
        }
        rsp.addProperty("code", 0);
        return rsp;
    }

    /**
     * The partner dial market (app: com.pribebex.watchface.http.*). Replies are plain json, read by Gson:
     * POST getCategoryList (no body) -> {resultCode:200, data:[{categoryId:int, name}]}: the categories of the held dials
     *   (distinct categoryId, in first-seen order; name from categoryName). Fresh: data [].
     * POST getWatchList {userId, categoryId (text), pageNum (from 1), isPay?} -> {resultCode:200, data:{themeList:[ThemeItem]}}:
     *   the dials of that category, 10 a page; isPay "1": all dials the user has a paid order for. Each item carries
     *   isPay 1 when the user has a paid order for its themeId, else 0 (never, here: nothing gets paid).
     * POST send2watch {enKey, content} -> {code:"0000", msg:"ok"}: kept in dialSends (the app shows "install started").
     * GET xunkids/createOrder?appId&userId&fee&goodsId&name&payType -> {code:0, data:{jumpUrl, tradeId}}: the order is
     *   kept unpaid; jumpUrl is <httpUrl>/dialmarket/pay?tradeId=... (that page says no payment is possible here).
     * GET xunkids/orderStatus?tradeId / zmPayServer/wx/getOrder?tradeId -> {code:0, data:{tradeId, status:"0"}} (unpaid);
     *   an unknown tradeId -> {code:-1, msg:"no such order"}.
     * GET pay -> a plain text/html page "No payment here". Other paths: 404.
     */
    private void serveDialMarket(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/dialmarket/".length());
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(java.net.URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? java.net.URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject in = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject out = new JsonObject();
        switch (path) {
            case "getCategoryList": {
                JsonArray data = new JsonArray();
                java.util.Set<String> seen = new java.util.HashSet<>();
                for (JsonObject d : dials) {
                    String id = d.get("categoryId").getAsString();
                    if (!seen.add(id)) continue;
                    JsonObject c = new JsonObject();
                    c.addProperty("categoryId", Integer.parseInt(id));
                    c.addProperty("name", d.has("categoryName") ? d.get("categoryName").getAsString() : id);
                    data.add(c);
                }
                out.addProperty("resultCode", 200);
                out.add("data", data);
                break;
            }
            case "getWatchList": {
                String user = in.has("userId") ? in.get("userId").getAsString() : "";
                boolean paidOnly = in.has("isPay") && "1".equals(in.get("isPay").getAsString());
                String cat = in.has("categoryId") ? in.get("categoryId").getAsString() : null;
                int page = in.has("pageNum") ? Math.max(1, in.get("pageNum").getAsInt()) : 1;
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject d : dials) {
                    JsonObject item = d.deepCopy();
                    item.addProperty("isPay", paidBy(user, d.get("themeId").getAsString()) ? 1 : 0);
                    if (paidOnly ? item.get("isPay").getAsInt() == 1 : d.get("categoryId").getAsString().equals(cat)) hits.add(item);
                }
                JsonArray list = new JsonArray();
                hits.stream().skip((page - 1) * 10L).limit(10).forEach(list::add);
                JsonObject data = new JsonObject();
                data.add("themeList", list);
                out.addProperty("resultCode", 200);
                out.add("data", data);
                break;
            }
            case "send2watch":
                dialSends.add(in);
                out.addProperty("code", "0000");
                out.addProperty("msg", "ok");
                break;
            case "xunkids/createOrder": {
                String tradeId = id("trade", q.get("userId") + q.get("goodsId") + System.nanoTime());
                JsonObject order = new JsonObject();
                order.addProperty("tradeId", tradeId);
                for (String k : new String[]{"userId", "goodsId", "fee", "name", "payType"}) order.addProperty(k, q.get(k));
                order.addProperty("status", "0");
                dialOrders.put(tradeId, order);
                JsonObject data = new JsonObject();
                data.addProperty("jumpUrl", httpUrl() + "/dialmarket/pay?tradeId=" + tradeId);
                data.addProperty("tradeId", tradeId);
                out.addProperty("code", 0);
                out.add("data", data);
                break;
            }
            case "xunkids/orderStatus":
            case "zmPayServer/wx/getOrder": {
                JsonObject order = dialOrders.get(String.valueOf(q.get("tradeId")));
                if (order == null) {
                    out.addProperty("code", -1);
                    out.addProperty("msg", "no such order");
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("tradeId", order.get("tradeId").getAsString());
                    data.addProperty("status", order.get("status").getAsString());
                    out.addProperty("code", 0);
                    out.add("data", data);
                }
                break;
            }
            case "pay": {
                byte[] page = "<html><body>No payment here</body></html>".getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, page.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(page); }
                return;
            }
            default:
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
        }
        byte[] body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private boolean paidBy(String userId, String themeId) {
        for (JsonObject o : dialOrders.values()) {
            if (userId.equals(o.get("userId").getAsString()) && themeId.equals(o.get("goodsId").getAsString())
                    && "1".equals(o.get("status").getAsString())) return true;
        }
        return false;
    }

    /** Per watch EID, by openId: the WeChat accounts that follow its notices {WechatOpenId, WechatNickName, WechatSex, OuthCode}. */
    private final Map<String, Map<String, JsonObject>> wechatFollowers = new ConcurrentHashMap<>();

    /** A WeChat account follows a watch's notices (WeChat's official account tells the cloud so when its QR code is scanned). */
    public void addWechatFollower(String eid, String openId, String nickname) {
        JsonObject f = new JsonObject();
        f.addProperty("WechatOpenId", openId);
        f.addProperty("WechatNickName", nickname);
        f.addProperty("WechatSex", 0);
        f.addProperty("OuthCode", 1);
        wechatFollowers.computeIfAbsent(eid, k -> Collections.synchronizedMap(new LinkedHashMap<>())).put(openId, f);
    }

    /** A WeChat account stops following a watch's notices (it unfollows the official account in WeChat). */
    public void removeWechatFollower(String eid, String openId) {
        wechatFollowers.getOrDefault(eid, new LinkedHashMap<>()).remove(openId);
    }

    /** Location corrections reported per watch eid (xx/loccorrect), as xx/get/loccorrect lists them. */
    private final Map<String, JsonArray> corrections = new ConcurrentHashMap<>();

    /**
     * Answers one API request in the keys of the app's beans; null for a path it does not serve. account: the
     * signed-in account of the session id, null for a plain request.
     */
    private JsonObject api(String path, JsonObject req, Account account) {
        JsonObject rsp = new JsonObject();
        String uid = str(req, "uid");
        if (path.startsWith("cmsfrontend/media/")) return media(path.substring("cmsfrontend/media/".length()), req);
        if (CmccAlbumHost.PATHS.contains(path)) return cmcc.answer(path, req);   // the HeCaiYun album (CmccAlbumHost)
        switch (path) {
            case "hsdatav1/snapshot": {         // the health host (bralalor.health.url): {eid, appEid, sid} -> {code 1, data}
                // data: the latest of each kind the watch reported, its watch data's "Health" {steps, target, movement,
                // exercise, heart {heartRate, dateTime}, oxygen, pressure, emotion, brainFatigue, visualFatigue ...}
                JsonObject watch = watchData(str(req, "eid"));
                rsp.addProperty("code", watch == null ? -1 : 1);
                if (watch != null) rsp.add("data", watch.has("Health") ? watch.get("Health").deepCopy() : new JsonObject());
                return rsp;
            }
            case "hcxl/snapshotData": {         // the health ring's snapshot {eid} -> {code 1, msg}; unknown watch: {code -1}
                rsp.addProperty("code", watchData(str(req, "eid")) == null ? -1 : 1);
                rsp.addProperty("msg", "");
                return rsp;
            }
            case "hcxl/healthyData": {          // the measures of days {eid, startDate, endDate yyyyMMdd} -> {code 1, steps,
                // heartRate, oxygen {avg, last, max, min, data [{dataTime, heartRate | oxygen}]}, visualFatigue, brainFatigue
                // {data [{dataTime, level}]}}: the watch data's "HealthRecords" {heartRate, oxygen, visualFatigue, brainFatigue:
                // [{dataTime ms, ...}]} of those days, oldest first; steps from its "Steps" (one day: data [{k hour, v}], more:
                // ["yyyyMMdd,steps"]) and "Health" target
                JsonObject watch = watchData(str(req, "eid"));
                String from = str(req, "startDate"), to = str(req, "endDate");
                if (watch != null && from != null && to == null && str(req, "key") != null)   // a metric's detail screen
                    return healthMetric(watch, from, Integer.parseInt(str(req, "key")), str(req, "type") == null ? 0 : Integer.parseInt(str(req, "type")));
                if (watch == null || from == null || to == null) {
                    rsp.addProperty("code", -1);
                    return rsp;
                }
                JsonObject records = watch.has("HealthRecords") ? watch.getAsJsonObject("HealthRecords") : new JsonObject();
                for (String kind : new String[] {"heartRate", "oxygen", "visualFatigue", "brainFatigue"}) {
                    List<JsonObject> kept = new ArrayList<>();
                    for (JsonElement e : records.has(kind) ? records.getAsJsonArray(kind) : new JsonArray()) {
                        String day = DateTimeFormatter.BASIC_ISO_DATE.format(java.time.Instant.ofEpochMilli(Long.parseLong(str(e.getAsJsonObject(), "dataTime"))).atZone(java.time.ZoneId.systemDefault()).toLocalDate());
                        if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) kept.add(e.getAsJsonObject());
                    }
                    kept.sort(java.util.Comparator.comparingLong(r -> Long.parseLong(str(r, "dataTime"))));
                    JsonObject part = new JsonObject();
                    JsonArray data = new JsonArray();
                    kept.forEach(data::add);
                    if (kind.equals("heartRate") || kind.equals("oxygen")) {
                        int[] v = kept.stream().mapToInt(r -> Integer.parseInt(str(r, kind))).toArray();
                        if (v.length > 0) {
                            part.addProperty("avg", java.util.Arrays.stream(v).sum() / v.length);
                            part.addProperty("last", v[v.length - 1]);
                            part.addProperty("max", java.util.Arrays.stream(v).max().getAsInt());
                            part.addProperty("min", java.util.Arrays.stream(v).min().getAsInt());
                        }
                    }
                    part.add("data", data);
                    rsp.add(kind, part);
                }
                JsonObject steps = new JsonObject(), days = watch.has("Steps") ? watch.getAsJsonObject("Steps") : new JsonObject();
                JsonArray data = new JsonArray();
                long total = 0, dayCount = 0;
                double km = 0, kcal = 0;
                for (String day : new java.util.TreeSet<>(days.keySet())) {
                    if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
                    JsonObject reported = days.getAsJsonObject(day);
                    long sum = 0;
                    for (JsonElement h : reported.getAsJsonArray("datalist")) {
                        sum += h.getAsJsonObject().get("v").getAsLong();
                        if (from.equals(to)) data.add(h.deepCopy());
                    }
                    if (!from.equals(to)) data.add(day + "," + sum);
                    total += sum;
                    dayCount++;
                    if (str(reported, "totalkilometer") != null) km += Double.parseDouble(str(reported, "totalkilometer"));
                    if (str(reported, "totalkilocalorie") != null) kcal += Double.parseDouble(str(reported, "totalkilocalorie"));
                }
                steps.addProperty("totalsteps", String.valueOf(total));
                steps.addProperty("avg", String.valueOf(dayCount == 0 ? 0 : total / dayCount));
                steps.addProperty("totalkilometer", String.valueOf(km));
                steps.addProperty("totalkilocalorie", String.valueOf(kcal));
                if (watch.has("Health") && str(watch.getAsJsonObject("Health"), "target") != null) steps.addProperty("target", str(watch.getAsJsonObject("Health"), "target"));
                steps.add("data", data);
                rsp.add("steps", steps);
                rsp.addProperty("code", 1);
                return rsp;
            }
            case "V2/hcxl/sportData": {         // a watch's sport records {eid, type?, start, size} -> {code 1, data {yyyyMM: [record]}}
                // what the watch reported: its watch data's "Sports" [{id, type, time yyyyMMddHHmmssSSS, val, duration,
                // calorie, istest, testMode, testGrade}]; of the type asked for, the newest from start, size of them, given
                // oldest first (months and records: the app puts each one it reads in front)
                JsonObject watch = watchData(str(req, "eid"));
                if (watch == null) {
                    rsp.addProperty("code", -1);
                    return rsp;
                }
                List<JsonObject> records = sports(watch);
                records.removeIf(r -> req.has("type") && r.get("type").getAsInt() != req.get("type").getAsInt());
                records.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
                int start = req.has("start") ? req.get("start").getAsInt() : 0, size = req.has("size") ? req.get("size").getAsInt() : records.size();
                JsonObject data = new JsonObject();
                List<JsonObject> page = records.subList(Math.min(start, records.size()), Math.min(start + size, records.size()));
                Collections.reverse(page);
                for (JsonObject r : page) {
                    String month = str(r, "time").substring(0, 6);
                    if (!data.has(month)) data.add(month, new JsonArray());
                    data.getAsJsonArray(month).add(r.deepCopy());
                }
                rsp.addProperty("code", 1);
                rsp.add("data", data);
                return rsp;
            }
            case "V2/hcxl/sportDetail": {       // one of them {eid, id} -> {code 1, data record}; unknown: {code -1}
                JsonObject watch = watchData(str(req, "eid"));
                rsp.addProperty("code", -1);
                if (watch != null && watch.has("Sports")) {
                    for (JsonElement e : watch.getAsJsonArray("Sports")) {
                        if (e.getAsJsonObject().get("id").getAsString().equals(str(req, "id"))) {
                            rsp.addProperty("code", 1);
                            rsp.add("data", e.deepCopy());
                        }
                    }
                }
                return rsp;
            }
            case "hsdatav1/daydata": {          // one day's summary {eid, appEid, startDate yyyyMMdd, sid} -> {code 1, data}
                // data: steps {steps, target, calorie, distance, dataList [{v} of hours 0-23]} from the watch data's "Steps"
                // of that day (the target: its "Health"); exercise {duration min, dataList [24 "min"]} from its "Sports"
                // begun that day; a part the watch did not report is left out
                JsonObject watch = watchData(str(req, "eid"));
                String day = str(req, "startDate");
                if (watch == null || day == null) {
                    rsp.addProperty("code", -1);
                    return rsp;
                }
                JsonObject data = new JsonObject();
                if (watch.has("Steps") && watch.getAsJsonObject("Steps").has(day)) {
                    JsonObject reported = watch.getAsJsonObject("Steps").getAsJsonObject(day), steps = new JsonObject();
                    int[] hours = new int[24];
                    for (JsonElement h : reported.getAsJsonArray("datalist")) hours[h.getAsJsonObject().get("k").getAsInt()] += h.getAsJsonObject().get("v").getAsInt();
                    JsonArray list = new JsonArray();
                    for (int v : hours) {
                        JsonObject hour = new JsonObject();
                        hour.addProperty("v", v);
                        list.add(hour);
                    }
                    steps.addProperty("steps", String.valueOf(java.util.Arrays.stream(hours).sum()));
                    if (watch.has("Health") && str(watch.getAsJsonObject("Health"), "target") != null) steps.addProperty("target", str(watch.getAsJsonObject("Health"), "target"));
                    if (str(reported, "totalkilocalorie") != null) steps.addProperty("calorie", str(reported, "totalkilocalorie"));
                    if (str(reported, "totalkilometer") != null) steps.addProperty("distance", str(reported, "totalkilometer"));
                    steps.add("dataList", list);
                    data.add("steps", steps);
                }
                int[] minutes = new int[24];
                int sum = 0;
                for (JsonObject r : sports(watch)) {
                    if (!str(r, "time").startsWith(day)) continue;
                    minutes[Integer.parseInt(str(r, "time").substring(8, 10))] += r.get("duration").getAsInt() / 60;
                    sum += r.get("duration").getAsInt() / 60;
                }
                if (java.util.Arrays.stream(minutes).anyMatch(m -> m > 0)) {
                    JsonObject exercise = new JsonObject();
                    JsonArray list = new JsonArray();
                    for (int m : minutes) list.add(String.valueOf(m));
                    exercise.addProperty("duration", sum);
                    exercise.add("dataList", list);
                    data.add("exercise", exercise);
                }
                rsp.addProperty("code", 1);
                rsp.add("data", data);
                return rsp;
            }
            case "V2/hcxl/reportList": {        // the sport reports {eid, type 1 week | 2 month} -> {code 1, data ["id,start"]}
                // one for each ended week (Monday to Sunday: "yyyyMMdd,yyyyMMdd-yyyyMMdd") or month ("yyyyMM,yyyyMM") in
                // which the watch reported steps or sport, newest first; its id is its start
                JsonObject watch = watchData(str(req, "eid"));
                int type = req.has("type") ? req.get("type").getAsInt() : 0;
                if (watch == null || (type != 1 && type != 2)) {
                    rsp.addProperty("code", -1);
                    return rsp;
                }
                java.util.TreeSet<String> reports = new java.util.TreeSet<>(Collections.reverseOrder());
                List<String> days = new ArrayList<>();
                if (watch.has("Steps")) days.addAll(watch.getAsJsonObject("Steps").keySet());
                for (JsonObject r : sports(watch)) days.add(str(r, "time").substring(0, 8));
                for (String d : days) {
                    LocalDate first = LocalDate.parse(d, DateTimeFormatter.BASIC_ISO_DATE);
                    first = type == 1 ? first.minusDays(first.getDayOfWeek().getValue() - 1) : first.withDayOfMonth(1);
                    LocalDate last = type == 1 ? first.plusDays(6) : first.plusMonths(1).minusDays(1);
                    if (!last.isBefore(LocalDate.now())) continue;
                    String start = type == 1 ? first.format(DateTimeFormatter.BASIC_ISO_DATE) : d.substring(0, 6);
                    reports.add(start + "," + (type == 1 ? start + "-" + last.format(DateTimeFormatter.BASIC_ISO_DATE) : start));
                }
                JsonArray list = new JsonArray();
                reports.forEach(list::add);
                rsp.addProperty("code", 1);
                rsp.add("data", list);
                return rsp;
            }
            case "V2/hcxl/sportReport": {       // one report {eid, type 1|2, startDate yyyyMMdd | yyyyMM, id?} -> {code 1, data}
                // of the week from startDate or the month (the id, when sent, is that start: reportList), from the watch
                // data's "Steps" and "Sports": data {reportDate, step {avg over the days with steps, compare (with the
                // week or month before), target ("Health"), datas ["yyyyMMdd,steps"]}, time {sum s, compare, datas},
                // calorie {sum, compare, datas}, sportType {summary {sum, run, step, ride, skip, sitUp}}}
                JsonObject watch = watchData(str(req, "eid"));
                int type = req.has("type") ? req.get("type").getAsInt() : 0;
                String start = req.has("id") ? str(req, "id") : str(req, "startDate");
                if (watch == null || (type != 1 && type != 2) || start == null) {
                    rsp.addProperty("code", -1);
                    return rsp;
                }
                LocalDate first = LocalDate.parse(type == 1 ? start : start.substring(0, 6) + "01", DateTimeFormatter.BASIC_ISO_DATE);
                JsonArray[] datas = {new JsonArray(), new JsonArray(), new JsonArray()};
                int[] counts = new int[12];
                long[] now = reportTotals(watch, first, type == 1 ? first.plusDays(7) : first.plusMonths(1), datas, counts);
                long[] before = reportTotals(watch, type == 1 ? first.minusDays(7) : first.minusMonths(1), first, null, new int[12]);
                JsonObject data = new JsonObject(), step = new JsonObject(), time = new JsonObject(), calorie = new JsonObject();
                data.addProperty("reportDate", type == 1 ? first.format(DateTimeFormatter.BASIC_ISO_DATE) : start.substring(0, 6));
                long avg = now[1] == 0 ? 0 : now[0] / now[1];
                step.addProperty("avg", avg);
                step.addProperty("compare", avg - (before[1] == 0 ? 0 : before[0] / before[1]));
                if (watch.has("Health") && str(watch.getAsJsonObject("Health"), "target") != null) step.addProperty("target", watch.getAsJsonObject("Health").get("target").getAsInt());
                step.add("datas", datas[0]);
                time.addProperty("sum", now[2]);
                time.addProperty("compare", now[2] - before[2]);
                time.add("datas", datas[1]);
                calorie.addProperty("sum", now[3]);
                calorie.addProperty("compare", now[3] - before[3]);
                calorie.add("datas", datas[2]);
                JsonObject summary = new JsonObject(), sportType = new JsonObject();
                summary.addProperty("sum", counts[0]);
                summary.addProperty("run", counts[5]);
                summary.addProperty("skip", counts[6]);
                summary.addProperty("ride", counts[8]);
                summary.addProperty("step", counts[9]);
                summary.addProperty("sitUp", counts[11]);
                sportType.add("summary", summary);
                data.add("step", step);
                data.add("time", time);
                data.add("calorie", calorie);
                data.add("sportType", sportType);
                rsp.addProperty("code", 1);
                rsp.add("data", data);
                return rsp;
            }
            case "v2/getDaySteps": {            // the steps page {eid, stime, etime yyyyMMdd, type} -> {code 0, datajs {yyyyMMdd: day}}
                // each day as the watch reported it, its watch data's "Steps" {yyyyMMdd: {updatetime, datalist [{k hour, v
                // steps}], totalkilometer, totalkilocalorie}}, from stime to etime
                JsonObject watch = watchData(str(req, "eid"));
                if (watch == null || str(req, "stime") == null || str(req, "etime") == null) {
                    rsp.addProperty("code", -1);
                    return rsp;
                }
                JsonObject days = new JsonObject();
                if (watch.has("Steps")) {
                    for (Map.Entry<String, JsonElement> d : watch.getAsJsonObject("Steps").entrySet()) {
                        if (d.getKey().compareTo(str(req, "stime")) >= 0 && d.getKey().compareTo(str(req, "etime")) <= 0) days.add(d.getKey(), d.getValue().deepCopy());
                    }
                }
                rsp.addProperty("code", 0);
                rsp.add("datajs", days);
                return rsp;
            }
            case "v2/getSnapshotData": {        // the steps page {eid, type} -> {code 0, datajs [snapshot]}: the watch's latest sport
                // and ranks, its watch data's "SportSnapshot" {rank_0, rank_1, name, distance, stime, etime, type, count}; none: []
                JsonObject watch = watchData(str(req, "eid"));
                if (watch == null) {
                    rsp.addProperty("code", -1);
                    return rsp;
                }
                JsonArray snap = new JsonArray();
                if (watch.has("SportSnapshot")) snap.add(watch.get("SportSnapshot").deepCopy());
                rsp.addProperty("code", 0);
                rsp.add("datajs", snap);
                return rsp;
            }
            case "v2/app/version": {            // the English study page's version {eid, sn} -> {code 0, version}: 2 when the
                // pages hold api/views/index_v2.html, 1 for api/views/index.html; neither: {code 1} (the screen's error page)
                int version = Files.isRegularFile(PAGES.resolve("api/views/index_v2.html")) ? 2
                        : Files.isRegularFile(PAGES.resolve("api/views/index.html")) ? 1 : 0;
                rsp.addProperty("code", version == 0 ? 1 : 0);
                if (version > 0) rsp.addProperty("version", version);
                return rsp;
            }
            case "flow/getmeter":               // a watch's data use {Eid, BeginTime, EndTime yyyyMMdd} -> {Content {yyyyMMdd: KB}}
            case "flow/applyDateFlowMeter/encrypt":   // the same days' use by app -> {Content {yyyyMMdd: [{k: package, v: bytes}]}}
            case "flow/getApplyFlowMeter/encrypt": {  // a month's use by app {Eid, Month yyyyMM} -> {Content [{k, v}]}, summed
                // what the watch reported: its watch data's "Flow" {yyyyMMdd: {kb, apps [{k, v}]}}
                JsonObject watch = watchData(str(req, "Eid"));
                if (watch == null) {
                    rsp.addProperty("RC", -1);
                    return rsp;
                }
                JsonObject flow = watch.has("Flow") ? watch.getAsJsonObject("Flow") : new JsonObject();
                String from = str(req, "Month") != null ? str(req, "Month") + "01" : str(req, "BeginTime");
                String to = str(req, "Month") != null ? str(req, "Month") + "31" : str(req, "EndTime");
                JsonObject days = new JsonObject();
                Map<String, Long> month = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> d : flow.entrySet()) {
                    if (from == null || to == null || d.getKey().compareTo(from) < 0 || d.getKey().compareTo(to) > 0) continue;
                    JsonObject day = d.getValue().getAsJsonObject();
                    JsonArray apps = day.has("apps") ? day.getAsJsonArray("apps") : new JsonArray();
                    days.add(d.getKey(), path.equals("flow/getmeter") ? day.get("kb") : apps);
                    for (JsonElement a : apps) month.merge(str(a.getAsJsonObject(), "k"), a.getAsJsonObject().get("v").getAsLong(), Long::sum);
                }
                rsp.addProperty("RC", 1);
                if (path.equals("flow/getApplyFlowMeter/encrypt")) {
                    JsonArray apps = new JsonArray();
                    month.forEach((k, v) -> {
                        JsonObject a = new JsonObject();
                        a.addProperty("k", k);
                        a.addProperty("v", v);
                        apps.add(a);
                    });
                    rsp.add("Content", apps);
                } else {
                    rsp.add("Content", days);
                }
                return rsp;
            }
            case "getappprivacyver": {        // the newest version of the privacy documents -> {RC, PL{ver}}
                int ver = 0;
                for (JsonElement d : privacies) ver = Math.max(ver, d.getAsJsonObject().get("ver").getAsInt());
                JsonObject body = new JsonObject();
                body.addProperty("ver", ver);
                rsp.addProperty("RC", 1);
                rsp.add("PL", body);
                return rsp;
            }
            case "tml/privacyupdate": {       // {uid, ver, devices} -> the documents newer than the uid agreed to
                JsonArray newer = new JsonArray();
                Map<String, Integer> mine = agreed.getOrDefault(uid == null ? "" : uid, Map.of());
                for (JsonElement d : privacies) {
                    JsonObject doc = d.getAsJsonObject();
                    if (doc.get("ver").getAsInt() > mine.getOrDefault(str(doc, "prviate"), 0)) newer.add(doc);
                }
                rsp.add("devices", new JsonArray());
                rsp.add("deviuid", newer);
                return rsp;
            }
            case "tml/privacystate": {        // {state 1, uid, file [{name: ver}]}: agreed; no file (login) agrees to all
                if (uid == null) {
                    rsp.addProperty("RC", -1);
                    return rsp;
                }
                Map<String, Integer> mine = agreed.computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
                JsonArray files = req.has("file") ? req.getAsJsonArray("file") : new JsonArray();
                if (req.has("state") && req.get("state").getAsInt() == 1) {
                    if (files.size() == 0) {
                        for (JsonElement d : privacies) mine.put(str(d.getAsJsonObject(), "prviate"), d.getAsJsonObject().get("ver").getAsInt());
                    }
                    for (JsonElement f : files) {
                        for (Map.Entry<String, JsonElement> e : f.getAsJsonObject().entrySet()) mine.put(e.getKey(), e.getValue().getAsInt());
                    }
                }
                rsp.addProperty("RC", 1);
                return rsp;
            }
            case "push/get": {                // {uid} -> {RC 1, PL{val}} once set, else RC -1
                rsp.addProperty("RC", uid != null && pushSwitch.containsKey(uid) ? 1 : -1);
                if (uid != null && pushSwitch.containsKey(uid)) {
                    JsonObject body = new JsonObject();
                    body.add("val", pushSwitch.get(uid));
                    rsp.add("PL", body);
                }
                return rsp;
            }
            case "push/set": {                // {uid, val}
                if (uid != null && req.has("val")) pushSwitch.put(uid, req.get("val"));
                rsp.addProperty("RC", uid != null && req.has("val") ? 1 : -1);
                return rsp;
            }
            case "getprivacys": {             // {uid, devices [{eid}]} -> {RC, PL{devices [{eid, <kind>{val} ...}]}}
                JsonArray devices = new JsonArray();
                if (req.has("devices")) for (JsonElement d : req.getAsJsonArray("devices")) {
                    String eid = str(d.getAsJsonObject(), "eid");
                    Map<String, JsonElement> set = eid == null ? Map.of() : settings.getOrDefault(eid, Map.of());
                    JsonObject device = new JsonObject();
                    device.addProperty("eid", eid);
                    // the lists of what is collected from and shared about this watch's user (AppMoreSettingActivity's two rows)
                    device.addProperty("collectionList", httpUrl() + "/docs/privacy/collection.html?eid=" + eid);
                    device.addProperty("sharingList", httpUrl() + "/docs/privacy/sharing.html?eid=" + eid);
                    // the watch's agreement, privacy policy and children's privacy rules (PrivacyManagerActivity's rows)
                    device.addProperty("agreementUrl", httpUrl() + "/docs/privacy/agreement.html?eid=" + eid);
                    device.addProperty("privacyUrl", httpUrl() + "/docs/privacy/policy.html?eid=" + eid);
                    device.addProperty("childrenprivacy", httpUrl() + "/docs/privacy/children.html?eid=" + eid);
                    for (String kind : CONSENTS) {
                        JsonObject consent = new JsonObject();
                        JsonElement v = set.get("auth_" + kind);
                        consent.addProperty("val", v != null && "1".equals(v.getAsString()) ? 1 : 0);
                        device.add(kind, consent);
                    }
                    devices.add(device);
                }
                JsonObject body = new JsonObject();
                body.add("devices", devices);
                rsp.addProperty("RC", 1);
                rsp.add("PL", body);
                return rsp;
            }
            case "xiaopeng/authInfo": {       // {appid, eid} -> {code 0, isBind, openId, loginUrl: the stand-in's XiaoPeng sign-in page}
                String at = str(req, "appid") + "/" + str(req, "eid");
                rsp.addProperty("code", 0);
                rsp.addProperty("isBind", xiaopeng.containsKey(at) ? 1 : 0);
                rsp.addProperty("openId", xiaopeng.getOrDefault(at, ""));
                rsp.addProperty("loginUrl", httpUrl() + "/docs/xiaopeng/login.html");
                return rsp;
            }
            case "xiaopeng/bindAuth": {       // {appid, eid, code (of XiaoPeng's login page)}: bound -> {code 0}
                String at = str(req, "appid") + "/" + str(req, "eid");
                if (str(req, "code") != null) xiaopeng.put(at, id("xiaopeng", at + str(req, "code")));
                rsp.addProperty("code", str(req, "code") != null ? 0 : -1);
                return rsp;
            }
            case "xiaopeng/unbindAuth": {     // {appid, eid, openId}: unbound -> {code 0}
                String at = str(req, "appid") + "/" + str(req, "eid");
                rsp.addProperty("code", str(req, "openId") != null && xiaopeng.remove(at, str(req, "openId")) ? 0 : -1);
                return rsp;
            }
            case "xaget":                      // {eid} -> the binding and its function list; none: empty list, no xiaomiId
            case "xabind":                     // {eid, authtype, xiaomiId, authnick, authhead} -> kept; {code 0}
            case "xaunbind":                   // {eid, xiaomiId} -> dropped; {code 0}
            case "xaset":                      // {eid, xiaomiId, authtype, flist [{id, prompt, onoff, order}]} -> onoff of that id kept; {code 0}
                return miAi(path, req);
            case "app/v1/show":               // the dial store's show state {deviceType, enVal, sid} -> {code "0000", data {show, reddotVer}}
                return services.appShow(req);
            case "bindlist":                  // partner accounts bound to a watch {EID} -> sealed {list [{nickName, openId}]}
                return services.bindList(req);
            case "bindremove":                // {EID, openId} -> unbound; sealed {msg}
                return services.bindRemove(req);
            case "upload": {                  // where to put a file {key, sid} (sealed) -> sealed {code 0, url}: the file is PUT there (/upload/<key>)
                if (str(req, "key") == null) return null;
                rsp.addProperty("code", 0);
                rsp.addProperty("url", httpUrl() + "/upload/" + str(req, "key"));
                return rsp;
            }
            case "download":                  // a kept file's URL {key, sid} -> {code 0, url} (/upload/<key>; sealed when asked sealed); none: {code -1}
            case "share": {                   // the same as {code 0, playUrl}
                if (str(req, "key") == null) return null;
                boolean held = uploads.containsKey(str(req, "key"));
                rsp.addProperty("code", held ? 0 : -1);
                if (held) rsp.addProperty(path.equals("share") ? "playUrl" : "url", httpUrl() + "/upload/" + str(req, "key"));
                return rsp;
            }
            case "comments/upload": {         // app feedback {ads, function, desc, device [{type, version}], label}: kept -> {code 0}
                reports.add(req);
                rsp.addProperty("code", 0);
                return rsp;
            }
            case "rollinfo": {                // {app_eid} -> {RC 1, row [{avatar, userName, goodsName}]}: the mall's latest exchanges; none here
                rsp.addProperty("RC", 1);
                rsp.add("row", new JsonArray());
                return rsp;
            }
            case "checkurl": {                // {app_eid} -> {RC 1, type, [redirectUrl]}: type 1 = the in-app mall page (GmallUrlUtil), else redirectUrl
                rsp.addProperty("RC", 1);
                rsp.addProperty("type", 1);
                return rsp;
            }
            case "xx/loccorrect": {           // a wrong position {eid, time, lnglat, errlnglat, type, [errdoor]}: kept
                String eid = str(req, "eid");
                if (eid == null || str(req, "time") == null) {
                    rsp.addProperty("RC", -1);
                    return rsp;
                }
                JsonObject c = new JsonObject();
                for (String k : new String[]{"eid", "time", "type"}) if (req.has(k)) c.add(k, req.get(k));
                // the report sends "lat,lng" (BD09 for a type "1" place, else AMap's GCJ02); the log lists BD09 "lng,lat"
                for (String k : new String[]{"lnglat", "errlnglat"}) {
                    String[] parts = str(req, k) == null ? new String[0] : str(req, k).split(",");
                    if (parts.length != 2) continue;
                    com.baidu.mapapi.model.LatLng bd = "1".equals(str(req, "type"))
                            ? new com.baidu.mapapi.model.LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]))
                            : com.evdevan.xun.utils.LocationUtils.convertALatlngToBdLatlng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
                    c.addProperty(k, bd.longitude + "," + bd.latitude);
                    if (!k.equals("lnglat")) continue;
                    // the corrected point's address: the nearest named place within 1 km, as the map search stand-ins name a point
                    double nearest = 1000;
                    for (com.baidu.mapapi.search.core.PoiInfo p : com.baidu.mapapi.search.core.SearchBackend.places()) {
                        double d = com.baidu.mapapi.utils.DistanceUtil.getDistance(bd, p.location);
                        if (d <= nearest) {
                            nearest = d;
                            c.addProperty("address", p.address);
                        }
                    }
                }
                // the wrong place is where the watch said it was at that time: its address
                JsonObject said = locations.getOrDefault(eid, new ConcurrentSkipListMap<>()).get(str(req, "time"));
                if (said != null && said.get("result") instanceof JsonObject) {
                    c.addProperty("erraddress", str(said.getAsJsonObject("result"), "desc"));
                }
                if (req.has("errdoor")) c.add("errfloor", req.get("errdoor"));
                if (account != null) c.addProperty("uid", account.eid);
                corrections.computeIfAbsent(eid, k -> new JsonArray()).add(c);
                rsp.addProperty("RC", 1);
                return rsp;
            }
            case "xx/get/loccorrect": {       // {eid} -> {RC 1, data [the reports kept for it]}
                rsp.addProperty("RC", str(req, "eid") == null ? -1 : 1);
                rsp.add("data", corrections.getOrDefault(String.valueOf(str(req, "eid")), new JsonArray()).deepCopy());
                return rsp;
            }
            case "xx/del/loccorrect": {       // {eid, times [time ...]}: those reports removed
                JsonArray list = corrections.get(String.valueOf(str(req, "eid")));
                if (list != null && req.has("times")) {
                    java.util.Set<String> times = new java.util.HashSet<>();
                    for (JsonElement t : req.getAsJsonArray("times")) times.add(t.getAsString());
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (times.contains(str(list.get(i).getAsJsonObject(), "time"))) list.remove(i);
                    }
                }
                rsp.addProperty("RC", 1);
                return rsp;
            }
            case "callcenter/legal": {        // the session id alone (MainActivity.checkMiaiService) -> {code 1, msg}: Xiao AI's service is open to it
                rsp.addProperty("code", account != null ? 1 : -1);
                rsp.addProperty("msg", account != null ? "ok" : "no session");
                return rsp;
            }
            case "qrCode/getTemporaryQrCode": {   // {DeviceId} (signed query) -> {RC 1, downloadUrl: a QR picture of the watch's
                                              // temporary follow code, kept under /upload/qr/}; a watch the cloud does not hold: RC -1
                String eid = str(req, "DeviceId");
                if (eid == null || watchData(eid) == null) {
                    rsp.addProperty("RC", -1);
                    return rsp;
                }
                String key = "qr/" + id("qrscene", eid + System.nanoTime()) + ".png";
                uploads.put(key, qrPng("qrscene_" + eid + "_" + key.substring(3, key.length() - 4)));
                rsp.addProperty("RC", 1);
                rsp.addProperty("downloadUrl", httpUrl() + "/upload/" + key);
                return rsp;
            }
            case "xuncloud/getInformList": {  // {DeviceId} -> {RC 1, PL [{WechatOpenId, WechatNickName, WechatSex, OuthCode}]}: the WeChat
                                              // accounts that follow the watch's notices (WechatBindManagerActivity); none: RC -14
                JsonArray list = new JsonArray();
                wechatFollowers.getOrDefault(String.valueOf(str(req, "DeviceId")), Map.of()).values().forEach(f -> list.add(f.deepCopy()));
                rsp.addProperty("RC", list.size() == 0 ? -14 : 1);
                if (list.size() > 0) rsp.add("PL", list);
                return rsp;
            }
            case "xuncloud/doInform": {       // {DeviceId, OpenId, DeviceNickName, OuthCode}: that account's notices of the watch on (1) / off (0)
                String eid = str(req, "DeviceId"), openId = str(req, "OpenId");
                if (eid == null || openId == null || !req.has("OuthCode")) {
                    rsp.addProperty("RC", -1);
                    return rsp;
                }
                JsonObject f = wechatFollowers.computeIfAbsent(eid, k -> Collections.synchronizedMap(new LinkedHashMap<>())).computeIfAbsent(openId, k -> {
                    JsonObject n = new JsonObject();
                    n.addProperty("WechatOpenId", openId);
                    n.addProperty("WechatNickName", "");
                    n.addProperty("WechatSex", 0);
                    return n;
                });
                f.addProperty("OuthCode", req.get("OuthCode").getAsInt());
                rsp.addProperty("RC", 1);
                return rsp;
            }
            case "burialPoint/sw712/allRequest": {   // a usage record (SplashAdActivity's ad click): logged
                rsp.addProperty("RC", 1);
                return rsp;
            }
            case "newfunc/get": {             // {sid} -> {RC 1, PL [the new-function pop-ups held for the account's watches]}
                JsonArray list = new JsonArray();
                for (JsonObject p : popUps) {
                    if (account == null) break;
                    for (JsonElement g : account.groups) {
                        for (JsonElement w : g.getAsJsonObject().getAsJsonArray("Watches")) {
                            if (w.getAsJsonObject().get("EID").getAsString().equals(str(p, "EID"))) list.add(p);
                        }
                    }
                }
                rsp.addProperty("RC", 1);
                rsp.add("PL", list);
                return rsp;
            }
            case "study-wordsv2/work/app/v1/workMsgCount":  // a watch's homework count (AllMessageFragment) -> {code "0000", data {count, time}}
                return studyHealth.homework(path, req);
            case "growUpload":                // a growth record {eid, id, height, weight, timestamp}: kept -> sealed {code 1}
                return studyHealth.growth(path, req);
            case "tasklist":                  // behaviour tasks {eid ...} -> {code ...} (StudyHealthHosts.task)
            case "cloudtask":
            case "taskUpload":
            case "taskSet":
            case "taskInfo":
            case "cloudRank":
            case "statis":
                return studyHealth.task(path, req);
            case "splash/setting": {          // {ads, city ...} -> {RC 1, PL splashSettings}: show_flag 0 unless a test sets a network
                rsp.addProperty("RC", 1);
                rsp.add("PL", splashSettings.deepCopy());
                return rsp;
            }
            case "getAdUpdateData": {         // the splash ads {poster} -> {RC 1, PL{list [ADShowData]}}: those the data file holds
                JsonArray list = new JsonArray();
                if (ads.has("splash")) for (JsonElement a : ads.getAsJsonArray("splash")) {
                    JsonObject ad = a.getAsJsonObject().deepCopy();
                    for (String k : new String[] {"adImgUrl", "adTarUrl", "adPic3_2", "adPic16_9", "adPic39_18"}) {
                        if (ad.has(k) && !str(ad, k).startsWith("http")) ad.addProperty(k, httpUrl() + "/" + str(ad, k));
                    }
                    list.add(ad);
                }
                if (account != null && ads.has("splashOnOff")) tellAdSwitch(account);
                JsonObject body = new JsonObject();
                body.add("list", list);
                rsp.addProperty("RC", 1);
                rsp.add("PL", body);
                return rsp;
            }
            default:
                return null;
        }
    }

    /** The web pages the stand-in holds, by the path they are asked under (e.g. docs/..., server/...). */
    private static final Path PAGES = Paths.get("stubs/cloud/pages").toAbsolutePath().normalize();

    private static Path page(HttpExchange ex) {
        Path file = PAGES.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
        return file.startsWith(PAGES) ? file : PAGES;
    }

    /**
     * The agreement pages (PromptUtils.showAppAgreementAndPrivacy: HelpWebActivity posts {type, deviceType, appEID,
     * appver}): the page server/agreementAndPrivacy/<type>.html of stubs/cloud/pages (1 user agreement, 2 privacy
     * policy, 3 third-party SDKs, 4 personal information collected); another type 404.
     */
    private void serveAgreement(HttpExchange ex) throws IOException {
        String type = "";
        try {
            type = String.valueOf(str(JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject(), "type"));
        } catch (RuntimeException e) {
            log("agreementAndPrivacy: unreadable " + e);
        }
        Path file = PAGES.resolve("server/agreementAndPrivacy/" + type + ".html").normalize();
        if (!file.startsWith(PAGES) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "");
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", Files.readString(file));
    }

    /** A GET of a web page (WebView screens): the file of stubs/cloud/pages under the request's path; else 404. */
    private void servePage(HttpExchange ex) throws IOException {
        Path file = page(ex);
        if (!Files.isRegularFile(file)) {
            log("page " + ex.getRequestURI() + ": none");
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        if (file.endsWith(Path.of("sportsWeekly", "index.html"))) body = weekly(ex.getRequestURI().getQuery(), new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * The sport weekly report page of the watch whose serial the query names (sn=<MachSn>): this week's days, Monday
     * first, with the steps of its "Steps" and the sports of its "Sports" begun that day; none: the page as it is.
     */
    private String weekly(String query, String page) {
        String sn = query == null ? "" : query.replaceFirst("^(.*&)?sn=([^&]*).*$", "$2");
        JsonObject watch = null;
        for (JsonObject w : allWatches()) if (sn.equals(str(w, "MachSn"))) {
            JsonObject held = watchData(str(w, "EID"));
            watch = held != null ? held : w;
        }
        if (watch == null) return page;
        StringBuilder rows = new StringBuilder();
        java.time.LocalDate day = java.time.LocalDate.now().with(java.time.DayOfWeek.MONDAY);
        for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
            String key = day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            long steps = 0, minutes = 0, sports = 0;
            if (watch.has("Steps") && watch.getAsJsonObject("Steps").has(key)) {
                for (JsonElement h : watch.getAsJsonObject("Steps").getAsJsonObject(key).getAsJsonArray("datalist")) steps += h.getAsJsonObject().get("v").getAsLong();
            }
            if (watch.has("Sports")) for (JsonElement e : watch.getAsJsonArray("Sports")) {
                JsonObject sport = e.getAsJsonObject();
                if (str(sport, "time") == null || !str(sport, "time").startsWith(key)) continue;
                sports++;
                if (sport.has("duration")) minutes += sport.get("duration").getAsLong() / 60;    // seconds
            }
            if (steps > 0 || sports > 0) rows.append("<tr><td>").append(day).append("</td><td>").append(steps).append(" steps</td><td>")
                    .append(sports).append(" sports, ").append(minutes).append(" min</td></tr>");
        }
        return rows.length() == 0 ? page : page.replaceFirst("<p>.*</p>", "<table>" + rows + "</table>");
    }

    /**
     * Answers one request to the server URL (ServerConfig.getServerUrl(), setting bralalor.server.url: the host that
     * several areas post under) in the keys the app's callers read; null (404) for a path it does not serve.
     */
    private JsonObject server(String path, JsonObject req, Account account) {
        if (CmccAlbumHost.PATHS.contains(path)) return cmcc.answer(path, req);   // the HeCaiYun album's member routes
        switch (path) {
            case "resource/v2/pulls/data": {  // the map's icon ad {city, updateTime, devices} -> {RC 1, PL {location_icon}} (none held: PL {})
                JsonObject body = new JsonObject();
                if (ads.has("locationIcon")) body.add("location_icon", ads.get("locationIcon").deepCopy());
                JsonObject rsp = new JsonObject();
                rsp.addProperty("RC", 1);
                rsp.add("PL", body);
                return rsp;
            }
            case "querySchoolCourse":         // a school class's course table (schedule setup) -> sealed {code, course}
                return studyHealth.querySchoolCourse(req);
            case "growGet":                   // a watch's growth records of a year {eid, dateTime} -> sealed {code 1, datas}
                return studyHealth.growth(path, req);
            case "study-wordsv2/work/app/v1/workMsg":       // a watch's homework since lastTime -> {code "0000", data [{time, type}]}
            case "study-wordsv2/work/app/v1/workMsgCount":  // -> {code "0000", data {count, time}}
                return studyHealth.homework(path, req);
            case "getReport": {               // a watch's guard reports {deviceId, startDate, endDate (yyyyMMdd)} -> {code 200, data [day ...]}
                JsonArray days = new JsonArray();
                String from = str(req, "startDate"), to = str(req, "endDate");
                if (str(req, "deviceId") == null || from == null || to == null) return null;
                for (JsonObject day : guardReports.getOrDefault(str(req, "deviceId"), new ConcurrentSkipListMap<>()).subMap(from, true, to, true).values()) {
                    days.add(day);
                }
                JsonObject rsp = new JsonObject();
                rsp.addProperty("code", 200);
                rsp.add("data", days);
                return rsp;
            }
            case "v2/getMedalList": {         // the sport page's medal challenges {eid, type} -> {code 0, datajs [medal]}: its watch
                // data's "Medals" [{name, copytext, isactived "0"/"1", activetime, brighticon, gloomyicon, activeratio, detailsicon}]
                JsonObject watch = watchData(str(req, "eid"));
                JsonObject rsp = new JsonObject();
                rsp.addProperty("code", watch == null ? -1 : 0);
                if (watch != null) rsp.add("datajs", watch.has("Medals") ? watch.get("Medals").deepCopy() : new JsonArray());
                return rsp;
            }
            case "v2/getSportSteps": {        // the sport records {eid, size, pageKey, type} -> {code 0, datajs [record]}: its watch data's
                // "SportRuns" [{timestamp, stime, etime yyyyMMddHHmmssSSS, distance, type}], newest first, older than pageKey ("": all), size of them
                JsonObject watch = watchData(str(req, "eid"));
                JsonObject rsp = new JsonObject();
                if (watch == null) {
                    rsp.addProperty("code", -1);
                    return rsp;
                }
                List<JsonObject> runs = new ArrayList<>();
                if (watch.has("SportRuns")) for (JsonElement e : watch.getAsJsonArray("SportRuns")) runs.add(e.getAsJsonObject());
                String key = str(req, "pageKey") == null ? "" : str(req, "pageKey");
                runs.removeIf(r -> !key.isEmpty() && str(r, "timestamp").compareTo(key) >= 0);
                runs.sort((a, b) -> str(b, "timestamp").compareTo(str(a, "timestamp")));
                JsonArray page = new JsonArray();
                int size = req.has("size") ? req.get("size").getAsInt() : runs.size();
                for (JsonObject r : runs.subList(0, Math.min(size, runs.size()))) page.add(r.deepCopy());
                rsp.addProperty("code", 0);
                rsp.add("datajs", page);
                return rsp;
            }
            case "keyget":                    // Alipay's signing key {PT1: RSA(session key), PT2} (SignInHosts)
                return signIn.keyget(req);
            case "upgradeApp/v2": {           // the app's own update {project, versionCode, packageName, unikey} -> the release and rc 1 when it is newer, else rc -1
                boolean newer = appRelease.has("versionCode") && req.has("versionCode") && appRelease.get("versionCode").getAsInt() > req.get("versionCode").getAsInt();
                JsonObject rsp = newer ? appRelease.deepCopy() : new JsonObject();
                rsp.addProperty("rc", newer ? 1 : -1);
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

    /** The phone account a third-party account is bound to, by the first of its ids (or a sign-in host's token) that finds one. */
    private Account byThird(String... thuuids) {
        for (String thuuid : thuuids) {
            JsonObject user = thuuid == null ? null : signIn.user(thuuid);     // a sign-in host's user: bound under any of its ids
            for (String id : user != null ? SignInHosts.ids(user) : thuuid != null ? List.of(thuuid) : List.<String>of())
                for (Account a : byOpenId.values()) if (a.thirdBindings.containsKey(id)) return a;
        }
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

    /** A watch's sport records (its watch data's "Sports"). */
    private static List<JsonObject> sports(JsonObject watch) {
        List<JsonObject> records = new ArrayList<>();
        if (watch.has("Sports")) for (JsonElement e : watch.getAsJsonArray("Sports")) records.add(e.getAsJsonObject());
        return records;
    }

    /**
     * A watch's totals of the days from first to before end, as the sport reports give them: {steps, days with steps,
     * sport seconds, sport calories}; datas (when given) gets each day's "yyyyMMdd,v" of steps, seconds and calories,
     * counts the number of sports ([0]) and of each type below 12 (5 run, 6 rope, 8 ride, 9 walk, 11 sit-ups).
     */
    private static long[] reportTotals(JsonObject watch, LocalDate first, LocalDate end, JsonArray[] datas, int[] counts) {
        long[] totals = new long[4];
        for (LocalDate d = first; d.isBefore(end); d = d.plusDays(1)) {
            String day = d.format(DateTimeFormatter.BASIC_ISO_DATE);
            long steps = 0, seconds = 0, calories = 0;
            if (watch.has("Steps") && watch.getAsJsonObject("Steps").has(day)) {
                for (JsonElement h : watch.getAsJsonObject("Steps").getAsJsonObject(day).getAsJsonArray("datalist")) steps += h.getAsJsonObject().get("v").getAsLong();
            }
            for (JsonObject r : sports(watch)) {
                if (!str(r, "time").startsWith(day)) continue;
                seconds += r.get("duration").getAsLong();
                calories += r.has("calorie") ? r.get("calorie").getAsLong() : 0;
                counts[0]++;
                if (r.get("type").getAsInt() < counts.length) counts[r.get("type").getAsInt()]++;
            }
            totals[0] += steps;
            totals[1] += steps > 0 ? 1 : 0;
            totals[2] += seconds;
            totals[3] += calories;
            if (datas != null) {
                datas[0].add(day + "," + steps);
                datas[1].add(day + "," + seconds);
                datas[2].add(day + "," + calories);
            }
        }
        return totals;
    }

    /**
     * hcxl/healthyData as a metric's detail screens ask it {startDate, type 0 day | 1 week (Monday to Sunday) | 2 month,
     * key 0 heart rate | 1 oxygen | 2 brain fatigue | 3 visual fatigue | 4 pressure | 5 emotion}: {code 1, data {histogram,
     * pie, and with records max, min, avg, value (the last), lastTime (its ms), key (the commonest level)}} from the watch
     * data's "HealthRecords" of that kind (heartRate, oxygen, brainFatigue, visualFatigue, pressure, emotion: [{dataTime ms,
     * the kind's name or, for fatigue, level}]) in the period. histogram: a day's records "ms,value" (emotion "seconds,mood");
     * else per day "yyyyMMdd,..." with heart rate and oxygen max,min, fatigue the count of each level 0, 1, 2, 3 and more,
     * pressure the mean, emotion the count of each mood 1-4 (a month: the commonest). pie: "level,percent" of pressure
     * (1-29, 30-59, 60-79, 80 and more) and emotion (its mood).
     */
    private static JsonObject healthMetric(JsonObject watch, String startDate, int key, int type) {
        String kind = new String[] {"heartRate", "oxygen", "brainFatigue", "visualFatigue", "pressure", "emotion"}[key];
        LocalDate day = LocalDate.parse(startDate, DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate from = type == 1 ? day.with(DayOfWeek.MONDAY) : type == 2 ? day.withDayOfMonth(1) : day;
        LocalDate to = type == 1 ? from.plusDays(6) : type == 2 ? from.plusMonths(1).minusDays(1) : day;
        JsonObject records = watch.has("HealthRecords") ? watch.getAsJsonObject("HealthRecords") : new JsonObject();
        TreeMap<Long, Integer> kept = new TreeMap<>();
        TreeMap<String, List<Integer>> days = new TreeMap<>();
        for (JsonElement e : records.has(kind) ? records.getAsJsonArray(kind) : new JsonArray()) {
            long ms = Long.parseLong(str(e.getAsJsonObject(), "dataTime"));
            LocalDate on = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
            if (on.isBefore(from) || on.isAfter(to)) continue;
            kept.put(ms, Integer.parseInt(str(e.getAsJsonObject(), key == 2 || key == 3 ? "level" : kind)));
        }
        kept.forEach((ms, v) -> days.computeIfAbsent(DateTimeFormatter.BASIC_ISO_DATE.format(
                Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate()), d -> new ArrayList<>()).add(v));
        JsonObject data = new JsonObject();
        JsonArray histogram = new JsonArray(), pie = new JsonArray();
        kept.forEach((ms, v) -> { if (type == 0) histogram.add((key == 5 ? ms / 1000 : ms) + "," + v); });
        if (type != 0) days.forEach((d, vs) -> {
            int[] n = new int[6];
            vs.forEach(v -> n[Math.min(Math.max(v, 0), 5)]++);
            if (key <= 1) histogram.add(d + "," + Collections.max(vs) + "," + Collections.min(vs));
            else if (key <= 3) histogram.add(d + "," + n[0] + "," + n[1] + "," + n[2] + "," + (n[3] + n[4] + n[5]));
            else if (key == 4) histogram.add(d + "," + vs.stream().mapToInt(Integer::intValue).sum() / vs.size());
            else if (type == 1) histogram.add(d + "," + n[1] + "," + n[2] + "," + n[3] + "," + n[4]);
            else histogram.add(d + "," + commonest(vs));
        });
        data.add("histogram", histogram);
        if (!kept.isEmpty()) {
            List<Integer> vs = new ArrayList<>(kept.values()), levels = new ArrayList<>();
            vs.forEach(v -> levels.add(key == 4 ? (v < 30 ? 1 : v < 60 ? 2 : v < 80 ? 3 : 4) : v));
            data.addProperty("max", Collections.max(vs));
            data.addProperty("min", Collections.min(vs));
            data.addProperty("avg", vs.stream().mapToInt(Integer::intValue).sum() / vs.size());
            data.addProperty("value", vs.get(vs.size() - 1));
            data.addProperty("lastTime", String.valueOf(kept.lastKey()));
            data.addProperty("key", commonest(levels));
            if (key >= 4) for (int level = 1; level <= 4; level++)
                pie.add(level + "," + Collections.frequency(levels, level) * 100 / levels.size());
        }
        data.add("pie", pie);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("code", 1);
        rsp.add("data", data);
        return rsp;
    }

    /** The value most often in vs (the first such when several tie). */
    private static int commonest(List<Integer> vs) {
        return vs.stream().max(Comparator.comparingInt(v -> Collections.frequency(vs, v))).get();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    /** Answers one request frame (an unknown CID: RC -1); null when the reply comes later (a relayed 30011). */
    private JsonObject answer(WebSocket conn, JsonObject req) {
        int cid = req.get("CID").getAsInt();
        JsonObject pl = pl(req);
        Account me = conn.getAttachment();
        switch (cid) {
            case 10011: {                      // login: Name is the openid (or phone) the sign-in gave, Uuid its uuid
                String name = str(pl, "Name");
                Account bound = name == null ? null : byThird(name, str(pl, "Uuid"));    // a third-party login id (or union id) bound
                Account account = bound != null ? bound : name == null ? null : byOpenId.getOrDefault(name, byPhone.get(name));    // to a phone account wins (LoginActivity)
                List<JsonObject> watch = account == null && name != null ? watches(name) : List.of();
                if (!watch.isEmpty()) {        // a watch (played by a test: Watch) as its EID, Password its Imei
                    if (!java.util.Objects.equals(str(watch.get(0), "Imei"), str(pl, "Password"))) return reply(req, -101);
                    account = new Account(null, null, name, null, null, name);
                }
                if (account == null) return reply(req, -103);       // unknown: the app registers (10081) and retries
                if (account.phone != null && !md5(name + account.accessKey).equals(str(pl, "Password"))
                        && !(name.equals(account.phone) && java.util.Objects.equals(account.password, str(pl, "Password")))) {
                    return reply(req, -101);   // Password is MD5(Name + access key) (CloudRequests.login), or the older
                }                              // version's phone and password as typed (LoginActivty): wrong
                if (bound == null && pl.has("Uuid") && account.uuid != null && !account.uuid.equals(str(pl, "Uuid"))) return reply(req, -200);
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
            case 10111: {                      // the older version's SMS code {SMS: phone} -> PL {Stub}; the code goes by SMS (smsCode)
                String phone = str(pl, "SMS");
                if (phone == null) return reply(req, -1);
                String code = String.format("%06d", new SecureRandom().nextInt(1000000));
                smsCodes.put(phone, code);
                log("sms code for " + phone + ": " + code);
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.addProperty("Stub", smsStub(phone));
                rsp.add("PL", body);
                return rsp;
            }
            case 10031: {                      // the older version's register {Captcha: Stub + code, Name (phone), Password, AccessKey ...}
                String phone = str(pl, "Name");
                if (phone == null || str(pl, "Password") == null) return reply(req, -1);
                if (byPhone.containsKey(phone)) return reply(req, -104);                  // already registered
                if (smsCodes.get(phone) == null || !(smsStub(phone) + smsCodes.get(phone)).equals(str(pl, "Captcha"))) return reply(req, -13);
                smsCodes.remove(phone);
                addAccount(phone, str(pl, "Password"));
                return reply(req, 1);
            }
            case 10211: {                      // the older version's watch sign-in {Name, Password: its serial, Type 200}: a watch the
                String sn = str(pl, "Name");   // cloud holds by MachSn signs in as its EID; another serial -103
                for (Account a : byOpenId.values()) {
                    for (JsonElement g : a.groups) {
                        for (JsonElement w : g.getAsJsonObject().getAsJsonArray("Watches")) {
                            JsonObject watch = w.getAsJsonObject();
                            if (sn == null || !sn.equals(str(watch, "MachSn")) || !sn.equals(str(pl, "Password"))) continue;
                            Account device = new Account(null, null, str(watch, "EID"), null, null, str(watch, "EID"));
                            String sid = UUID.randomUUID().toString().replace("-", "");
                            bySid.put(sid, device);
                            conn.setAttachment(device);
                            JsonObject rsp = reply(req, 1);
                            rsp.addProperty("SID", sid);
                            JsonObject body = new JsonObject();
                            body.addProperty("EID", device.eid);
                            rsp.add("PL", body);
                            return rsp;
                        }
                    }
                }
                return reply(req, -103);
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
                Account account = new Account(name, null, name, str(pl, "Uuid"),
                        str(pl, "AccessKey") != null ? str(pl, "AccessKey") : id("accesskey", name), id("eid", name));
                byOpenId.put(name, account);
                if (pl.has("NickName")) account.nickname = str(pl, "NickName");
                return reply(req, 1);
            }
            case 10191: {                      // a third-party account's access key {OpenId, ThirdId...} / {Token, OpenId, Uuid, Type}
                String open = str(pl, "OpenId");
                Account account = byThird(open, str(pl, "Uuid"));    // a kept link first, then the account of that name
                if (account == null && open != null) account = byOpenId.get(open);
                boolean known = account != null || signIn.user(str(pl, "Token")) != null || signIn.user(open) != null;
                JsonObject data = new JsonObject();            // a user a sign-in host authorised (Alipay's sends no token) and
                data.addProperty("result", known ? "ok" : "notBind");    // bound to none gets a key to register (10081) with
                if (known) data.addProperty("accessKey", account != null ? account.accessKey : id("accesskey", open));
                else data.addProperty("code", "notBind");            // LoginActivity shows it after its error text
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                try {
                    body.addProperty("data", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey,
                            GSON.toJson(data).getBytes(StandardCharsets.UTF_8))));
                } catch (Exception e) {
                    return reply(req, -1);
                }
                rsp.add("PL", body);
                return rsp;
            }
            default:
                break;
        }
        if (me == null) return reply(req, -14);               // not logged in on this socket
        switch (cid) {
            case 20261: {                      // delete the account {}: it and its session go; its watches leave with its groups
                if (me.phone != null) byPhone.remove(me.phone, me);
                byOpenId.remove(me.openId, me);
                bySid.values().removeIf(a -> a == me);
                conn.setAttachment(null);
                return reply(req, 1);
            }
            case 10021: {                      // logout notice {}: the session ends
                bySid.remove(str(req, "SID"), me);
                conn.setAttachment(null);
                return reply(req, 1);
            }
            case 10051: {                      // profile: NickName / Head / Custom (kept on its member entries: the group list gives it back)
                if (pl.has("NickName")) rename(me, str(pl, "NickName"));
                for (JsonElement g : pl.has("Custom") ? me.groups : new JsonArray()) {
                    for (JsonElement m : g.getAsJsonObject().getAsJsonArray("Members")) {
                        if (me.eid.equals(str(m.getAsJsonObject(), "EID"))) m.getAsJsonObject().add("Custom", pl.get("Custom"));
                    }
                }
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
                body.addProperty("GMT", gmt(System.currentTimeMillis()));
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
                // what the watch itself last reported (its watch data's "Reported": battery_level, operation_mode_value,
                // SleepList ...) answers a key nobody has set since
                JsonObject watch = watchData(eid == null ? me.eid : eid);
                JsonObject reported = watch != null && watch.has("Reported") ? watch.getAsJsonObject("Reported") : new JsonObject();
                JsonObject body = new JsonObject();
                for (JsonElement k : keys) {
                    if (map.containsKey(k.getAsString())) body.add(k.getAsString(), map.get(k.getAsString()));
                    else if (reported.has(k.getAsString())) body.add(k.getAsString(), reported.get(k.getAsString()));
                }
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", body);
                return rsp;
            }
            case 30011: {                      // to endpoints (TEID list): relayed (30012, same SN, SEID; a zone warning 30032) to those connected here;
                                               // the first answer under that SN (a 30011 back) is the sender's reply: RC 1, SEID, its PL
                Relay asked = relays.remove(me.eid + "/" + req.get("SN"));
                if (asked != null) {
                    JsonObject rsp = reply(asked.request(), 1);
                    rsp.addProperty("SEID", me.eid);
                    if (req.has("PL")) rsp.add("PL", req.get("PL"));
                    if (asked.from().isOpen()) asked.from().send(GSON.toJson(rsp));
                    return reply(req, 1);
                }
                if (answerJoin(req, pl, me)) return reply(req, 1);        // an admin's yes / no to a join request: taken here
                Relay friendAsk = friendAsks.remove(me.eid + "/" + req.get("SN"));
                if (friendAsk != null && pl != null && pl.has("RC")) {      // an admin's yes / no to a friend request
                    JsonObject rsp = reply(friendAsk.request(), pl.get("RC").getAsInt());
                    rsp.add("PL", friendAsk.request().get("PL"));
                    if (friendAsk.from().isOpen()) friendAsk.from().send(GSON.toJson(rsp));
                    return reply(req, 1);
                }
                if (pl != null && (pl.has("EFID") || pl.has("sub_action") && "163".equals(str(pl, "sub_action"))) && groupOf(me.eid) != null) {
                    JsonObject warning = new JsonObject();          // a watch's zone warning: kept in its family's list
                    warning.addProperty("Type", "securityArea");
                    warning.add("Content", pl.deepCopy());
                    if (pl.get("Location") instanceof JsonObject) placeKind(me.eid, warning.getAsJsonObject("Content").getAsJsonObject("Location"));
                    keep("GP/" + str(groupOf(me.eid), "GID") + "/MSG/#TIME#", me.eid, warning);
                }
                JsonArray to = req.has("TEID") && req.get("TEID").isJsonArray() ? req.getAsJsonArray("TEID") : new JsonArray();
                if (pl != null && "116".equals(str(pl, "sub_action")) && !watches(me.eid).isEmpty()) {   // a watch's video call invite:
                    JsonObject invite = pl.deepCopy();                                          // each phone's latest call (80711)
                    invite.addProperty("SEID", me.eid);
                    for (JsonElement t : to) calls.put(t.getAsString(), invite);
                }
                if (pl != null && "163".equals(str(pl, "sub_action"))) {   // a zone warning goes on as the notice the phones take it as
                    for (JsonElement t : to) push(t.getAsString(), req, me, 30032);   // (30032, SEID the watch); none answers it
                    return reply(req, 1);
                }
                boolean delivered = false;
                for (JsonElement t : to) {
                    String at = t.getAsString() + "/" + req.get("SN");
                    relays.put(at, new Relay(conn, req));           // before it is sent: the answer may come at once
                    if (push(t.getAsString(), req, me)) delivered = true;
                    else relays.remove(at);
                }
                return delivered ? null : reply(req, -160);        // -160: watch offline (none connected here)
            }
            case 30031: {                      // to a family group (TGID / PL.GID): kept and sent to the group's others
                String gid = str(req, "TGID") != null ? str(req, "TGID") : str(pl, "GID");
                if (gid == null) return reply(req, -1);
                keep("GP/" + gid + "/MSG/#TIME#", me.eid, pl);
                for (Account other : byOpenId.values()) {
                    if (other != me && inGroup(other, gid)) push(other.eid, req, me);
                }
                return reply(req, 1);
            }
            case 40191: {                      // kept messages between KeyBegin and KeyEnd, newest first (keys hold reversed times), at most Size
                String a = str(pl, "KeyBegin"), b = str(pl, "KeyEnd");
                if (a == null || b == null) return reply(req, -1);
                String lo = a.compareTo(b) < 0 ? a : b, hi = a.compareTo(b) < 0 ? b : a;
                int size = pl.has("Size") ? pl.get("Size").getAsInt() : 200;
                JsonArray list = new JsonArray();
                for (JsonObject m : messages.subMap(lo, true, hi, true).values()) {
                    if (list.size() >= size) break;
                    list.add(m);
                }
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.add("List", list);
                rsp.add("PL", body);
                return rsp;
            }
            case 10251: {                      // one profile field {field: value, EID} of a watch (NickName is its Name) or of oneself
                String eid = str(pl, "EID");
                List<JsonObject> found = watches(eid);
                if (found.isEmpty() && !me.eid.equals(eid)) return reply(req, -1);
                for (Map.Entry<String, JsonElement> e : pl.entrySet()) {
                    if (e.getKey().equals("EID")) continue;
                    if (e.getKey().equals("NickName") && found.isEmpty()) rename(me, e.getValue().getAsString());
                    for (JsonObject w : found) w.add(e.getKey().equals("NickName") ? "Name" : e.getKey(), e.getValue());
                }
                return reply(req, 1);
            }
            case 60151: {                      // a watch's new SIM number {EID, SimNo, TGID, sub_action 180}
                List<JsonObject> found = watches(str(pl, "EID"));
                if (found.isEmpty() || !pl.has("SimNo")) return reply(req, -1);
                for (JsonObject w : found) w.add("SimNo", pl.get("SimNo"));
                return reply(req, 1);
            }
            case 40111: {                      // values by key, e.g. {"GP/<eid>/HEAD/": {head_image_date}}: kept
                for (Map.Entry<String, JsonElement> e : pl.entrySet()) {
                    if (e.getValue().isJsonObject()) messages.put(e.getKey(), e.getValue().getAsJsonObject());
                    String image = e.getValue().isJsonObject() ? str(e.getValue().getAsJsonObject(), "head_image_date") : null;
                    if (image != null && e.getKey().matches("GP/[^/]+/HEAD/")) {      // a watch's head: the group list names its key
                        for (JsonObject w : watches(e.getKey().split("/")[1])) w.addProperty("Head", md5(Base64.getDecoder().decode(image)));
                    }
                }
                return reply(req, 1);
            }
            case 40121: {                      // a page of kept values after Key under its prefix {Key, Size} -> {List, NextKey if more}
                String key = str(pl, "Key");
                if (key == null || key.lastIndexOf('/') < 0) return reply(req, -1);
                String prefix = key.substring(0, key.lastIndexOf('/') + 1);
                int size = pl.has("Size") ? pl.get("Size").getAsInt() : 20;
                JsonArray list = new JsonArray();
                boolean more = false;
                for (Map.Entry<String, JsonObject> e : messages.tailMap(key, false).entrySet()) {
                    if (!e.getKey().startsWith(prefix)) break;
                    if (list.size() == size) {
                        more = true;
                        break;
                    }
                    JsonObject item = e.getValue().deepCopy();
                    item.addProperty("Key", e.getKey().substring(prefix.length()));   // as CallLogActivity adds the prefix back
                    list.add(item);
                }
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.add("List", list);
                if (more) body.addProperty("NextKey", prefix + list.get(list.size() - 1).getAsJsonObject().get("Key").getAsString());
                rsp.add("PL", body);
                return rsp;
            }
            case 40131: {                      // a batch of a family's list {Key "GP/<gid>/MSG|GPMSG|WARNING/<key>", Size}: the entries
                String key = str(pl, "Key");       // kept after Key under its prefix (newest first), each Key its time part
                if (key == null || key.lastIndexOf('/') < 0) return reply(req, -1);
                String prefix = key.substring(0, key.lastIndexOf('/') + 1);
                int size = pl.has("Size") ? pl.get("Size").getAsInt() : 3;
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonObject> e : messages.tailMap(key, false).entrySet()) {
                    if (!e.getKey().startsWith(prefix) || list.size() == size) break;
                    JsonObject item = e.getValue().deepCopy();
                    item.addProperty("Key", e.getKey().substring(prefix.length()));
                    list.add(item);
                }
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.add("List", list);
                rsp.add("PL", body);
                return rsp;
            }
            case 40151: {                      // the value kept under a key {Key} -> PL value (empty when none)
                String key = str(pl, "Key");
                JsonObject rsp = reply(req, key == null ? -1 : 1);
                if (key != null) rsp.add("PL", messages.getOrDefault(key, new JsonObject()));
                return rsp;
            }
            case 80111: {                      // the notice switches of one watch {EID, key: "0"|"1" ...}: kept for this account
                if (str(pl, "EID") == null) return reply(req, -1);
                notices.put(me.eid + "/" + str(pl, "EID"), pl);
                return reply(req, 1);
            }
            case 70081:                        // a voice message to a family group or group chat {TGID, Key "GP/<gid>/MSG/#TIME#", Value}
            case 70091: {                      // a text / emoji / picture message, same shape: kept, the key made is answered;
                                               // the chat's other phones (of a private chat: its account) are told
                                               // (30032 PL {sub_action 105, GID, Key}), its other watches handed it
                String key = str(pl, "Key");
                if (key == null || !pl.has("Value") || !pl.get("Value").isJsonObject()) return reply(req, -1);
                String made = keep(key, me.eid, pl.getAsJsonObject("Value"));
                String gid = str(pl, "TGID");
                if (gid != null) {
                    JsonObject told = new JsonObject();
                    told.addProperty("CID", 30031);
                    JsonObject what = new JsonObject();
                    what.addProperty("sub_action", 105);
                    what.addProperty("GID", gid);
                    what.addProperty("Key", made);
                    told.add("PL", what);
                    for (Account other : byOpenId.values()) {        // a private chat "<account>@<watch>": that account
                        if (other != me && (inGroup(other, gid) || gid.equals(other.eid + "@" + me.eid))) push(other.eid, told, me);
                    }
                    java.util.Set<String> watches = watchesIn(gid);  // and its watches (a private chat's, of the account's):
                    if (gid.startsWith(me.eid + "@")) watches.add(gid.substring(me.eid.length() + 1));
                    watches.remove(me.eid);
                    JsonObject sent = req.deepCopy();                 // the message itself, as a request relayed to
                    sent.addProperty("CID", 30011);                   // them (30012, SEID = the sender)
                    sent.getAsJsonObject("PL").addProperty("Key", made);
                    for (String watch : watches) push(watch, sent, me);
                }
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.addProperty("Key", made);
                rsp.add("PL", body);
                return rsp;
            }
            case 70141: {                      // a watch's contacts {EID}: the list kept as its phone_white_list setting
                String eid = str(pl, "EID");
                if (eid == null) return reply(req, -1);
                JsonElement list = settings.getOrDefault(eid, Map.of()).get("phone_white_list");
                if (list != null && list.isJsonPrimitive()) list = JsonParser.parseString(list.getAsString());
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.addProperty("EID", eid);
                body.add("sync_array", list != null && list.isJsonArray() ? list : new JsonArray());
                rsp.add("PL", body);
                return rsp;
            }
            case 70131: {                      // a contact of a watch {EID, id, optype 0 add / 1 edit / 2 delete, number, name ...}
                String eid = str(pl, "EID"), contactId = str(pl, "id");
                if (eid == null || contactId == null) return reply(req, -1);
                Map<String, JsonElement> map = settings.computeIfAbsent(eid, k -> new ConcurrentHashMap<>());
                String ts = gmt(System.currentTimeMillis());
                synchronized (map) {                       // kept as the phone_white_list text, in CloudBridgeUtil's keys
                    JsonElement old = map.get("phone_white_list");
                    if (old != null && old.isJsonPrimitive()) old = JsonParser.parseString(old.getAsString());
                    JsonArray list = old != null && old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
                    JsonArray kept = new JsonArray();
                    for (JsonElement c : list) if (!contactId.equals(str(c.getAsJsonObject(), "id"))) kept.add(c);
                    if (!pl.has("optype") || pl.get("optype").getAsInt() != 2) {
                        JsonObject contact = new JsonObject();
                        String[][] keys = {{"id", "id"}, {"number", "number"}, {"sub_number", "subNumber"}, {"name", "nickname"},
                                {"attri", "attri"}, {"user_eid", "userEid"}, {"user_gid", "userGid"}, {"contact_weight", "weight"},
                                {"contactsType", "contactType"}, {"ring", "ring"}};
                        for (String[] k : keys) if (pl.has(k[0])) contact.add(k[1], pl.get(k[0]));
                        contact.addProperty("timeStampId", ts);
                        kept.add(contact);
                    }
                    map.put("phone_white_list", new JsonPrimitive(GSON.toJson(kept)));
                }
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.addProperty("updateTS", ts);
                rsp.add("PL", body);
                return rsp;
            }
            case 20171: {                      // bind a watch by its code {SerialNo (scanned) | imsi, OldEID (the watch it replaces)}
                return bind(req, pl, me);       //   -> RC 1 joined / 2 sent to its admin, PL {EID, GID, DeviceType}; -1 unknown code
            }
            case 20161: {                      // a watch's friend request {EID (the sender's watch), imei (the other watch)}
                JsonObject friend = null;
                for (JsonObject w : allWatches()) if (str(w, "Imei") != null && str(w, "Imei").equals(str(pl, "imei"))) friend = w;
                JsonObject group = friend == null ? null : groupOf(str(friend, "EID"));
                JsonObject mine = str(pl, "EID") == null ? null : groupOf(str(pl, "EID"));
                if (group == null || mine == null) return reply(req, -1);
                String name = null;
                for (JsonElement w : mine.getAsJsonArray("Watches")) {
                    if (str(pl, "EID").equals(str(w.getAsJsonObject(), "EID"))) name = str(w.getAsJsonObject(), "Name");
                }
                pl.addProperty("nickName", str(friend, "Name"));       // the reply names the other watch
                JsonObject ask = new JsonObject();                     // to its admin: 30012 sub_action 181, answered under the SN
                ask.addProperty("CID", 30011);
                ask.add("SN", req.get("SN"));
                JsonObject body = new JsonObject();
                body.addProperty("sub_action", 181);
                body.addProperty("EID", str(friend, "EID"));
                body.addProperty("NickName", name);
                ask.add("PL", body);
                String at = str(group, "AdminEID") + "/" + req.get("SN");
                friendAsks.put(at, new Relay(conn, req));
                if (push(str(group, "AdminEID"), ask, me)) return null;
                friendAsks.remove(at);
                return reply(req, -160);                               // the admin is not connected
            }
            case 20311: {                      // the watches of a SIM number {SimNo} -> PL {list: [{imei, nickName, head}]}
                String sim = str(pl, "SimNo");
                if (sim == null) return reply(req, -1);
                JsonArray list = new JsonArray();
                java.util.Set<String> seen = new java.util.HashSet<>();
                for (JsonObject w : allWatches()) {
                    if (!sim.equals(str(w, "SimNo")) || !seen.add(str(w, "EID"))) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("imei", str(w, "Imei"));
                    item.addProperty("nickName", str(w, "Name"));
                    item.addProperty("head", "GP/" + str(w, "EID") + "/HEAD/");   // the key its head image is kept under (40151)
                    list.add(item);
                }
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.add("list", list);
                rsp.add("PL", body);
                return rsp;
            }
            case 70161: {                      // an entry of a watch's download list {EID, sn, optype, file, url ...}: 2, 4 remove
                if (str(pl, "EID") == null || str(pl, "sn") == null) return reply(req, -1);
                download(str(pl, "EID"), pl.has("optype") ? pl.get("optype").getAsInt() : 0, pl);
                return reply(req, 1);
            }
            case 70181: {                      // several entries at once {EID, GID, type, optype, List [{sn, file ...}]}: as 70161
                if (str(pl, "EID") == null || !pl.has("List")) return reply(req, -1);
                for (JsonElement e : pl.getAsJsonArray("List")) {
                    if (str(e.getAsJsonObject(), "sn") != null) download(str(pl, "EID"), pl.has("optype") ? pl.get("optype").getAsInt() : 0, e.getAsJsonObject());
                }
                return reply(req, 1);
            }
            case 20011: {                      // a new group chat {name, icon, adminEid, type, deviceEid, eids [{eid, nickName, headIcon, eType}]}
                                               // -> {GID}; its maker joins it
                if (str(pl, "deviceEid") == null || !pl.has("eids")) return reply(req, -1);
                JsonObject chat = pl.deepCopy();
                chat.add("endpoints", chat.remove("eids"));
                if (chatMember(chat, me.eid) < 0) {   // its maker is one of its members
                    JsonObject self = new JsonObject();
                    self.addProperty("eid", me.eid);
                    self.addProperty("nickName", me.nickname);
                    self.addProperty("eType", 100);
                    chat.getAsJsonArray("endpoints").add(self);
                }
                String gid = id("chat", me.eid + System.nanoTime());
                chat.addProperty("GID", gid);
                groupChats.put(gid, chat);
                tellChat(chat, me, 239, null);
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.addProperty("GID", gid);
                rsp.add("PL", body);
                return rsp;
            }
            case 20291: {                      // the group chats one is in -> PL [group chats as 20011 made them]
                JsonArray list = new JsonArray();
                for (JsonObject chat : groupChats.values()) {
                    if (chatMember(chat, me.eid) >= 0) list.add(chat);
                }
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", list);
                return rsp;
            }
            case 20201: {                      // a group chat's new name / icon {GID, name, icon}: a member's
                JsonObject chat = str(pl, "GID") == null ? null : groupChats.get(str(pl, "GID"));
                if (chat == null || chatMember(chat, me.eid) < 0) return reply(req, -1);
                if (str(pl, "name") != null) chat.addProperty("name", str(pl, "name"));
                if (str(pl, "icon") != null) chat.addProperty("icon", str(pl, "icon"));
                if (str(pl, "name") != null) tellChat(chat, me, 241, pl);
                return reply(req, 1);
            }
            case 20321: {                      // members of a group chat {GID, opType 1 add / 2 remove (its admin) / 3 leave (oneself), eids}
                JsonObject chat = str(pl, "GID") == null ? null : groupChats.get(str(pl, "GID"));
                int op = pl.has("opType") ? pl.get("opType").getAsInt() : 0;
                if (chat == null || chatMember(chat, me.eid) < 0 || !pl.has("eids")
                        || (op == 2 && !me.eid.equals(str(chat, "adminEid")))) return reply(req, -1);
                JsonObject before = chat.deepCopy();
                JsonArray endpoints = chat.getAsJsonArray("endpoints");
                for (JsonElement e : pl.getAsJsonArray("eids")) {
                    String eid = str(e.getAsJsonObject(), "eid");
                    int at = chatMember(chat, eid);
                    if (op == 1 && at < 0) endpoints.add(e);
                    else if ((op == 2 || op == 3 && me.eid.equals(eid)) && at >= 0) endpoints.remove(at);
                    else if (op != 1 && op != 2 && op != 3) return reply(req, -1);
                }
                tellChat(op == 1 ? chat : before, me, 204, pl);   // those added, or those taken out, are told too
                return reply(req, 1);
            }
            case 20021: {                      // a group chat ended by its admin {GID} (GroupChatSettingActivity's dissolve)
                JsonObject chat = str(pl, "GID") == null ? null : groupChats.get(str(pl, "GID"));
                if (chat == null || !me.eid.equals(str(chat, "adminEid"))) return reply(req, -1);
                groupChats.remove(str(pl, "GID"));
                tellChat(chat, me, 229, chat);
                return reply(req, 1);
            }
            case 40411: {                      // a group chat's kept messages {GID, KeyBegin, KeyEnd, Size}: as 40191
                JsonObject chat = str(pl, "GID") == null ? null : groupChats.get(str(pl, "GID"));
                if (chat == null || chatMember(chat, me.eid) < 0) return reply(req, -1);
                JsonObject all = req.deepCopy();
                all.addProperty("CID", 40191);
                JsonObject rsp = answer(conn, all);
                rsp.addProperty("CID", 40412);
                return rsp;
            }
            case 20061: {                      // leave a family group {GID, sub_action 202}, or delete it (sub_action 220, every member)
                String gid = str(pl, "GID");
                boolean all = pl.has("sub_action") && pl.get("sub_action").getAsInt() == 220, found = false;
                for (Account a : all ? byOpenId.values() : List.of(me)) {
                    for (int i = a.groups.size() - 1; i >= 0; i--) {
                        if (gid != null && gid.equals(str(a.groups.get(i).getAsJsonObject(), "GID"))) {
                            a.groups.remove(i);
                            found = true;
                        }
                    }
                }
                return reply(req, found ? 1 : -1);
            }
            case 50111: {                      // a watch reports its location {timestamp, result, SOS ...}: kept, sent on as 50112
                if (str(pl, "timestamp") == null || !(pl.get("result") instanceof JsonObject)) return reply(req, -1);
                watchLocation(me.eid, pl);
                return reply(req, 1);
            }
            case 50011: {                      // a watch's report the phone passes on to be placed {EID, timestamp, ...} -> the record,
                // and to the families as 50122; no location service here: a report that holds its fix (result, as an
                // SOS's place) is placed there and becomes the watch's latest, else where the watch last said it was
                NavigableMap<String, JsonObject> held = str(pl, "EID") == null ? null : locations.get(str(pl, "EID"));
                boolean ownFix = pl.get("result") instanceof JsonObject && str(pl, "timestamp") != null;
                if (!ownFix && (held == null || held.isEmpty())) return reply(req, -12);
                JsonObject placed = ownFix ? pl.deepCopy() : held.lastEntry().getValue().deepCopy();
                placed.remove("GID");
                if (str(pl, "timestamp") != null) placed.addProperty("timestamp", str(pl, "timestamp"));
                placed = keepLocation(str(pl, "EID"), placed);
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", placed);
                tellFamilies(str(pl, "EID"), 50122, placed);
                return rsp;
            }
            case 50031: {                      // a watch's newest location records {EID, Key, Size} -> {List: {timestamp: record}}
                if (str(pl, "EID") == null) return reply(req, -1);
                JsonObject list = new JsonObject();
                int size = pl.has("Size") ? pl.get("Size").getAsInt() : 1;
                for (JsonObject r : locations.getOrDefault(str(pl, "EID"), new ConcurrentSkipListMap<>()).descendingMap().values()) {
                    if (list.size() >= size) break;
                    list.add(str(r, "timestamp"), r);
                }
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.add("List", list);
                rsp.add("PL", body);
                return rsp;
            }
            case 50051: {                      // a watch's track of some days {EID, Date ["yyyyMMdd" ...]} -> PL {timestamp: record}, -12 none
                if (str(pl, "EID") == null || !pl.has("Date")) return reply(req, -1);
                JsonObject body = new JsonObject();
                for (JsonObject r : locations.getOrDefault(str(pl, "EID"), new ConcurrentSkipListMap<>()).values()) {
                    for (JsonElement day : pl.getAsJsonArray("Date")) {
                        if (str(r, "timestamp").startsWith(day.getAsString())) body.add(str(r, "timestamp"), r);
                    }
                }
                if (body.size() == 0) return reply(req, -12);
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", body);
                return rsp;
            }
            case 50041: {                      // how many track points some days hold {EID, Days ["yyyyMMdd" ...]} -> {day: count}
                if (str(pl, "EID") == null || !pl.has("Days")) return reply(req, -1);
                JsonObject body = new JsonObject();
                for (JsonElement day : pl.getAsJsonArray("Days")) {
                    int n = 0;
                    for (String t : locations.getOrDefault(str(pl, "EID"), new ConcurrentSkipListMap<>()).keySet()) {
                        if (t.startsWith(day.getAsString())) n++;
                    }
                    if (n > 0) body.addProperty(day.getAsString(), n);
                }
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", body);
                return rsp;
            }
            case 51011: {                      // a watch's safe zones {EID} -> {<Efid>: {Name, Desc, Lat, Lng (AMap), Radius}}
                String eid = str(pl, "EID");   // made from the zones set in its security_zone_list (as 60711)
                if (eid == null) return reply(req, -1);
                JsonObject body = new JsonObject();
                for (JsonObject zone : zones(eid)) {
                    double[] latLng = centre(zone, "Center_amap");
                    if (latLng == null) continue;
                    JsonObject ef = new JsonObject();
                    ef.addProperty("Name", str(zone, "Name"));
                    ef.addProperty("Desc", str(zone, "Info"));
                    ef.addProperty("Lat", latLng[0]);
                    ef.addProperty("Lng", latLng[1]);
                    ef.addProperty("Radius", zone.has("Radius") ? zone.get("Radius").getAsInt() : 0);
                    body.add(str(zone, "Efid"), ef);
                }
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", body);
                return rsp;
            }
            case 52011: {                      // the cells learned at a watch's zones {EID} -> {PERMANENTID<efid>: {Base: [..]}}
                // the cloud learns them from the cells the watch reports at its zones; no watch reports here: none
                JsonObject rsp = reply(req, str(pl, "EID") == null ? -1 : 1);
                rsp.add("PL", new JsonObject());
                return rsp;
            }
            case 52081: {                      // the school guard route the app planned {TEID, route_points, time}: kept
                if (str(pl, "TEID") == null || !pl.has("route_points")) return reply(req, -1);
                guardRoutes.put(str(pl, "TEID"), pl);
                return reply(req, 1);
            }
            case 52091: {                      // the school guard route {TEID} -> {route_points, time (seconds, text)}; {} none set
                if (str(pl, "TEID") == null) return reply(req, -1);
                JsonObject body = new JsonObject();
                JsonObject route = guardRoutes.get(str(pl, "TEID"));
                if (route != null) {
                    body.add("route_points", route.get("route_points"));
                    if (route.has("time")) body.addProperty("time", route.get("time").getAsString());
                }
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", body);
                return rsp;
            }
            case 60711:                        // a watch's fences {EID, sub_action}: area fences or its normal zones
                return efences(req, pl, me);
            case 60721:                        // one area fence {EID, sub_action setEfence | deleteEfence, efid, etype, points}
                return setEfence(req, pl, me);
            case 70311: {                      // channel info for a call the phone starts {uid, channelName, rtcVersion, tartEid}:
                JsonObject rsp = reply(req, 1);    // the stand-in has no RTC project: its own ids and tokens
                JsonObject body = new JsonObject();
                body.addProperty("appId", "standin");
                body.addProperty("rtcProvider", "agora");
                body.addProperty("token", id("rtc", me.eid + str(pl, "channelName")));
                body.addProperty("uidOther", pl.has("uid") ? pl.get("uid").getAsInt() + 10 : 10);
                body.addProperty("tokenOther", id("rtc", str(pl, "tartEid") + str(pl, "channelName")));
                rsp.add("PL", body);
                return rsp;
            }
            case 80711: {                      // the phone's latest video call {EID}: the last invite a watch sent it ({} none)
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", calls.getOrDefault(me.eid, new JsonObject()));
                return rsp;
            }
            case 70411:                        // join / exit of the call room {channelName, EID, cmd ...}: taken
                return reply(req, 1);
            case 56011: {                      // a temporary trip of a watch {EID, travel_mode, time, departure_point ...}: kept
                if (str(pl, "EID") == null) return reply(req, -1);
                JsonObject trip = pl.deepCopy();
                trip.addProperty("status", "1");                   // started
                trip.addProperty("setter", me.eid);
                tempTrips.put(str(pl, "EID"), trip);
                return reply(req, 1);
            }
            case 56021: {                      // the trip card of a watch {EID} -> {status, setter, time, route_points ...}
                if (str(pl, "EID") == null) return reply(req, -1);
                JsonObject card = tempTrips.get(str(pl, "EID"));
                if (card == null) {
                    card = new JsonObject();
                    card.addProperty("status", "0");                // no trip set
                }
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", card);
                return rsp;
            }
            case 56031: {                      // a trip's new status {TEID, status "2" cancelled}: kept on the trip
                JsonObject trip = str(pl, "TEID") == null ? null : tempTrips.get(str(pl, "TEID"));
                if (trip == null || str(pl, "status") == null) return reply(req, -1);
                trip.addProperty("status", str(pl, "status"));
                return reply(req, 1);
            }
            case 60121:                        // a SIM setting of a watch {EID, data {callerid 0 on / 1 off}}: kept, answered
            case 60111: {                      // a SIM query {EID, TYPE, int_value | string_value} -> {EID, data}: simQuery
                String eid = str(pl, "EID");
                if (eid == null || (cid == 60121 && !(pl.get("data") instanceof JsonObject))) return reply(req, -1);
                JsonObject kept = simSettings.computeIfAbsent(eid, k -> new JsonObject());
                if (cid == 60121) for (Map.Entry<String, JsonElement> e : pl.getAsJsonObject("data").entrySet()) kept.add(e.getKey(), e.getValue());
                JsonObject data = cid == 60121 ? kept : simQuery(eid, pl, kept);
                if (data == null) return reply(req, -1);
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.addProperty("EID", eid);
                body.add("data", data);
                rsp.add("PL", body);
                return rsp;
            }
            case 70151: {                      // a ring that speaks a nickname {Key, voice, theme}: made by the cloud's speech maker
                log("no speech maker here: ring " + str(pl, "Key") + " not made");
                return reply(req, -1);
            }
            case 10261: {                      // a watch's facts {EID} -> the watch as the group list holds it (Name, SimNo, DeviceType, VerCur, Imei, MachSn)
                List<JsonObject> found = watches(str(pl, "EID"));
                if (found.isEmpty()) return reply(req, -1);
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", found.get(0).deepCopy());
                return rsp;
            }
            case 40311: {                      // a watch's battery use of some days {EID, dates [yyyyMMdd]} -> {report time: {battery_capacity,
                                               // app_list [{app_id, app_name, app_type, use_second, use_battery}]}}: the days its watch data holds,
                                               // each as the watch reports it, two hours into the day (the app takes the two hours off)
                List<JsonObject> found = watches(str(pl, "EID"));
                if (found.isEmpty() || !pl.has("dates")) return reply(req, -1);
                JsonObject days = found.get(0).has("BatteryDays") ? found.get(0).getAsJsonObject("BatteryDays") : new JsonObject();
                JsonObject body = new JsonObject();
                for (JsonElement d : pl.getAsJsonArray("dates")) if (days.has(d.getAsString())) body.add(d.getAsString() + "020000000", days.get(d.getAsString()));
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", body);
                return rsp;
            }
            case 80141:                        // the apps of a watch {EID} -> {List [{app_id, name, icon, def ...}]}: those it holds
            case 60091: {                      // the files of a watch {EID} -> {flist}: the watch reports them; none connects here
                JsonObject rsp = reply(req, str(pl, "EID") == null ? -1 : 1);
                JsonObject body = new JsonObject();
                body.add(cid == 80141 ? "List" : "flist", cid == 80141 && str(pl, "EID") != null ? watchHosts.appsOfWatch(str(pl, "EID")) : new JsonArray());
                rsp.add("PL", body);
                return rsp;
            }
            case 90011:                        // feedback {Name: text}
            case 90111: {                      // statistics {EID, Type, Data}
                reports.add(pl);
                return reply(req, 1);
            }
            case 60311:                        // the netdisk token of a watch {EID, type} -> {access_token, mac_key, mac_algorithm}, {} unbound
            case 60511:                        // binding by the code of the netdisk's sign-in {EID, type, code}: a token made and kept
            case 60611: {                      // unbinding {EID, type}
                String at = str(pl, "EID") + "/" + str(pl, "type");
                if (str(pl, "EID") == null || (cid == 60511 && str(pl, "code") == null)) return reply(req, -1);
                if (cid == 60611) return reply(req, netdisks.remove(at) != null ? 1 : -1);
                if (cid == 60511 && "xiaomi".equals(str(pl, "type"))) {    // the code the Xiaomi sign-in gave, for its user's token
                    JsonObject token = signIn.xiaomiToken(str(pl, "code"));
                    if (token == null) return reply(req, -1);
                    netdisks.put(at, token);
                } else if (cid == 60511) {
                    JsonObject token = new JsonObject();
                    token.addProperty("access_token", id("netdisk", at + str(pl, "code")));
                    token.addProperty("mac_key", id("mac", at + str(pl, "code")));
                    token.addProperty("mac_algorithm", "HmacSHA1");
                    netdisks.put(at, token);
                }
                JsonObject rsp = reply(req, 1);
                rsp.add("PL", netdisks.getOrDefault(at, new JsonObject()));
                return rsp;
            }
            case 70171: {                      // a watch's download list {EID, GID} -> {List: [entries]}
                if (str(pl, "EID") == null) return reply(req, -1);
                JsonArray list = new JsonArray();
                Map<String, JsonObject> kept = downloads.getOrDefault(str(pl, "EID"), Map.of());
                synchronized (kept) {
                    for (JsonObject e : kept.values()) list.add(e);
                }
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.add("List", list);
                rsp.add("PL", body);
                return rsp;
            }
            case 80161: {                      // a dial background of a watch {EID, id, name, key, optype 0|6 send / 4 delete, timestamp, size,
                                               // status}: kept (the watch takes it from the list), at most 10 (-16); 4 removes it
                if (str(pl, "EID") == null || str(pl, "id") == null) return reply(req, -1);
                Map<String, JsonObject> kept = dialBgs.computeIfAbsent(str(pl, "EID"), k -> new ConcurrentHashMap<>());
                int optype = pl.has("optype") ? pl.get("optype").getAsInt() : 0;
                if (optype == 4) return reply(req, kept.remove(str(pl, "id")) != null ? 1 : -1);
                if (!kept.containsKey(str(pl, "id")) && kept.size() >= 10) return reply(req, -16);
                JsonObject bg = pl.deepCopy();
                if (uploads.containsKey(str(pl, "key"))) bg.addProperty("url", httpUrl() + "/upload/" + str(pl, "key"));
                kept.put(str(pl, "id"), bg);
                return reply(req, 1);
            }
            case 80171: {                      // a watch's dial backgrounds {EID} -> {List: [as 80161 kept them]}
                if (str(pl, "EID") == null) return reply(req, -1);
                JsonObject rsp = reply(req, 1);
                JsonObject body = new JsonObject();
                body.add("List", dialBackgrounds(str(pl, "EID")));
                rsp.add("PL", body);
                return rsp;
            }
            default:
                log("no answer for CID " + cid);
                return reply(req, -1);
        }
    }

    /** Every watch held: those in any account's groups, then the free ones. */
    private List<JsonObject> allWatches() {
        List<JsonObject> all = new ArrayList<>();
        for (Account a : byOpenId.values()) {
            for (JsonElement g : a.groups) {
                for (JsonElement w : g.getAsJsonObject().getAsJsonArray("Watches")) all.add(w.getAsJsonObject());
            }
        }
        all.addAll(freeWatches);
        return all;
    }

    /** The family group a watch is in (shared by all its members' accounts), or null while it is free. */
    private JsonObject groupOf(String eid) {
        for (Account a : byOpenId.values()) {
            for (JsonElement g : a.groups) {
                for (JsonElement w : g.getAsJsonObject().getAsJsonArray("Watches")) {
                    if (eid.equals(str(w.getAsJsonObject(), "EID"))) return g.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * 20171: the watch whose code was scanned (its QrStr, or a code holding its MachSn, as MyUserData.isWatchSNBinded
     * tells them) or typed (its Imsi). A free watch joins the sender's list as a new family of which the sender is
     * admin; with OldEID (a watch of a family the sender administers) it takes that watch's place there, with its
     * settings. A watch in a family goes as a join request to the family's admin (a 30012 notice, sub_action 200,
     * SEID the sender), who answers it (answerJoin).
     */
    private JsonObject bind(JsonObject req, JsonObject pl, Account me) {
        String serial = str(pl, "SerialNo"), imsi = str(pl, "imsi"), old = str(pl, "OldEID");
        JsonObject watch = null;
        for (JsonObject w : allWatches()) {
            boolean byScan = serial != null && (serial.equals(str(w, "QrStr"))
                    || (str(w, "MachSn") != null && !str(w, "MachSn").isEmpty() && serial.contains(str(w, "MachSn"))));
            if (byScan || (imsi != null && imsi.equals(str(w, "Imsi")))) watch = w;
        }
        if (watch == null) return reply(req, -1);
        String eid = str(watch, "EID");
        JsonObject group = groupOf(eid);
        JsonObject rsp;
        if (group == null && old != null) {
            JsonObject oldGroup = groupOf(old);
            if (oldGroup == null || !me.eid.equals(str(oldGroup, "AdminEID"))) return reply(req, -1);
            JsonArray watches = oldGroup.getAsJsonArray("Watches");
            for (int i = 0; i < watches.size(); i++) {
                if (old.equals(str(watches.get(i).getAsJsonObject(), "EID"))) watches.set(i, watch);
            }
            freeWatches.remove(watch);
            if (settings.containsKey(old)) settings.put(eid, new ConcurrentHashMap<>(settings.get(old)));
            group = oldGroup;
            rsp = reply(req, 1);
        } else if (group == null) {
            freeWatches.remove(watch);
            group = me.bindWatch(watch);
            rsp = reply(req, 1);
        } else if (me.groups.contains(group)) {
            rsp = reply(req, 1);
        } else {
            JsonObject ask = new JsonObject();
            ask.addProperty("CID", 30011);
            JsonObject body = new JsonObject();
            body.addProperty("sub_action", 200);
            body.addProperty("EID", eid);
            body.addProperty("GID", str(group, "GID"));
            body.addProperty("NickName", me.nickname);
            ask.add("PL", body);
            push(str(group, "AdminEID"), ask, me);
            rsp = reply(req, 2);
        }
        JsonObject body = new JsonObject();
        body.addProperty("EID", eid);
        body.addProperty("GID", str(group, "GID"));
        body.add("DeviceType", watch.get("DeviceType"));
        rsp.add("PL", body);
        return rsp;
    }

    /**
     * A 30011 with PL {sub_action 200, RC, EID} from the admin of the watch EID's family answers the join requests of
     * the accounts it goes to (TEID): with RC 1 they join the family (as members, the family in their lists); either
     * way the answer goes on to them as a notice (30012). False for any other 30011.
     */
    private boolean answerJoin(JsonObject req, JsonObject pl, Account me) {
        if (!"200".equals(str(pl, "sub_action")) || !pl.has("RC") || str(pl, "EID") == null) return false;
        JsonObject group = groupOf(str(pl, "EID"));
        if (group == null || !me.eid.equals(str(group, "AdminEID")) || !req.has("TEID")) return false;
        for (JsonElement t : req.getAsJsonArray("TEID")) {
            for (Account a : byOpenId.values()) {
                if (!a.eid.equals(t.getAsString())) continue;
                if (pl.get("RC").getAsInt() == 1 && !a.groups.contains(group)) {
                    JsonObject member = new JsonObject();
                    member.addProperty("EID", a.eid);
                    member.addProperty("NickName", a.nickname);
                    member.addProperty("Phone", a.phone);
                    group.getAsJsonArray("Members").add(member);
                    a.groups.add(group);
                }
                JsonObject notice = req.deepCopy();
                notice.remove("SN");
                push(a.eid, notice, me);
            }
        }
        return true;
    }

    /** One entry of a watch's download list: optype 2 / 4 removes entry sn, else it is kept with updateTS. */
    private void download(String eid, int optype, JsonObject item) {
        Map<String, JsonObject> list = downloads.computeIfAbsent(eid, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
        if (optype == 2 || optype == 4) {
            list.remove(str(item, "sn"));
            return;
        }
        JsonObject entry = new JsonObject();
        for (String k : new String[]{"sn", "file", "data", "size", "status", "type", "url", "md5"}) {
            if (item.has(k)) entry.add(k, item.get(k));
        }
        entry.addProperty("updateTS", gmt(System.currentTimeMillis()));
        list.put(str(item, "sn"), entry);
    }

    /**
     * Keeps a message under its key, "#TIME#" made the reversed GMT time the app's keys hold (TimeUtil
     * getReversedOrderTime: 99999999 - yyyyMMdd, 999999999 - HHmmssSSS), so newer keys sort first; returns the key.
     */
    private synchronized String keep(String key, String from, JsonObject value) {
        long t = System.currentTimeMillis();
        String made;
        do {
            made = key.replace("#TIME#", reversedTime(t++));
        } while (key.contains("#TIME#") && messages.containsKey(made));
        JsonObject m = value.deepCopy();
        if (!m.has("EID")) m.addProperty("EID", from);
        m.addProperty("Key", made);
        messages.put(made, m);
        return made;
    }

    private static String reversedTime(long millis) {
        String gmt = gmt(millis);
        return String.format("%08d%09d", 99999999 - Integer.parseInt(gmt.substring(0, 8)),
                999999999 - Integer.parseInt(gmt.substring(8, 17)));
    }

    private static String gmt(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(millis));
    }

    /** A new nickname of an account, also as the member of every group it is in (20092 Members). */
    private void rename(Account account, String nickname) {
        account.nickname = nickname;
        for (Account a : byOpenId.values()) {
            for (JsonElement g : a.groups) {
                for (JsonElement m : g.getAsJsonObject().getAsJsonArray("Members")) {
                    if (account.eid.equals(str(m.getAsJsonObject(), "EID"))) m.getAsJsonObject().addProperty("NickName", nickname);
                }
            }
        }
    }

    /**
     * A SIM query of a watch (60111) from its SIM account: the watch data's "Sim" object {account_status (10 in
     * service, 0 not active, 11 activating, 20 shut down, 25 out of service, 30 closed), balance and total_charge
     * (1/100000 yuan), identity_status, bills {yyyyMM: {consumption_calls, consumption_callerid, consumption_traffic,
     * consumption_other, consumption_total}}, calls [[number, time yyyyMMddHHmmssSSS, seconds, type, cost]], traffic
     * [[start, end, KB]], recharges [[time ms, amount, channel, status]]}; a watch whose data has none is a new account
     * in service with nothing spent. TYPE 0 this month's state, 2 the bill int_value months back, 3 the caller id,
     * 5 the real-name state, 8 / 10 / 11 the calls / data use / recharges in string_value's {start_time, end_time,
     * page, limit} as {data: rows, total}; another TYPE: null.
     */
    private JsonObject simQuery(String eid, JsonObject pl, JsonObject kept) {
        List<JsonObject> found = watches(eid);
        JsonObject sim = !found.isEmpty() && found.get(0).has("Sim") ? found.get(0).getAsJsonObject("Sim") : new JsonObject();
        int type = pl.has("TYPE") ? pl.get("TYPE").getAsInt() : -1;
        java.util.Calendar month = java.util.Calendar.getInstance();
        JsonObject data = new JsonObject();
        switch (type) {
            case 0:
                data.addProperty("month", new SimpleDateFormat("yyyyMM").format(month.getTime()));
                data.addProperty("account_status", sim.has("account_status") ? sim.get("account_status").getAsInt() : 10);
                data.addProperty("balance", sim.has("balance") ? sim.get("balance").getAsInt() : 0);
                data.addProperty("total_charge", sim.has("total_charge") ? sim.get("total_charge").getAsInt() : 0);
                if (kept.has("callerid")) data.add("callerid", kept.get("callerid"));
                return data;
            case 2: {
                month.add(java.util.Calendar.MONTH, -(pl.has("int_value") ? pl.get("int_value").getAsInt() : 0));
                String m = new SimpleDateFormat("yyyyMM").format(month.getTime());
                JsonObject bills = sim.has("bills") ? sim.getAsJsonObject("bills") : new JsonObject();
                if (bills.has(m)) data = bills.getAsJsonObject(m).deepCopy();
                data.addProperty("month", m);
                return data;
            }
            case 3:
                if (kept.has("callerid")) data.add("callerid", kept.get("callerid"));
                return data;
            case 5:
                data.addProperty("identity_status", sim.has("identity_status") ? sim.get("identity_status").getAsInt() : 0);
                return data;
            case 8:
            case 10:
            case 11: {
                JsonObject range = pl.has("string_value") ? JsonParser.parseString(pl.get("string_value").getAsString()).getAsJsonObject() : new JsonObject();
                long from = range.has("start_time") ? range.get("start_time").getAsLong() : 0, to = range.has("end_time") ? range.get("end_time").getAsLong() : Long.MAX_VALUE;
                int page = range.has("page") ? range.get("page").getAsInt() : 1, limit = range.has("limit") ? range.get("limit").getAsInt() : 50;
                String name = type == 8 ? "calls" : type == 10 ? "traffic" : "recharges";
                JsonArray rows = new JsonArray();
                for (JsonElement r : sim.has(name) ? sim.getAsJsonArray(name) : new JsonArray()) {
                    JsonElement when = r.getAsJsonArray().get(type == 8 ? 1 : 0);
                    long at;
                    try {
                        at = type == 11 ? when.getAsLong() : new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(when.getAsString()).getTime();
                    } catch (java.text.ParseException e) {
                        continue;
                    }
                    if (at >= from && at <= to) rows.add(r);
                }
                JsonArray shown = new JsonArray();
                for (int i = (page - 1) * limit; i < rows.size() && i < page * limit; i++) shown.add(rows.get(i));
                data.add("data", shown);
                data.addProperty("total", rows.size());
                return data;
            }
            default:
                return null;
        }
    }

    /** The watch objects (Watches entries of the groups) of a watch EID, in every account that has it bound. */
    private List<JsonObject> watches(String eid) {
        List<JsonObject> found = new ArrayList<>();
        for (Account a : byOpenId.values()) {
            for (JsonElement g : a.groups) {
                for (JsonElement w : g.getAsJsonObject().getAsJsonArray("Watches")) {
                    if (w.getAsJsonObject().get("EID").getAsString().equals(eid)) found.add(w.getAsJsonObject());
                }
            }
        }
        return found;
    }

    /** Whether a watch is bound in one of the account's family groups. */
    private static boolean hasWatch(Account account, String eid) {
        for (JsonElement g : account.groups) {
            for (JsonElement w : g.getAsJsonObject().getAsJsonArray("Watches")) {
                if (eid.equals(str(w.getAsJsonObject(), "EID"))) return true;
            }
        }
        return false;
    }

    /** Tells a group chat's other member phones of a change: 30032 PL {sub_action (204 members {opType, eids}, 229
     *  dissolved {name}, 239 made, 241 renamed {name}), GID, and the fields of what} (GroupChatNotifier). */
    private void tellChat(JsonObject chat, Account me, int subAction, JsonObject what) {
        JsonObject told = new JsonObject();
        told.addProperty("CID", 30031);
        JsonObject notice = new JsonObject();
        notice.addProperty("sub_action", subAction);
        notice.addProperty("GID", str(chat, "GID"));
        for (String key : new String[] {"name", "opType", "eids"}) {
            if (what != null && what.has(key)) notice.add(key, what.get(key));
        }
        told.add("PL", notice);
        for (Account other : byOpenId.values()) {
            if (other != me && chatMember(chat, other.eid) >= 0) push(other.eid, told, me);
        }
    }

    /** Where eid stands among a group chat's endpoints; -1 when it is none of them. */
    private static int chatMember(JsonObject chat, String eid) {
        JsonArray endpoints = chat.getAsJsonArray("endpoints");
        for (int i = 0; i < endpoints.size(); i++) {
            if (String.valueOf(eid).equals(str(endpoints.get(i).getAsJsonObject(), "eid"))) return i;
        }
        return -1;
    }

    /** Whether the account is a member of the family group or group chat gid. */
    private boolean inGroup(Account account, String gid) {
        JsonObject chat = groupChats.get(gid);
        if (chat != null) return chatMember(chat, account.eid) >= 0;
        for (JsonElement g : account.groups) {
            if (gid.equals(str(g.getAsJsonObject(), "GID"))) return true;
        }
        return false;
    }

    /** The EIDs of the watches of the family group or group chat gid. */
    private java.util.Set<String> watchesIn(String gid) {
        java.util.Set<String> eids = new java.util.TreeSet<>();
        JsonObject chat = groupChats.get(gid);
        for (JsonElement e : chat != null ? chat.getAsJsonArray("endpoints") : new JsonArray()) {
            if (!watches(str(e.getAsJsonObject(), "eid")).isEmpty()) eids.add(str(e.getAsJsonObject(), "eid"));
        }
        for (Account a : byOpenId.values()) {
            for (JsonElement g : a.groups) {
                if (!gid.equals(str(g.getAsJsonObject(), "GID"))) continue;
                for (JsonElement w : g.getAsJsonObject().getAsJsonArray("Watches")) eids.add(str(w.getAsJsonObject(), "EID"));
            }
        }
        return eids;
    }

    /** Sends a request on as a notice (CID + 1, same SN, no RC, SEID = sender) to the sockets logged in as eid. */
    private boolean push(String eid, JsonObject req, Account from) {
        return push(eid, req, from, req.get("CID").getAsInt() + 1);
    }

    /** The same, as a notice of that CID. */
    private boolean push(String eid, JsonObject req, Account from, int cid) {
        boolean sent = false;
        for (WebSocket c : ws.getConnections()) {
            Account a = c.getAttachment();
            // a socket still closing is passed over: its send would throw, and the sender's own reply be lost
            if (a != null && a.eid.equals(eid) && c.isOpen()) {
                JsonObject notice = req.deepCopy();   // the SN stays: the answer is sent back under it
                notice.addProperty("CID", cid);
                notice.addProperty("SEID", from.eid);
                c.send(GSON.toJson(notice));
                sent = true;
            }
        }
        return sent;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of text. */
    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Lower-case hex MD5 of bytes. */
    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String id(String kind, String seed) {
        return UUID.nameUUIDFromBytes((kind + ":" + seed).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** The app's launch-ad switch (30012 sub_action 721 splashOnOff, no RC), told to the account's sockets as it asks for its ads. */
    private void tellAdSwitch(Account to) {
        JsonObject notice = new JsonObject();
        notice.addProperty("CID", 30012);
        notice.addProperty("SEID", "server");
        JsonObject body = new JsonObject();
        body.addProperty("sub_action", 721);
        body.add("splashOnOff", ads.get("splashOnOff"));
        notice.add("PL", body);
        for (WebSocket c : ws.getConnections()) {
            Account a = c.getAttachment();
            if (a != null && a.eid.equals(to.eid)) c.send(GSON.toJson(notice));
        }
    }

    /** The stub the older version's SMS code is sent under for a phone (10111; 10031 takes it before the code). */
    private static String smsStub(String phone) {
        return id("smsstub", phone).substring(0, 8);
    }

    /** A PNG of a QR code of text (black modules on white, 4 pixels a module). */
    private static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
            BufferedImage img = new BufferedImage(m.getWidth() * 4, m.getHeight() * 4, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < img.getWidth(); x++) {
                for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, m.get(x / 4, y / 4) ? 0 : 0xffffff);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String line) {
        System.out.println("[cloud] " + line);
    }
}
