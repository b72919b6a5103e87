/*
 * A watch played by a test (the watch is a device and is not rebuilt): a websocket endpoint of the cloud stand-in that
 * signs in as the watch's EID and answers the requests the app sends to it (e2e 30011) with what the test gives; it
 * joins the video calls it accepts on the call engine stand-in, and places video calls (call).
 */
package cloud.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Made by {@link CloudStandIn#connectWatch(String, Function)}: signed in (10011, Name = the EID, Password = the
 * watch's Imei as the stand-in holds it) when that returns. Each request relayed to it (a 30012 frame: the sender's
 * SN, SEID = the sender, PL) is kept in {@link #received} and handed to the handler as its PL; a non-null result goes
 * back (30011 to SEID under that SN) and reaches the app as the reply of its request: CID 30012, RC 1, SEID = this
 * watch, PL = the result. A null result leaves the request unanswered (the app's request times out). While no watch
 * is connected, the app's requests to it come back RC -160 (offline). Close it to take the watch off line.
 * A video call it accepts (a 116 invite answered {result 0}) it joins on the call engine stand-in (io.agora.rtc2) before
 * the answer goes back: the invite's channel and app id, as the uid the cloud gave the other side (uidOther), its
 * picture on (240 x 240); the hang-up (117) leaves it. A call it places ({@link #call}) it joins before it invites.
 * <pre>
 * try (Watch watch = cloud.connectWatch("W1", pl -> {
 *     JsonObject answer = new JsonObject();
 *     answer.addProperty("RC", 1);
 *     return answer;
 * })) { ... the screen's request to W1 ...; watch.received.get(0) is the frame that reached the watch }
 * </pre>
 */
public final class Watch implements AutoCloseable {
    public final String eid;
    /** The requests relayed to this watch, whole frames (CID 30012, SN, SEID, PL), in the order they came. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();
    private final Function<JsonObject, JsonObject> handler;
    private final CompletableFuture<JsonObject> signedIn = new CompletableFuture<>();
    private final WebSocketClient socket;
    private int sn = 1;
    private RtcEngine call;
    private volatile CompletableFuture<JsonObject> channel;

    Watch(String wsUrl, String eid, String imei, Function<JsonObject, JsonObject> handler) throws Exception {
        this.eid = eid;
        this.handler = handler;
        socket = new WebSocketClient(new URI(wsUrl)) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String text) { receive(JsonParser.parseString(text).getAsJsonObject()); }
            @Override public void onClose(int code, String reason, boolean remote) { signedIn.completeExceptionally(new IOException("closed: " + reason)); }
            @Override public void onError(Exception e) { signedIn.completeExceptionally(e); }
        };
        if (!socket.connectBlocking(60, TimeUnit.SECONDS)) throw new IOException("watch " + eid + ": no connection to " + wsUrl);
        JsonObject login = new JsonObject();
        login.addProperty("Name", eid);
        if (imei != null) login.addProperty("Password", imei);
        send(10011, login, null);
        JsonObject rsp = signedIn.get(60, TimeUnit.SECONDS);
        if (rsp.get("RC").getAsInt() != 1) {
            socket.close();
            throw new IOException("watch " + eid + " not signed in: RC " + rsp.get("RC"));
        }
    }

    private void receive(JsonObject frame) {
        int cid = frame.get("CID").getAsInt();
        if (cid == 10012) {
            signedIn.complete(frame);
        } else if (cid == 70312 && channel != null) {
            channel.complete(frame);
        } else if (cid == 30012 && !frame.has("RC") && frame.has("SEID")) {
            received.add(frame);
            JsonObject pl = frame.has("PL") ? frame.getAsJsonObject("PL") : new JsonObject();
            JsonObject answer = handler.apply(pl);
            videoCall(pl, answer);
            if (answer != null) {
                JsonObject back = frame(30011, answer, frame.get("SN").getAsInt());
                com.google.gson.JsonArray to = new com.google.gson.JsonArray();
                to.add(frame.get("SEID"));
                back.add("TEID", to);
                socket.send(back.toString());
            }
        }
    }

    private void videoCall(JsonObject pl, JsonObject answer) {
        String action = pl.has("sub_action") ? pl.get("sub_action").getAsString() : "";
        if (action.equals("116") && call == null && answer != null && answer.has("result") && answer.get("result").getAsInt() == 0) {
            join(pl.get("appId").getAsString(), pl.get("tokenOther").getAsString(), pl.get("channelName").getAsString(), pl.get("uidOther").getAsInt());
        } else if (action.equals("117") && call != null) {
            call.leaveChannel();
            call = null;
        }
    }

    private void join(String appId, String token, String channelName, int uid) {
        RtcEngineConfig config = new RtcEngineConfig();
        config.mAppId = appId;
        config.mEventHandler = new IRtcEngineEventHandler() { };
        call = RtcEngine.create(config);
        call.setVideoEncoderConfiguration(new VideoEncoderConfiguration(new VideoEncoderConfiguration.VideoDimensions(240, 240),
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 120, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        call.enableVideo();
        call.joinChannel(token, channelName, eid, uid);
    }

    /**
     * Calls a phone (its account EID) on video: asks the cloud for a channel as the phone does (70311, as uid 1), then
     * invites the phone (30011 PL {sub_action 116, SN = the frame's, channelName, timestamp (local yyyyMMddHHmmssSSS),
     * appId, rtcProvider, uidOther, tokenOther}: the phone's side), in the channel already (as uid 1), as the phone is
     * when it calls: the phone joins it ringing and sends its picture when taken; the hang-up (117) leaves it.
     */
    public void call(String phone) throws Exception {
        JsonObject ask = new JsonObject();
        ask.addProperty("uid", 1);
        ask.addProperty("channelName", eid + System.currentTimeMillis());
        ask.addProperty("tartEid", phone);
        channel = new CompletableFuture<>();
        send(70311, ask, null);
        JsonObject invite = channel.get(60, TimeUnit.SECONDS).getAsJsonObject("PL");
        join(invite.get("appId").getAsString(), invite.remove("token").getAsString(), ask.get("channelName").getAsString(), 1);
        invite.addProperty("sub_action", 116);
        invite.addProperty("channelName", ask.get("channelName").getAsString());
        invite.addProperty("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
        synchronized (this) {
            invite.addProperty("SN", sn);          // the SN its frame takes
            send(invite, phone);
        }
    }

    /**
     * Sends endpoints (the account EIDs of phones signed in) a request of this watch, e.g. a notice PL {sub_action ...}:
     * it reaches their NetService as a 30012 frame with SEID = this watch and no RC (a zone warning, sub_action 163, as 30032).
     */
    public void send(JsonObject pl, String... teids) {
        JsonObject frame = frame(30011, pl, null);
        com.google.gson.JsonArray to = new com.google.gson.JsonArray();
        for (String t : teids) to.add(t);
        frame.add("TEID", to);
        socket.send(frame.toString());
    }

    private void send(int cid, JsonObject pl, Integer withSn) {
        socket.send(frame(cid, pl, withSn).toString());
    }

    private synchronized JsonObject frame(int cid, JsonObject pl, Integer withSn) {
        JsonObject frame = new JsonObject();
        frame.addProperty("CID", cid);
        frame.addProperty("SN", withSn != null ? withSn : sn++);
        frame.add("PL", pl);
        return frame;
    }

    @Override
    public void close() throws InterruptedException {
        socket.closeBlocking();
    }
}
