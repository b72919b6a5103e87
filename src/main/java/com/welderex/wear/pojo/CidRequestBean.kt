package com.welderex.wear.pojo

/**
 * Answer to the client id request.
 */
class CidRequestBean : AppBaseRequestBean() {
    var cid: String? = null
}
