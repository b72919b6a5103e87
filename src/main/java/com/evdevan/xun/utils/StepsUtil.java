package com.evdevan.xun.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.beans.RanksStepsEntity;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.services.NetService;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.welderex.wear.CloudCallback;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Steps: distance and calories from a count (stride from the child's height, calories from its
 * weight), the phone's own step counter, and the family's steps ranking (RanksStepsEntity rows,
 * kept as JSON [{EID, name, steps, num}]).
 */
public class StepsUtil {
    private static final double DEFAULT_HEIGHT_CM = 130;
    private static final double DEFAULT_WEIGHT_KG = 30;

    private static double steps(String steps) {
        try {
            return steps == null ? 0 : Double.parseDouble(steps.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Metres walked: steps x stride (0.45 of the height). */
    public static int calcRankMeterBySteps(double heightCm, String steps) {
        double h = heightCm > 0 ? heightCm : DEFAULT_HEIGHT_CM;
        return (int) Math.round(steps(steps) * h * 0.45 / 100);
    }

    /** Kilocalories of the walk: weight x km x 1.036. */
    public static int calcRankCalBySteps(double heightCm, double weightKg, String steps) {
        double w = weightKg > 0 ? weightKg : DEFAULT_WEIGHT_KG;
        return (int) Math.round(w * calcRankMeterBySteps(heightCm, steps) / 1000.0 * 1.036);
    }

    /** As calcRankMeterBySteps with the height of the focused watch's child. */
    public static int calcMeterBySteps(BralalorApp app, String steps) {
        WatchData watch = app.getCurUser().getFocusWatch();
        return calcRankMeterBySteps(watch == null ? 0 : watch.getHeight(), steps);
    }

    public static int calcCalBySteps(BralalorApp app, String steps) {
        WatchData watch = app.getCurUser().getFocusWatch();
        return calcRankCalBySteps(watch == null ? 0 : watch.getHeight(), watch == null ? 0 : watch.getWeight(), steps);
    }

    /** "1.2" + unitKm from 1000 m up, else the metres + unitM. */
    public static String formatKiloByMeter(double meter, String unitKm, String unitM) {
        if (meter >= 1000) {
            return String.format(java.util.Locale.US, "%.1f", meter / 1000.0) + unitKm;
        }
        return Math.round(meter) + unitM;
    }

    public static RanksStepsEntity getEntityFormRanksListByNum(List list, int num) {
        for (Object o : list) {
            if (o instanceof RanksStepsEntity && ((RanksStepsEntity) o).num == num) return (RanksStepsEntity) o;
        }
        return null;
    }

    public static RanksStepsEntity getEntityFormRanksListByEid(List list, String eid) {
        for (Object o : list) {
            if (o instanceof RanksStepsEntity && eid != null && eid.equals(((RanksStepsEntity) o).eid)) {
                return (RanksStepsEntity) o;
            }
        }
        return null;
    }

    /** Fills list with the rows of the JSON ranking. */
    @SuppressWarnings("unchecked")
    public static void getDataByJsonStr(List list, String json) {
        list.clear();
        Object parsed = json == null ? null : JSONValue.parse(json);
        if (!(parsed instanceof JSONArray)) return;
        for (Object o : (JSONArray) parsed) {
            if (!(o instanceof JSONObject)) continue;
            JSONObject jo = (JSONObject) o;
            RanksStepsEntity e = new RanksStepsEntity();
            e.eid = (String) jo.get("EID");
            e.name = (String) jo.get("name");
            e.steps = (int) steps(String.valueOf(jo.get("steps")));
            e.num = (int) steps(String.valueOf(jo.get("num")));
            list.add(e);
        }
    }

    public static String parseRanksToJsonStr(List list) {
        JSONArray array = new JSONArray();
        for (Object o : list) {
            if (!(o instanceof RanksStepsEntity)) continue;
            RanksStepsEntity e = (RanksStepsEntity) o;
            JSONObject jo = new JSONObject();
            jo.put("EID", e.eid);
            jo.put("name", e.name);
            jo.put("steps", e.steps);
            jo.put("num", e.num);
            array.add(jo);
        }
        return array.toJSONString();
    }

    public static boolean isHasStepSensor(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }

    /**
     * Listens to the phone's step counter; each reading goes out as the "broast.sensor.steps"
     * event (sensor_steps: the counter, sensor_type: type) once.
     */
    public static void initSensor(Context context, final String type) {
        final SensorManager sm = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor == null) return;
        sm.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                sm.unregisterListener(this);
                ConnectEvent e = new ConnectEvent("com.bralalor.client.action.broast.sensor.steps");
                e.putExtra("sensor_steps", String.valueOf((long) event.values[0]));
                e.putExtra("sensor_type", type);
                LiveEventBus.get("connect").post(e);
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
            }
        }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /** The phone's steps today: the counter now minus the counter at the first reading of the day. */
    public static String getPhoneStepsByFirstSteps(BralalorApp app, String counter) {
        String today = TimeUtil.getTimeStampLocal().substring(0, 8);
        long now = (long) steps(counter);
        if (!today.equals(app.getStringValue("phone_steps_day", "")) || now < app.getLongValue("phone_steps_base", 0L)) {
            app.setValue("phone_steps_day", today);
            app.setValue("phone_steps_base", now);
        }
        return String.valueOf(now - app.getLongValue("phone_steps_base", 0L));
    }

    /**
     * Asks the cloud for the watch's steps ranking (its map value "steps_ranks"), keeps it under
     * eid + "steps_ranks" and tells the screens ("cloud.bridge.steps.change", EID/type/phone_steps).
     */
    public static void getRanksDataFromCloud(final BralalorApp app, final String type, final String eid,
                                             final String phoneSteps) {
        NetService net = app.getNetService();
        if (net == null) return;
        net.getMapValue(eid, "steps_ranks", new CloudCallback() {
            @Override
            public void doCallBack(JSONObject reqMsg, JSONObject respMsg) {
                JSONObject pl = CloudBridgeUtil.getCloudMsgPL(respMsg);
                if (CloudBridgeUtil.getCloudMsgRC(respMsg) == 1 && pl != null && pl.get("steps_ranks") != null) {
                    app.setValue(eid + "steps_ranks", String.valueOf(pl.get("steps_ranks")));
                }
                ConnectEvent e = new ConnectEvent("com.bralalor.client.action.cloud.bridge.steps.change");
                e.putExtra("EID", eid);
                e.putExtra("type", type);
                e.putExtra("phone_steps", phoneSteps);
                LiveEventBus.get("connect").post(e);
            }
        });
    }

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Deletes the share pictures (*share.jpg) left in dir. */
    public static void delectShareToImage(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.getName().endsWith("share.jpg")) f.delete();
        }
    }

    /** Writes the picture to the file at path as JPEG; the path, or null when it could not be written. */
    public static String SaveImageFile(String path, Bitmap bitmap) {
        if (bitmap == null) return null;
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The steps target of the watch as last saved ("0" when none is). */
    public static String getLocalDataToTargetLevel(BralalorApp app, String eid) {
        return app.getStringValue(eid + "steps_target_level", "0");
    }

    /** Today's steps of the watch as last saved ("<yyyyMMdd>_<steps>"); "0" when they are not today's. */
    public static String getLocalDataToCurSteps(BralalorApp app, String eid) {
        String saved = app.getStringValue(eid + "cur_steps", "0");
        int cut = saved.lastIndexOf('_');
        if (cut < 0) return saved;
        return saved.substring(0, cut).startsWith(TimeUtil.getDay()) ? saved.substring(cut + 1) : "0";
    }

    /** Sends the picture to a WeChat chat the user picks. */
    public static boolean shareToWeixin(com.tencent.mm.opensdk.openapi.IWXAPI api, Bitmap bitmap) {
        return shareImageToWeixin(api, bitmap, com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession);
    }

    /** Posts the picture to the user's WeChat moments. */
    public static boolean shareToWeixinFriends(com.tencent.mm.opensdk.openapi.IWXAPI api, Bitmap bitmap) {
        return shareImageToWeixin(api, bitmap, com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline);
    }

    private static boolean shareImageToWeixin(com.tencent.mm.opensdk.openapi.IWXAPI api, Bitmap bitmap, int scene) {
        com.tencent.mm.opensdk.modelmsg.WXMediaMessage msg =
                new com.tencent.mm.opensdk.modelmsg.WXMediaMessage(new com.tencent.mm.opensdk.modelmsg.WXImageObject(bitmap));
        msg.thumbData = BitmapUtil.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 120,
                Math.max(1, 120 * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true), true);
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        return api.sendReq(req);
    }

    /** Shares the saved picture with its title and link through QQ. */
    public static void shareToQzone(android.app.Activity activity, String title, String targetUrl,
                                    com.tencent.tauth.Tencent tencent, String imagePath, com.tencent.tauth.IUiListener listener) {
        android.os.Bundle params = new android.os.Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("imageLocalUrl", imagePath);
        tencent.shareToQQ(activity, params, listener);
    }

    /** Offers the saved picture (with text) to any app that shares pictures. */
    public static void shareMsg(android.app.Activity activity, String chooserTitle, String text, String imagePath) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        File image = imagePath == null ? null : new File(imagePath);
        if (image != null && image.exists()) {
            intent.setType("image/*");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, ImageUtil.getUriFromFile(activity, image));
            intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        activity.startActivity(android.content.Intent.createChooser(intent, chooserTitle));
    }
}
