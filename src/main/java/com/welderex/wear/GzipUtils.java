/*
 * Compresses and decompresses whole byte arrays in memory with GZIP, copying through a 4 KB
 * buffer. Each method opens its streams inside try and closes every one in finally, ignoring close
 * failures so only errors from the copy itself reach the caller.
 */
package com.welderex.wear;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GzipUtils {
    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gos = null;
        try {
            bis = new ByteArrayInputStream(data);
            bos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(bos);
            byte[] buffer = new byte[1024 * 4];
            int offset = -1;
            while ((offset = bis.read(buffer)) != -1) {
                gos.write(buffer, 0, offset);
            }
            gos.flush();
            // finish writes the remaining compressed data and the GZIP trailer into bos; without
            // it toByteArray would return a truncated stream.
            gos.finish();
            return bos.toByteArray();
        } finally {
            try {
                bis.close();
            } catch (Exception e) {}
            try {
                bos.close();
            } catch (Exception e) {}
            try {
                gos.close();
            } catch (Exception e) {}
        }
    }

    public static byte[] decompress(byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        GZIPInputStream gis = null;
        ByteArrayOutputStream bos = null;
        try {
            bis = new ByteArrayInputStream(data);
            // The constructor reads the GZIP header at once, so input that is not GZIP fails here
            // with an IOException.
            gis = new GZIPInputStream(bis);
            byte[] buffer = new byte[1024 * 4];
            int offset = -1;
            bos = new ByteArrayOutputStream();
            while ((offset = gis.read(buffer, 0, 1024 * 4)) != -1) {
                bos.write(buffer, 0, offset);
            }
            bos.flush();
            return bos.toByteArray();
        } finally {
            try {
                bos.close();
            } catch (Exception e) {}
            try {
                gis.close();
            } catch (Exception e) {}
            try {
                bis.close();
            } catch (Exception e) {}
        }
    }
}
