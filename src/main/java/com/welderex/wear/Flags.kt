/*
 * Answers login questions from the row returned by getVkDao().queryUser(), treating a missing row,
 * an empty version or version "-1" as logged out.
 */
package com.welderex.wear

abstract class Flags {
    companion object featureFlag {
        private val TAG by lazy { Flags::class.java.simpleName }

        /**
         * 当前登录用户的 uid；未登录或读取失败时为 "0"。
         */
        val uid: String
            get() = runCatching {
                // runCatching also turns any exception from the DAO into "0".
                val vk = DatabaseHolder.DaoAccessor.getVkDao().queryUser()
                if (vk != null && !vk.version.isNullOrEmpty() && vk.version != "-1") {
                    vk.uid
                } else {
                    "0"
                }
            }.getOrDefault("0")

        /**
         * A new unique id for a record.
         */
        fun nextId(): String = java.util.UUID.randomUUID().toString()

        /**
         * 已登录时为 true；未登录时看是否存有有效的备份 uid 与凭证。
         */
        val hasBackUpCredentials: Boolean
            get() {
                // Unlike uid, this getter does not catch DAO exceptions.
                val vk = DatabaseHolder.DaoAccessor.getVkDao().queryUser()
                if (vk == null || vk.version.isNullOrEmpty() || vk.version == "-1") {
                    // Only read when logged out; a stored value equal to its default ("0" or "-1")
                    // counts as missing.
                    val backUpUid by PreferenceDelegate("00001", "0")
                    val backUpAuth by PreferenceDelegate("00002", "-1")
                    return !backUpUid.isNullOrEmpty() && backUpUid != "0" &&
                            !backUpAuth.isNullOrEmpty() && backUpAuth != "-1"
                }
                return true
            }
    }
}
