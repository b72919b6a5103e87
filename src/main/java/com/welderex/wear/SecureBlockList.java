/*
 * Holds a block download description parsed from a map: a status, a secure key and an ordered list
 * of blocks, each with a hash, a size and URLs. The key and the blocks are read only when the
 * status is "OK" in any letter case; otherwise both stay null. Laid end to end, the block sizes
 * define byte ranges, which getTotalSize sums, getUrlsForOffset searches and getHash summarizes.
 * toString writes the same fields back out as JSON.
 */
package com.welderex.wear;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 由状态、安全密钥和区块列表组成的下载信息
 *
 */
public abstract class SecureBlockList implements BlockDownloadInfo {
    private final String status;
    /**
     * Null when the status is not OK.
     */
    private byte[] secureKey;
    /**
     * Null when the status is not OK or the map has no blocks entry.
     */
    private DownloadBlock[] blocks;

    public SecureBlockList(Map jsonMap) {
        status = JsonFieldReader.getString(jsonMap, "stat");
        // Any other status, e.g. "FAIL", ends parsing here with the key and blocks still null.
        if (!"OK".equalsIgnoreCase(status)) {
            return;
        }

        // Parse secure key.
        secureKey = HashUtils.hexToBytes(JsonFieldReader.getString(jsonMap, "secure_key"));

        // Parse blocks.
        final Collection jsonBlocks = (Collection) jsonMap.get("blocks");
        // A missing blocks entry leaves blocks null, which getBlockCount reports as -1.
        if (jsonBlocks != null) {
            blocks = new DownloadBlock[jsonBlocks.size()];
            int i = 0;
            for (Iterator it = jsonBlocks.iterator(); it.hasNext(); ++i) {
                final Map jsonBlock = (Map) it.next();
                final String hash = JsonFieldReader.getString(jsonBlock, "sha1");
                // When toLong falls back to its default, the size becomes 0.
                final long size = JsonFieldReader.toLong(jsonBlock.get("size"), 0).longValue();
                final String[] urls;
                {
                    final Collection jsonUrls = (Collection) jsonBlock.get("urls");
                    // A block without urls keeps a null array, not an empty one.
                    if (jsonUrls != null) {
                        urls = new String[jsonUrls.size()];
                        int urlIndex = 0;
                        for (Iterator iter = jsonUrls.iterator(); iter.hasNext(); ++urlIndex) {
                            // Each entry is cast to String, so a non-string URL throws
                            // ClassCastException.
                            urls[urlIndex] = (String) iter.next();
                        }
                    } else {
                        urls = null;
                    }
                }
                blocks[i] = new DownloadBlock(hash, urls, size);
            }
        }
    }

    @Override
    public int getBlockCount() {
        // -1 means no blocks entry was parsed, which is not the same as 0 for an empty list.
        return blocks == null ? -1 : blocks.length;
    }

    @Override
    public long getMaxSize() {
        // This class never reports a maximum size.
        return -1;
    }

    @Override
    public byte[] getSecureKeyBytes() {
        return secureKey;
    }

    @Override
    public DownloadBlock getBlock(int index) {
        // A bad index throws ArrayIndexOutOfBoundsException, and null blocks throw
        // NullPointerException.
        return blocks[index];
    }

    @Override
    public long getTotalSize() {
        if (blocks == null) {
            return 0;
        }

        // Sums the sizes in a long, e.g. 100 and 50 give 150.
        long size = 0;
        for (DownloadBlock block : blocks) {
            size += block.size;
        }
        return size;
    }

    @Override
    public String getHash() {
        // The format is count:total:digest; e.g. two blocks of sizes 100 and 50 give "2:150:"
        // followed by the MD5 hex of their concatenated hashes.
        final StringBuilder hashString = new StringBuilder()
                .append(blocks == null ? 0 : blocks.length)
                .append(':')
                .append(getTotalSize())
                .append(':');
        StringBuilder hashPartBuilder = new StringBuilder();
        if (blocks != null) {
            for (final DownloadBlock block : blocks) {
                hashPartBuilder.append(block.hash);
            }
        }
        String hashPart = hashPartBuilder.toString();
        // getBytes encodes with the platform default charset.
        hashString.append(HashUtils.md5Hex(hashPart.getBytes()));
        return hashString.toString();
    }

    @Override
    public String[] getUrlsForOffset(long pos) {
        // A negative offset or absent blocks give null.
        if (pos < 0 || blocks == null) {
            return null;
        }

        long offset = 0;
        for (int i = 0; i < blocks.length; ++i) {
            final DownloadBlock block = blocks[i];
            final long newOffset = offset + block.size;
            // Each block covers the half-open range [offset, offset+size); with sizes 100 and 50,
            // pos 99 maps to block 0, pos 100 to block 1, and pos 150 gives null.
            if (pos >= offset && pos < newOffset) {
                return block.urls;
            }
            offset = newOffset;
        }
        return null;
    }

    /**
     * @return 状态为"OK"时返回0，否则返回-1
     */
    @Override
    public int getStatus() {
        return "OK".equalsIgnoreCase(status) ? 0 : -1;
    }

    /**
     * 返回协议中的状态字段
     *
     * @return 状态字段的值
     */
    @Override
    public String getMessage() {
        return status;
    }

    /**
     * json转换
     */
    @Override
    public String toString() {
        JSONObject jsonMap = null;
        try {
            jsonMap = new JSONObject();
            jsonMap.put("stat", status);
            jsonMap.put("secure_key", HashUtils.toHex(secureKey));
            final JSONArray jsonBlocks = new JSONArray();
            if (blocks != null) {
                for (DownloadBlock block : blocks) {
                    final JSONObject jsonBlock = new JSONObject();
                    jsonBlock.put("sha1", block.hash);
                    jsonBlock.put("size", block.size);
                    jsonBlock.put("urls",
                            block.urls != null ? new JSONArray(Arrays.asList(block.urls)) : new JSONArray());
                    jsonBlocks.put(jsonBlock);
                }
            }
            jsonMap.put("blocks", jsonBlocks);
        } catch (JSONException e) {
            // A failed conversion yields "null".
            jsonMap = null;
        }
        return String.valueOf(jsonMap);
    }
}
