package com.welderex.wear

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.Inflater

/**
 * Compresses and decompresses byte arrays in zlib format with Deflater and Inflater, buffering
 * through an 8 KB chunk. inflate logs errors and returns an empty array; deflate does not catch
 * errors. Both end their native codec before returning.
 */
object ZipUtils {

  private val logTag by lazy { ZipUtils::class.java.simpleName }

  /**
   * Returns an empty array when the data is incomplete, needs a preset dictionary, or is
   * malformed, because all exceptions are logged instead of thrown.
   */
  fun inflate(data: ByteArray): ByteArray {
    var tmpData = byteArrayOf()
    val decompresser = Inflater()
    decompresser.reset()
    decompresser.setInput(data)
    // The output buffer starts at the input size and grows as needed, since inflated data is
    // usually larger.
    val o = ByteArrayOutputStream(data.size)
    try {
      val buf = ByteArray(1024 * 8)
      while (!decompresser.finished()) {
        val i = decompresser.inflate(buf)
        // When inflate yields 0 bytes without finishing, more input or a dictionary is needed;
        // throwing here stops an endless loop, and the catch below turns it into an empty result.
        if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
          throw DataFormatException("Incomplete compressed data or preset dictionary required")
        }
        o.write(buf, 0, i)
      }
      tmpData = o.toByteArray()
    } catch (ex: Exception) {
      AppLogger.logWithThrowable(logTag, ex)
    } finally {
      try {
        o.close()
      } catch (ex: IOException) {
        AppLogger.logWithThrowable(logTag, ex)
      }
    }
    // This runs after the catch, so native resources are released even when decompression failed.
    decompresser.end()
    return tmpData
  }

  fun deflate(input: ByteArray): ByteArray {
    val compresser = Deflater()
    compresser.setInput(input)
    // finish marks all input as supplied, which lets finished() turn true once the output is
    // drained and ends the loop.
    compresser.finish()
    val bos = ByteArrayOutputStream()
    val buf = ByteArray(1024 * 8)
    while (!compresser.finished()) {
      val i = compresser.deflate(buf)
      bos.write(buf, 0, i)
    }
    compresser.end()
    return bos.toByteArray()
  }

}
