/*
 * Resolves cache directories and deletes directory trees. The directory is either the app's
 * internal cache or a per-package "cache" folder under external storage's Android/data.
 * getUniqueCacheDir calls getCacheDir, which calls getCacheDirOrInternal to choose between
 * external and internal. The external path is built on the first call from that context's package
 * name and kept in a static field that a lock guards, so later calls reuse it. deleteRecursively
 * and deleteDirectoryContents call each other to empty a tree depth first.
 */
package com.welderex.wear;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public abstract class AppCacheDirs {
    private static final File externalBaseDir = new File( new File(Environment.getExternalStorageDirectory(), "Android"), "data");

    /**
     * Returns true when there is nothing to delete: dir is null, missing, not a directory, or
     * cannot be listed. Otherwise it returns true only if every child was removed, and it keeps
     * going after a failure so that the remaining children are still tried.
     */
    public static boolean deleteDirectoryContents(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return true;
        }
        File[] files = dir.listFiles();
        if(files == null){
            return true;
        }
        boolean success = true;
        for (File file : files) {
            if (deleteRecursively(file)== false) {
                success = false;
            }
        }
        return success;
    }

    /**
     * A directory's contents are removed first because File.delete only removes empty directories.
     * The result reflects only this entry's own delete, so a failure deeper down still shows up as
     * false here.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return true;
        }
        if (fileOrDirectory.isDirectory()) {
            deleteDirectoryContents(fileOrDirectory);
        }
        return fileOrDirectory.delete();
    }

    /**
     * Returns null when no base directory is available or when the subdirectory is still missing
     * after mkdirs.
     */
    public static File getUniqueCacheDir(Context context, String subDirectoryName, boolean preferExternal) {
        File cacheBaseDir = getCacheDir(context, preferExternal);
        if (cacheBaseDir == null) {
            return null;
        }

        File cacheDir = new File(cacheBaseDir, subDirectoryName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
            if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                new StringBuilder()
                    .append("Unable to create cache directory:")
                    .append(cacheDir);
                return null;
            }
        }
        return cacheDir;
    }

    public static File getCacheDir(Context context, boolean preferExternal) {
        return getCacheDirOrInternal(context, preferExternal, true);
    }

    /**
     * createDir only affects the external branch: when it is false, a failed mkdirs still returns
     * the path.
     */
    public static File getCacheDirOrInternal(Context context, boolean preferExternal, boolean createDir) {
        if(preferExternal){
            return getExternalCacheDir(context, createDir);
        }
        return context.getCacheDir();
    }

    private static final Object cacheLock = new Object();
    private static File cacheDirectory;
    public static File getExternalCacheDir(Context context, boolean createDir) {
        synchronized (cacheLock) {
            if (cacheDirectory == null) {
                cacheDirectory = getPackageCacheDir(context.getPackageName());
            }

            // The .nomedia marker goes into the Android/data base directory, and an IOException
            // while creating it is ignored.
            if(!cacheDirectory.exists()) {
                try {
                    File noMedia = new File(externalBaseDir, ".nomedia");
                    noMedia.createNewFile();
                } catch (IOException e) { //NOSONAR
                }
                File appCacheDir = cacheDirectory;
                appCacheDir.mkdirs();
                if(createDir && (!appCacheDir.exists() || !appCacheDir.isDirectory())) {
                    return null;
                }
            }
            return cacheDirectory;
        }
    }

    public static File getPackageCacheDir(String packageName) {
        return new File(new File(externalBaseDir, packageName), "cache");
    }
}
