package com.evdevan.xun.base.adapter

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets a service method return Flow<T>: the call runs when the flow is collected and emits its
 * one body (produceCallResult). Other return types are left to the next factory.
 */
class FlowCallAdapterFactory : CallAdapter.Factory() {
    companion object {
        fun create() = FlowCallAdapterFactory()
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Flow::class.java) {
            return null
        }
        return FlowCallAdapter(getParameterUpperBound(0, returnType as ParameterizedType))
    }
}

class FlowCallAdapter(private val type: Type) : CallAdapter<Any, Flow<Any>> {
    override fun responseType(): Type = type

    override fun adapt(call: Call<Any>): Flow<Any> = callbackFlow {
        produceCallResult(call.clone(), this@FlowCallAdapter)
    }

    /** The server's error text, else the HTTP message. */
    fun errorMsg(response: Response<Any>): String? =
        response.errorBody()?.string()?.takeIf { it.isNotBlank() && !it.contains("<html>") } ?: response.message()
}
