package com.evdevan.xun.netdisk.request.bean;

/**
 * One file of the netdisk's upload folder as the file list returns it. category 1 is a video;
 * server_mtime is in seconds.
 */
public class FileInfo {

    private long fs_id;
    private String path;
    private String server_filename;
    private long server_mtime;
    private int category;
    private Thumbs thumbs;

    public long getFs_id() {
        return fs_id;
    }

    public String getPath() {
        return path;
    }

    public String getServer_filename() {
        return server_filename;
    }

    public long getServer_mtime() {
        return server_mtime;
    }

    public int getCategory() {
        return category;
    }

    public Thumbs getThumbs() {
        return thumbs;
    }

    /** Thumbnail addresses: icon the smallest, url3 the largest. */
    public static class Thumbs {
        private String icon;
        private String url1;
        private String url2;
        private String url3;

        public String getIcon() {
            return icon;
        }

        public String getUrl3() {
            return url3;
        }
    }
}
