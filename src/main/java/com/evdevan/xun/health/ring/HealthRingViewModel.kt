/*
 * Holds observable fields for the health ring screen and builds suspend lambdas that fetch ring
 * data from the server. Each fetch function returns a lambda instead of calling the API, so the
 * request runs only when the caller invokes it. Each invocation gets the XunServiceApi for the
 * configured base URL plus a trailing slash and passes a parameter map keyed by eid.
 */
package com.evdevan.xun.health.ring

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.welderex.wear.ServerConfig
import com.evdevan.xun.base.BaseViewModel
import com.evdevan.xun.base.XunServiceApi

class HealthRingViewModel : BaseViewModel() {

    // The day shown by the health ring screen (its layout binds these).
    val stepTarget = ObservableField<Int>()
    val stepCount = ObservableField<Int>()
    val stepProgress = ObservableField<Int>()
    val trainCount = ObservableField<Int>()
    val curDate = ObservableField<String>()
    val motionTag = ObservableBoolean()
    val trainTag = ObservableBoolean()
    val healthInfo = ObservableField<HealthRingEntity>()

    fun getHealthRingMain(eid: String): suspend () -> HealthRingMain = {
        val xServerProxy = XunServiceApi.getInstance(ServerConfig.getInstance().baseUrl + "/")
        val param = HashMap<String, Any>()
        param["eid"] = eid
        xServerProxy.getHealthRingMain(param)
    }

    /**
     * Both startDate and endDate take the same date, so the request covers that single day.
     */
    fun getHealthyData(eid: String, date: String): suspend () -> HealthRingEntity = {
        val xServerProxy = XunServiceApi.getInstance(ServerConfig.getInstance().baseUrl + "/")
        val param = HashMap<String, Any>()
        param["eid"] = eid
        param["startDate"] = date
        param["endDate"] = date
        xServerProxy.getHealthyData(param)
    }
}
