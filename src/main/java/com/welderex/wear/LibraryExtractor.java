/*
 * Copies a native library out of the installed APK files into a destination file. installLibrary
 * asks findLibraryEntry to search the base APK and then any split APKs for lib/abi/libName, trying
 * the ABIs in the given order. The match comes back with its ZipFile still open. copyStream writes
 * the entry to disk, and the finally block in installLibrary closes that ZipFile whether the copy
 * succeeds, gives up or throws.
 */
package com.welderex.wear;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import pl.droidsonroids.relinker.MissingLibraryException;

public class LibraryExtractor implements NativeLibraryLoader.LibraryInstaller {
    /**
     * Extracts a library from the APK's zip file to a destination file.
     *
     * @param context     A context.
     * @param abis        A list of possible ABIs to extract.
     * @param libName     The name of the library to extract.
     * @param destination The destination file.
     * @param logger      A logger.
     * @throws MissingLibraryException If the library was not found in the APK.
     */
    @Override
    public void installLibrary(Context context, String[] abis, String libName, File destination, LoaderLogger logger) {
        // Declared outside the try so the finally block can close the ZipFile that the search left
        // open.
        LibraryEntry entry = null;
        try {
            entry = findLibraryEntry(context, abis, libName, logger);
            if (entry == null) throw new MissingLibraryException(libName);
            // Up to five attempts are made. A failed file creation, an I/O error or a length
            // mismatch moves on to the next attempt, and after the fifth the method logs and
            // returns without throwing.
            for (int i = 0; i < 5; i++) {
                logger.logFormat("Found %s! Extracting...", libName);
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    if (!destination.exists() && !destination.createNewFile()) {
                        continue;
                    }
                    inputStream = entry.zipFile.getInputStream(entry.zipEntry);
                    fileOutputStream = new FileOutputStream(destination);
                    final long copiedLength = copyStream(inputStream, fileOutputStream);
                    // The written bytes are synced to storage before the length check, so a
                    // success means the data reached the device.
                    fileOutputStream.getFD().sync();
                    final long destinationLength = destination.length();
                    // Any difference between the bytes copied and the file length fails this
                    // attempt.
                    if (copiedLength == destinationLength) {
                        closeQuietly(inputStream);
                        closeQuietly(fileOutputStream);
                        // Readable and executable by all users, writable by the owner only.
                        destination.setReadable(true, false);
                        destination.setExecutable(true, false);
                        destination.setWritable(true);
                        return;
                    }
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(fileOutputStream);
                }
            }
            logger.log("FATAL! Couldn't extract the library from the APK!");
        } finally {
            if (entry != null && entry.zipFile != null) {
                try {
                    entry.zipFile.close(); // to ensure closure
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until end of stream and returns the byte count. For example,
     * 10000 bytes arrive as reads of 4096, 4096 and 1808.
     */
    private long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        long total = 0;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            total += len;
        }
        out.flush();
        return total;
    }

    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns the first matching entry with its ZipFile left open, or null if no APK holds the
     * library. The ZipFile of each APK without a match is closed before the next APK is tried.
     */
    private LibraryEntry findLibraryEntry(Context context, String[] abis, String libName, LoaderLogger logger) {
        final String[] sourceApks = getApkPaths(context);
        ZipFile zipFile = null;
        ZipEntry zipEntry = null;
        fancy:
        for (String sourceApk : sourceApks) {
            zipFile = null;
            // Opening the APK is tried up to five times, and an APK that never opens is skipped.
            for (int i = 0; i < 5; i++) {
                try {
                    zipFile = new ZipFile(new File(sourceApk), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                    continue;
                }
            }
            if (zipFile == null) continue;
            for (int i = 0; i < 5; i++) {
                for (String abi : abis) {
                    // For example, abi arm64-v8a and libName libfoo.so give
                    // lib/arm64-v8a/libfoo.so, joined with the platform separator.
                    final String entryPath = "lib" + File.separatorChar + abi + File.separatorChar + libName;
                    logger.logFormat("Looking for %s in APK %s...", entryPath, sourceApk);
                    zipEntry = zipFile.getEntry(entryPath);
                    if (zipEntry != null) {
                        // Leaves both loops without closing zipFile, because the caller reads the
                        // entry through it.
                        break fancy;
                    }
                }
            }
            try {
                zipFile.close();
            } catch (IOException ignored) {
            }
        }
        return zipEntry != null ? new LibraryEntry(zipFile, zipEntry) : null;
    }

    /**
     * Lists the base APK first, then each split APK in the order ApplicationInfo gives them. With
     * no splits, the array holds only the base path.
     */
    private String[] getApkPaths(Context context) {
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        final String[] splitSourceDirs = applicationInfo.splitSourceDirs;
        if (splitSourceDirs == null || splitSourceDirs.length == 0) {
            return new String[]{applicationInfo.sourceDir};
        }
        final String[] paths = new String[splitSourceDirs.length + 1];
        paths[0] = applicationInfo.sourceDir;
        System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
        return paths;
    }

    /**
     * Pairs a found entry with the open ZipFile it must be read from; whoever holds this object
     * must close zipFile.
     */
    private static class LibraryEntry {
        public ZipFile zipFile;
        public ZipEntry zipEntry;

        public LibraryEntry(ZipFile zipFile, ZipEntry zipEntry) {
            this.zipFile = zipFile;
            this.zipEntry = zipEntry;
        }
    }
}
