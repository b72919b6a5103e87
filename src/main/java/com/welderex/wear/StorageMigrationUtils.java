/*
 * Offers static helpers for moving stored data. One clears the audio paths of chat messages in
 * place, while the others copy single files or whole directory trees, list the entries of a
 * folder, and cut path segments. copyDirectory walks the source tree recursively, creates each
 * destination folder, and copies files through copyFile. copyDirectoryWithCallback wraps that walk
 * and then signals completion.
 */
package com.welderex.wear;

import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.ChatMsgEntity;
import com.evdevan.xun.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class StorageMigrationUtils {
    public interface CompletionCallback {
        void complete();
    }

    /**
     * Changes the given entries in place. Only message types 1, 2, 3, 7 and 19 are checked, and a
     * non-null path that contains neither of the two marker substrings is set to the empty string.
     */
    public static void clearInvalidAudioPaths(ArrayList<ChatMsgEntity> oldData) {

        LogUtil.e("switchStorageDBTools list size = " + oldData.size());
        for (int i = 0; i < oldData.size(); i++) {
            ChatMsgEntity msg = oldData.get(i);
            LogUtil.e("switchStorageDBTools old item : type = " + msg.getmType());

            // message types that carry an audio path
            if (msg.getmType() == 1 || msg.getmType() == 2 ||
                    msg.getmType() == 7 || msg.getmType() == 3 ||
                    msg.getmType() == 19) {

                LogUtil.e("switchStorageDBTools old item : path = " + msg.getmAudioPath());


                if (msg.getmAudioPath() != null && (!msg.getmAudioPath().contains("com.bralalor.client")
                        && !msg.getmAudioPath().contains("mp4.jpg"))) {

                    LogUtil.e("switchStorageDBTools old item : time = " + msg.getmDate() + " | type = " + msg.getmType());

                    msg.setmAudioPath("");
                }
            }
        }
    }

    /**
     * Returns 0 on success and -1 on any IOException, including a missing source. The read loop
     * ends when read returns -1 at end of stream.
     */
    public static int copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(from);
            out = new FileOutputStream(to);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            return -1;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
        return 0;
    }

    /* Returns the given path without its last two segments. */
    public static String parentDirectoryOf(String dir) {
        // For example, "/a/b/c/d" splits to ["", "a", "b", "c", "d"], so the joins give "//a/b",
        // and dropping the first char yields "/a/b". "/a/b/c/" loses its trailing empty part and
        // gives "/a", and a path with two or fewer parts gives "".
        String ret = "";
        String parts[] = dir.split("/");
        for (int i = 0; i < parts.length - 2; i++) {
            ret = ret + File.separator + parts[i];
        }

        if (ret.length() > 0) {
            ret = ret.substring(1);
        }
        return ret;
    }

    public static ArrayList<String> listFilePaths(String dir) {
        File folder = new File(dir);
        // listFiles returns null when dir is not a readable directory, and the loop then throws
        // NullPointerException.
        File[] temp = folder.listFiles();
        ArrayList<String> filePaths = new ArrayList<String>();
        for (File f : temp) {
            filePaths.add(f.getPath());
        }

        return filePaths;
    }

    public static void copyDirectoryWithCallback(BralalorApp source, String srcDir, String destDir, CompletionCallback cb) {
        StorageMigrationUtils.copyDirectory(source, srcDir, destDir);
        // complete() runs on the calling thread once the copy returns, even when srcDir did not
        // exist.
        cb.complete();
    }

    public static void copyDirectory(BralalorApp source, String srcDir, String destDir) {
        File file = new File(srcDir);
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();

        LogUtil.e("xlk switch files = " + files.length);

        File destDirFile = new File(destDir);
        if (!destDirFile.exists()) {
            destDirFile.mkdirs();
        }

        // Subdirectories recurse with paths that end in a separator. The result of copyFile is not
        // checked, so one failed file does not stop the walk.
        for (int i = 0; i < files.length; i++) {
            LogUtil.e("xlk switch files = " + files[i].getName());
            if (files[i].isDirectory()) {
                copyDirectory(source, files[i].getPath() + File.separator, destDir + File.separator + files[i].getName() + File.separator);
            } else {
                copyFile(files[i].getPath(), destDir + File.separator + files[i].getName());
            }
        }
    }
}
