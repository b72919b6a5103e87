package com.evdevan.xun.health.ring

import com.welderex.wear.ServerConfig
import com.evdevan.xun.base.XunServiceApi

class HealthRingViewModel {

    /**
     * Returns a suspend lambda. No request is made until the caller invokes it.
     */
    fun getHealthRingMain(eid: String): suspend () -> HealthRingMain = {
        val xServerProxy = XunServiceApi.getInstance(ServerConfig.getInstance().context)
        val param = HashMap<String, Any>()
        param["eid"] = eid
        xServerProxy.getHealthRingMain(param)
    }

    /**
     * startDate and endDate are both set to date, so only that single day is requested.
     */
    fun getHealthyData(eid: String, date: String): suspend () -> HealthRingEntity = {
        val xServerProxy = XunServiceApi.getInstance(ServerConfig.getInstance().context)
        val param = HashMap<String, Any>()
        param["eid"] = eid
        param["startDate"] = date
        param["endDate"] = date
        xServerProxy.getHealthyData(param)
    }
}
