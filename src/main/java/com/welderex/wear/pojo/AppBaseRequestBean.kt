package com.welderex.wear.pojo

/**
 * The state every server answer carries (1 = done, -1 = clock off, see servertime) and a message.
 */
open class AppBaseRequestBean(var state: Int = 0, var msg: String? = null) {
    /** The server's time, sent with state -1 so the local clock can be corrected. */
    var servertime: String? = null
}
