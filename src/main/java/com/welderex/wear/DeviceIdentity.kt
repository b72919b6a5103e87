package com.welderex.wear

import android.content.Context
import com.welderex.wear.config.AppConfigApi
import java.util.UUID

/**
 * Builds a device identifier string. The app key and token come from the package name, and a
 * random UUID plus its creation time are persisted on the first call and reused afterwards. The
 * four values and a fixed secret go through AppConfigApi.dcalc3, and the result is base64-encoded.
 */
object DeviceIdentity {

  private val logTag by lazy { DeviceIdentity::class.java.simpleName }

  fun buildDeviceId(context: Context): String {
    val secretKey = "YOUR_DEVICE_ID_SECRET"
    var appKey: String? = null
    var appToken: String? = null
    var uuid: String? = null
    var uuidTimestamp: String? = null
    try {
      val packageName = context.packageName
      // Example: a package ending in "foo_bar" gives appKey "foo" and appToken "bar"; one ending
      // in "foo" gives "foo" for both.
      val pkg = packageName.substring(packageName.lastIndexOf(".") + 1)
      val tmpIndex = pkg.lastIndexOf("_")
      appKey = if (tmpIndex < 0) {
        appToken = pkg
        pkg
      } else {
        appToken = pkg.substring(tmpIndex + 1)
        pkg.substring(0, tmpIndex)
      }

      var androidUUID by PreferenceDelegate("10003", "")
      var androidUUIDTimestamp by PreferenceDelegate("10004", "")
      // A UUID is generated only when none is stored, so repeated calls return the same inputs
      // while the stored preferences remain.
      if (androidUUID.isEmpty()) {
        androidUUID = UUID.randomUUID().toString()
        androidUUIDTimestamp = System.currentTimeMillis().toString()
      }
      uuid = androidUUID
      uuidTimestamp = androidUUIDTimestamp
    } catch (ex: Exception) {
      AppLogger.logWithThrowable(logTag, ex)
    }

    val oldDID = AppConfigApi.dcalc3(
      appKey ?: "",
      appToken ?: "",
      uuid ?: "",
      uuidTimestamp ?: "",
      secretKey
    )
    // If dcalc3 returns null, the value of AppConfigApi.c() is encoded instead.
    return Hashing.base64Encode(oldDID ?: AppConfigApi.c())

  }
}
