package com.welderex.wear;

import android.content.Context;
import android.net.Uri;

import com.xiaomi.opensdk.exception.AuthenticationException;
import com.xiaomi.opensdk.exception.RetriableException;
import com.xiaomi.opensdk.exception.UnretriableException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one file into the gallery (album) of the given request: POST of the file's bytes to
 * gallery/<MiCloudConfig.userId>/upload?albumId=..&fileName=..; the reply is checked like every
 * gallery reply (ResponseChecker). A 401/403 answer is an AuthenticationException.
 */
public class GalleryUploader {
    private final Context context;
    private final GalleryDownloadRequest request;

    public GalleryUploader(Context context, GalleryDownloadRequest request) {
        this.context = context;
        this.request = request;
    }

    public void upload(Object info, File file, UploadCallback callback)
            throws AuthenticationException, RetriableException, UnretriableException, InterruptedException {
        String url = Uri.parse(String.format(System.getProperty("bralalor.gallery.url", "https://micpdc.openapi.xiaomi.net") + "/mic/open/pdc/gallery/%s/upload", MiCloudConfig.userId))
                .buildUpon()
                .appendQueryParameter("albumId", request.getGalleryId())
                .appendQueryParameter("fileName", file.getName())
                .build().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            long total = file.length();
            long sent = 0;
            InputStream in = new FileInputStream(file);
            OutputStream out;
            try {
                out = conn.getOutputStream();
            } catch (IOException e) {
                in.close();
                throw e;
            }
            byte[] buf = new byte[8192];
            int n;
            try {
                while ((n = in.read(buf)) > 0) {
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    if (callback != null) {
                        callback.onProgress(sent, total);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            int status = conn.getResponseCode();
            if (status == 401 || status == 403) {
                throw new AuthenticationException("HTTP " + status);
            }
            if (status >= 500) {
                throw new RetriableException("HTTP " + status);
            }
            if (status >= 400) {
                throw new UnretriableException("HTTP " + status);
            }
            InputStream body = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            while ((n = body.read(buf)) > 0) {
                reply.write(buf, 0, n);
            }
            body.close();
            ResponseChecker.check(new JSONObject(reply.toString("UTF-8")));
        } catch (IOException e) {
            throw new RetriableException(e);
        } catch (JSONException e) {
            throw new UnretriableException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
