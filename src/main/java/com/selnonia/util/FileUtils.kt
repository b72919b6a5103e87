/*
 * Copies a named asset into the app cache directory once and reports whether the cached copy is
 * usable. A cached file longer than ten bytes counts as done. Otherwise the asset is streamed into
 * a temporary file, which is then renamed over the target. Any IOException makes it return false.
 */
package com.selnonia.util

import android.content.Context

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FileUtils {
    companion object {
        fun copyAssetAndWrite(context: Context, fileName: String): Boolean {
            try {
                val cacheDir = context.cacheDir
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                val outFile = File(cacheDir, fileName)
                if (!outFile.exists()) {
                    // An empty file is created here. If the copy later fails it stays at zero
                    // length, so the next call does not treat it as done and copies again.
                    val isCreateFileSuc = outFile.createNewFile()
                    if (!isCreateFileSuc) {
                        return false
                    }
                } else {
                    if (outFile.length() > 10) {//表示已经写入一次
                        return true;
                    }
                }
                val `is` = context.assets.open(fileName)
                // Data goes to a temporary file first and is moved into place only once complete.
                val tmpFile = File(cacheDir, "$fileName.tmp")
                val fos = FileOutputStream(tmpFile)
                val buffer = ByteArray(1024)
                var byteCount = 0
                while (`is`.read(buffer).also { byteCount = it } != -1) {
                    fos.write(buffer, 0, byteCount)
                }

                fos.flush()
                `is`.close()
                fos.close()
                // The rename replaces the empty file created above. If the rename fails, the
                // method returns false and the temporary file is left in the cache.
                if (!tmpFile.renameTo(outFile)) {
                    return false
                }
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
        }
    }
}
