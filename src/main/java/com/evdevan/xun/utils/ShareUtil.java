package com.evdevan.xun.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.evdevan.xun.BralalorApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Sharing a page or a picture to WeChat (chat or moments) and to QQ, and the share pictures. */
public class ShareUtil {
    private final Context context;

    public ShareUtil(Context context) {
        this.context = context;
    }

    private IWXAPI wx() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api;
    }

    private void send(WXMediaMessage msg, boolean timeline, String kind) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = kind + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wx().sendReq(req);
    }

    /** A web page to WeChat (timeline: moments) with its title, text and thumbnail (JPEG bytes). */
    public void sharewx(boolean timeline, String title, String desc, String url, byte[] thumb, String image) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            msg.thumbData = thumb;
        }
        send(msg, timeline, "webpage");
    }

    /** A picture kept on the phone to WeChat. */
    public void sharewx(boolean timeline, String title, String desc, String imagePath) {
        WXImageObject image = new WXImageObject();
        image.imagePath = imagePath;
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.title = title;
        msg.description = desc;
        send(msg, timeline, "img");
    }

    private static final IUiListener QUIET = new IUiListener() {
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    };

    /** A page to QQ (its Qzone share): title, summary, address and picture. */
    public void shareToQzone(String title, String summary, String url, String image) {
        if (context instanceof Activity) {
            shareToQzone((Activity) context, title, url, image, summary);
        }
    }

    public void shareToQzone(Activity activity, String title, String url, String image, String summary) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", image);
        Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext()).shareToQQ(activity, params, QUIET);
    }

    /** Keeps the picture as a JPEG in the share folder; its path, or null when it cannot be written. */
    public static String SaveImageFile(Bitmap bitmap) {
        if (bitmap == null) return null;
        File file = new File(BralalorApp.getShareCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The view as it shows now, kept as a share picture; its path. */
    public static String getLocalShareFile(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return SaveImageFile(bitmap);
    }

    /** A content Uri other apps may read for the picture file. */
    public static Uri getImageContentUri(Context context, File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, "com.bralalor.client.xun.fileprovider", file);
    }
}
