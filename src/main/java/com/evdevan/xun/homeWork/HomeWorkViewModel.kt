/*
 * Builds the homework-message request for one watch id against the server URL from ServerConfig,
 * with a lastTime cutoff. The activity observes the returned LiveData and copies each result into
 * homeWorkInfo.
 */
package com.evdevan.xun.homeWork

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import com.welderex.wear.DateFormatHelper
import com.welderex.wear.ServerConfig
import com.evdevan.xun.base.BaseViewModel
import com.evdevan.xun.base.XunServiceApi
import com.evdevan.xun.homeWork.beans.HomeWorkBean
import com.evdevan.xun.utils.LogUtil
import java.text.SimpleDateFormat
import java.util.Locale

class HomeWorkViewModel : BaseViewModel() {
    val homeWorkInfo = ObservableField<HomeWorkBean>()

    fun getHomeWorkList(eid: String?): LiveData<HomeWorkBean> = launch {
        // The cutoff is written from year down to milliseconds with no separators, 17 digits in
        // all, in the default locale.
        val sdf = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
        // 30 days back, counted in days of 86400000 ms
        val lastTime =   DateFormatHelper.formatOffset(-30L, sdf, 86400000)
        LogUtil.e("getHomeWorkList eid  = $eid")
        LogUtil.e("getHomeWorkList lastTime  = $lastTime")
        XunServiceApi.getInstance(ServerConfig.getInstance().getServerUrl() + "/").getHomeWorkMsg(hashMapOf("eid" to eid.toString(), "lastTime" to lastTime))
    }

}
