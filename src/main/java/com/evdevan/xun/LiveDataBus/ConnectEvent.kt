/*
 * Carries an event name plus a mutable map of extras that typed getters cast back, defaulting when
 * a key is absent.
 */
package com.evdevan.xun.LiveDataBus

import java.util.HashMap

// 带事件名和参数表的事件对象
class ConnectEvent {
    var eventName: String? = ""

    var eventMap: MutableMap<String, Any> = HashMap()

    /**
     * Stores the given map itself, not a copy, so putExtra also writes into the caller's map.
     */
    constructor(name: String, map: MutableMap<String, Any>) {
        eventName = name
        eventMap = map
    }

    constructor(name: String) {
        eventName = name
    }

    fun putExtra(key: String, value: Any): ConnectEvent {
        eventMap[key] = value
        return this
    }

    fun getIntExtra(key: String) = (eventMap[key] ?: 0) as Int

    fun getStringExtra(key: String) = ((eventMap[key] ?: "") as String)

    /**
     * The stored value must match the getter's type: putExtra("n", 5) then getLongExtra("n", 0L)
     * throws ClassCastException, since 5 is boxed as Int.
     */
    fun getBooleanExtra(key: String, i: Boolean) = ((eventMap.getOrDefault(key, i)) as Boolean)

    fun getLongExtra(key: String, i: Long) = ((eventMap.getOrDefault(key, i)) as Long)

    fun getIntExtra(key: String, i: Int) = ((eventMap.getOrDefault(key, i)) as Int)

    fun getStringExtra(key: String, i: String) = ((eventMap.getOrDefault(key, i)) as String)

    fun getExtra(key: String) = eventMap[key]

    override fun toString(): String {
        return "ConnectEvent(eventName='$eventName', eventMap=$eventMap)"
    }


}
