package com.evdevan.xun.utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps the list of files the app wrote as a cache (e.g. recorded voice messages), each once.
 */
public class CacheFileUtil {

    private static CacheFileUtil instance;

    private final ArrayList<File> files = new ArrayList<File>();

    public static synchronized CacheFileUtil getInstance() {
        if (instance == null) {
            instance = new CacheFileUtil();
        }
        return instance;
    }

    public synchronized void addCacheFile(File file) {
        if (file != null && !files.contains(file)) {
            files.add(file);
        }
    }
}
