/*
 * Lets Retrofit service methods return LiveData<ResponseBody<X>>. The factory checks the declared
 * return type and, on a match, builds an adapter that reports ResponseBody<X> as the type to
 * convert.
 */
package com.evdevan.xun.base.adapter

import androidx.lifecycle.LiveData
import com.evdevan.xun.base.ResponseBody
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    companion object {
        fun create() = LiveDataCallAdapterFactory()
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null tells Retrofit this factory does not handle the type, so the other
        // registered factories are tried.
        if (getRawType(returnType) != LiveData::class.java) {
            return null
        }
        // For LiveData<ResponseBody<X>>, observableType is ResponseBody<X>; a raw ResponseBody
        // without a type argument is rejected just below.
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (observableType !is ParameterizedType) {
            throw IllegalArgumentException("resource must be parameterized")
        }

        return when (getRawType(observableType)) {
            ResponseBody::class.java -> LiveDataCallAdapter(observableType)
            else -> throw IllegalArgumentException("type must be ResponseBody")
        }
    }
}

/** Hands the call to LiveDataCallAdapterLiveData, which enqueues it once the LiveData is observed. */
class LiveDataCallAdapter(private val type: Type) : CallAdapter<Any, LiveData<Any>> {
    override fun responseType(): Type = type

    override fun adapt(call: Call<Any>): LiveData<Any> = LiveDataCallAdapterLiveData(call)
}
