/*
 * Sends fire-and-forget HTTP GET report requests. Each public method returns at once on a null or
 * empty list; otherwise it starts one new thread that walks the list in order and calls
 * sendReportGet for each URL, so the caller never blocks and the requests of one batch go out one
 * after another. reportExtraInfos takes URL lists from nested fields of each element and uses an
 * int from that element as the report id. sendReportGet sends a UA header, reads the body only on
 * HTTP 200, logs the status and body, and logs URL and IO failures instead of throwing them.
 */
package com.welderex.wear;

import com.tencent.qqpim.discovery.internal.model.d;
import com.tencent.qqpim.discovery.internal.protocol.v;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <pre>
 * 统计上报方法
 * 1.httpGet不经过sdk ,不经过其他模块,直接用URL、HttpURLConnection进行进行网络访问
 * 2.直接进行访问  类似浏览器打开页面的动作
 * 3.分为：一般URL上报 两个方法(异步发出，本方法不会阻塞调用的线程)
 * </pre>
 */

public abstract class ExtraReporter {

    /**
     * The list is iterated on the new thread after this method has returned, not at the time of
     * the call.
     */
    public static void reportUrls(final ArrayList urls, final int reportId) {
        if (urls != null && urls.size() != 0) {
            new Thread() {
                public void run() {
                    Iterator iterator = urls.iterator();
                    while (iterator.hasNext()) {
                        // Each element is cast to String; a non-String element throws
                        // ClassCastException, which ends the thread and skips the remaining URLs.
                        String url = (String) iterator.next();
                        sendReportGet(url, reportId);
                    }
                }
            }.start();
        }
    }


    public static void reportExtraInfos(final ArrayList infos) {
        if (infos != null && infos.size() != 0) {
            new Thread() {
                public void run() {
                    Iterator iterator = infos.iterator();
                    while (iterator.hasNext()) {
                        d extraInfo = (d) iterator.next();
                        // A null nested object or a null URL list skips this element, and its URLs
                        // are sent with the element's own id, not a caller-supplied one.
                        v extra = extraInfo.b.h;
                        //普通扩展上报
                        if (extra != null && extra.a != null) {
                            Iterator iterator1 = extra.a.iterator();
                            while (iterator1.hasNext()) {
                                String url = (String) iterator1.next();
                                sendReportGet(url, extraInfo.b.a);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * MalformedURLException and IOException are logged and not rethrown, so such a failure on one
     * URL does not stop the caller's loop over the rest.
     */
    private static void sendReportGet(String url, int reportId) {
        HttpURLConnection connection = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            connection = (HttpURLConnection) realUrl.openConnection();
            //都需要带上UA头
            connection.setRequestProperty("UA", UserAgentProvider.getUserAgent());

            //连接
            connection.connect();
            // Stays empty for any status other than 200, so the log then shows an empty message.
            String content = "";
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                InputStream in = connection.getInputStream();
                // 使用输入流来读取URL的响应
                BufferedInputStream bis = new BufferedInputStream(in);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    // Reads one byte per call through the buffered stream until read returns -1 at
                    // end of stream.
                    int i = bis.read();
                    while (i != -1) {
                        baos.write((byte) i);
                        i = bis.read();
                    }
                } finally {
                    bis.close();
                }
                // Decodes the collected bytes with the platform default charset.
                content = baos.toString();
            }
            // This second getResponseCode call returns the status already received, without
            // sending another request.
            AdLogger.info("ExtraReport", reportId + " , " + connection.getResponseCode() + " , msg : " + content
                    + " ," + "url : " + url);
            AdLogger.trace(reportId + " , extra report : " + connection.getResponseCode());
            connection.disconnect();
        } catch (MalformedURLException e) {
            AdLogger.error("ExtraReport", reportId + " , HttpGetReport MalformedURLException error : "
                    + e.getMessage() + " , " + url);
            AdLogger.trace(reportId + "extra report,error : " + e.getMessage());
        } catch (IOException e) {
            AdLogger.error("ExtraReport", reportId + " , HttpGetReport IOException error : " + e.getMessage());
            AdLogger.trace(reportId + "extra report,error : " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
