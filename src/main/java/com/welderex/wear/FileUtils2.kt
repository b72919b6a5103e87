package com.welderex.wear

import android.content.Context
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

/**
 * File-system helpers that take null input without throwing. Each returns null or false instead of
 * propagating errors. getFilesDirPath gives the app's private files directory with a trailing
 * separator. fileExists checks a path. readAssetText reads an entire asset as UTF-8 text. Failures
 * are logged under this object's simple name.
 */
object FileUtils2 {

    private val logTag by lazy { FileUtils2::class.java.simpleName }

    object FileHelpers {
        /**
         * Returns null for a null context, a missing or empty path, or any exception. Otherwise a
         * separator is appended when absent, so "/x/files" becomes "/x/files/" and callers can
         * concatenate file names directly.
         */
        fun getFilesDirPath(context: Context?): String? {
            if (context == null) return null
            try {
                var filesDir = context.filesDir?.absolutePath ?: return null
                if (filesDir.isEmpty()) return null
                if (!filesDir.endsWith(File.separator)) filesDir += File.separator
                return filesDir
            } catch (e: Exception) {
                AppLogger.logWithThrowable(logTag, e)
            }
            return null
        }

        fun fileExists(path: String?): Boolean {
            // A null or empty path returns false without touching the file system.
            if (path.isNullOrEmpty()) return false
            val file = File(path)
            return file.exists()
        }

        fun readAssetText(context: Context?, assetsFileName: String): String? {
            if (context == null) return null
            val assets = context.assets
            // If open fails, the method returns before inputStream is read, so the finally block
            // below never sees it uninitialised.
            lateinit var inputStream: InputStream
            try {
                inputStream = assets.open(assetsFileName)
            } catch (e: Exception) {
                AppLogger.logTaggedInfo(logTag, "file $assetsFileName not exist!")
                return null
            }
            return try {
                // The whole asset is read into memory as UTF-8; use closes the reader and the
                // stream beneath it.
                BufferedReader(
                    InputStreamReader(
                        inputStream, Charsets.UTF_8
                    )
                ).use { it.readText() }
            } catch (e: Exception) {
                // A read failure is logged with the same message as a missing file and returns
                // null.
                AppLogger.logTaggedInfo(logTag, "file $assetsFileName not exist!")
                null
            } finally {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    AppLogger.logWithThrowable(logTag, e)
                }
            }
        }


    }


}
