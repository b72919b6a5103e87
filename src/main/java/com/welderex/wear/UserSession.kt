package com.welderex.wear

/**
 * 用户会话信息。
 * */
class UserSession(
    val serverTag: String?,
    val uid: String,
    val version: String?
)
