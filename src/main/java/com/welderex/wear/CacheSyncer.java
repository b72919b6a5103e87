/*
 * Moves payloads through an encrypted on-disk cache. writeEntry encrypts one payload and stores it
 * under a key, and syncCache later gathers stored entries up to a byte limit, sends them in one
 * request and drops what was sent. Entries are recognised by files named after the key plus ".0",
 * a rule that entryExists and collectEntries share. The keys list filled by collectEntries tells
 * the later removal which entries went out, and the options' upload policy gates syncing and is
 * told how many bytes were sent.
 */
package com.welderex.wear;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONObject;

public abstract class CacheSyncer {

    /**
     * 同步缓存数据
     *
     * @return 同步数据字节数大小
     */
    public static int syncCache(CacheOptions options) {
        // Stays non-null only while this method still owns the open cache; the finally block
        // closes whatever is left here.
        DiskCache cache = null;
        try {
            // When the policy refuses, nothing is read or sent and the method falls through to the
            // final -1.
            if (options.uploadPolicy.canUpload()) {
                options.uploadPolicy.setUploading(true);
                cache = DiskCache.open(new File(options.dirPath), options.cacheSize);
                // 获取所有缓存中的数据包体
                ArrayList<String> keys = new ArrayList();
                // keys receives only the entries whose bytes are part of syncData, so a later
                // removal cannot touch entries that were not sent.
                byte[] syncData = collectEntries(cache, options, keys);

                // 上传数据并且确定删除缓存数据
                if (!(syncData == null || syncData.length == 0)) {

                    com.amap.api.col._3sl.v1 syncEntity = new com.amap.api.col._3sl.v1(syncData, options.uploadConfig);

                    // 上传数据并解析返回值
                    com.amap.api.col._3sl.z1.b();
                    byte[] data = com.amap.api.col._3sl.z1.d(syncEntity).a;
                    // Success needs a "code" field equal to 1; any other reply leaves every entry
                    // on disk and ends at the final -1, with the cache closed in finally.
                    final JSONObject responseObj = new JSONObject(new String(data));
                    if (responseObj.has("code") && responseObj.getInt("code") == 1) {
                        if (null != options.uploadPolicy) {
                            options.uploadPolicy.onUploaded(syncData.length);
                        }
                        long free = options.uploadPolicy.getMaxBytes();
                        // With a limit of Integer.MAX_VALUE or more the whole cache is deleted;
                        // below that only the collected keys are removed.
                        if (free >= Integer.MAX_VALUE) {
                            try {
                                cache.delete();
                            } catch (Throwable e) {
                                ErrorReporter.report(e, "ofm", "dlo");
                            }
                        } else {
                            flushEntries(cache, keys);
                        }
                        // 上传成功时不在此处关闭缓存
                        cache = null;
                        // Because the cache was set to null just above, finally does not close it
                        // again after flushEntries closed it or after the cache was deleted.
                        return syncData.length;
                    }
                } else {
                    // Reached when collectEntries returned null (no entry files were read) or an
                    // empty array (missing directory or read error).
                    return -1;
                }
            }
        } catch (Throwable e) {
            // Any failure, including a reply that is not valid JSON, is reported and turned into
            // -1.
            ErrorReporter.report(e, "leg", "uts");
            return -1;
        } finally {
            if (cache != null) {
                try {
                    cache.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * 清理缓存数据
     */
    private static void flushEntries(DiskCache cache, List<String> keys) {
        // Removal failures are reported rather than thrown, so a successful upload still returns
        // its byte count.
        try {
            if (null != cache) {
                for (String key : keys) {
                    cache.remove(key);
                }
                cache.close();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "ofm", "dlo");
        }
    }

    /**
     * 将数据写入缓存数据包
     */
    public static void writeEntry(String packageName, byte[] ent, CacheOptions options) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        OutputStream os = null;
        DiskCache cache = null;
        // Unlike syncCache, this method lets encryption and write errors reach the caller; only
        // failures while closing in finally are swallowed.
        try {
            // An existing key.0 file means the key is already stored, so the first write wins and
            // later payloads for the same key are dropped.
            if (entryExists(options.dirPath, packageName)) {
                return;
            }
            // 使用cache描述文件存储
            File dictDir = new File(options.dirPath);
            if (!dictDir.exists()) {
                dictDir.mkdirs();
            }
            cache = DiskCache.open(dictDir, options.cacheSize);
            cache.setEntryLimit(options.entryLimit);
            // Only the encrypted form of the payload is written to disk.
            byte[] cipherData = options.cipher.encrypt(ent);
            DiskCache.Editor editor = cache.edit(packageName);
            os = editor.newOutputStream();
            os.write(cipherData);
            editor.commit();
            cache.flush();
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (null != cache) {
                try {
                    cache.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据制定key查询缓存中是否有数据
     *
     * @param cacheDir 数据缓存目录
     * @param key      唯一key
     * @return 是否存在缓存
     */
    private static boolean entryExists(String cacheDir, String key) {
        try {
            // Uses the same naming rule that collectEntries relies on: an entry's data file is the
            // key followed by ".0".
            File indexFile = new File(cacheDir, key + ".0");
            return indexFile.exists();
        } catch (Throwable e) {
            // An error counts as "not present", so writeEntry goes on to write the entry.
            ErrorReporter.report(e, "leg", "fet");
        }
        return false;
    }

    /**
     * 收集缓存内容
     */
    private static byte[] collectEntries(DiskCache cache, CacheOptions options, List<String> keys) {
        try {
            File filesDir = cache.getDirectory();
            if (filesDir == null || !filesDir.exists()) {
                return new byte[0];
            }
            String[] keyFiles = filesDir.list();
            int entSize = 0;
            int length = keyFiles.length;
            for (int i = 0; i < length; i++) {
                String keyFile = keyFiles[i];
                // 如果文件中包含.0字样，说明为key对应的真实文件
                if (keyFile.contains(".0")) {
                    // The key is the text before the first dot; for example, "abc.0" gives "abc".
                    String key = keyFile.split("\\.")[0];
                    byte[] data = CacheReader.readEntry(cache, key);
                    // The running total includes the current entry before the limit check.
                    // Example: with a limit of 100 and entries of 40, 50 and 30 bytes, the totals
                    // 40 and 90 are appended, 120 stops the loop, and two keys are sent.
                    entSize += data.length;
                    // 如果包体大小大于上限，则停止读取
                    if (entSize > options.uploadPolicy.getMaxBytes()) {
                        break;
                    } else {
                        options.collector.append(data);
                        keys.add(key);
                    }
                }
            }
            // Returns null when no entry file was read; otherwise returns everything appended to
            // the options' collector.
            return entSize > 0 ? options.collector.toByteArray() : null;
        } catch (Throwable e) {
            ErrorReporter.report(e, "leg", "gCo");
        }
        return new byte[0];
    }
}
