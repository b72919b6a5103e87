package com.welderex.wear.pojo

/**
 * Answer to the device sign-in: the user id and the auth version for later requests.
 */
class SnUserAuthRequestBean : AppBaseRequestBean() {
    var uid: Long = 0
    var auth: String? = null
}
