package com.welderex.wear;

/**
 * Folders of the family album under the app's external files folder. A watch's files lie in a
 * folder named by its eid below each of them: previews, the source pictures, the videos.
 */
public class PathConfig {
    public static final String BASE_DIR = "/album/";
    public static final String ALBUM_PREVIEW_DIR = "album/preview/";
    public static final String ALBUM_SOURCE_DIR = "album/source/";
    /** Source pictures are downloaded into their own folder. */
    public static final String ALBUM_DOWNLOAD_DIR = ALBUM_SOURCE_DIR;
    public static final String PREVIEW_DIR = ALBUM_PREVIEW_DIR;
    public static final String VIDEO_DIR = "album/video/";
    /** Title of the album downloads in the system's download notification. */
    public static final String DOWNLOAD_TITLE = "album";
}
