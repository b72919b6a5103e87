package com.evdevan.xun.homeWork

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.welderex.wear.DateFormatHelper
import com.welderex.wear.ServerConfig
import com.evdevan.xun.base.XunServiceApi
import com.evdevan.xun.homeWork.beans.HomeWorkBean
import com.evdevan.xun.utils.LogUtil
import java.text.SimpleDateFormat
import java.util.Locale

class HomeWorkViewModel : ViewModel() {
    val homeWorkInfo = ObservableField<HomeWorkBean>()

    fun getHomeWorkList(eid: String?): LiveData<HomeWorkBean> = liveData {
        val sdf = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
        // 30 days back, counted in days of 86400000 ms
        val lastTime =   DateFormatHelper.formatOffsetTime(-30L, sdf, 86400000)
        LogUtil.e("getHomeWorkList eid  = $eid")
        LogUtil.e("getHomeWorkList lastTime  = $lastTime")
        emit(XunServiceApi.getInstance(ServerConfig.getInstance().getServerUrl() + "/").getHomeWorkMsg(hashMapOf("eid" to eid.toString(), "lastTime" to lastTime)))
    }

}
