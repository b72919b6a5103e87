/*
 * Bridges a Retrofit Call into a producer channel. The call is enqueued, and a successful
 * non-empty body is sent as the only element before the channel closes. Every other outcome
 * cancels the producer with a CancellationException that carries a message. awaitClose keeps the
 * producer suspended until then and cancels the call if the consumer leaves first.
 */
package com.evdevan.xun.base.adapter

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

suspend fun ProducerScope<Any>.produceCallResult(call: Call<Any>, adapter: FlowCallAdapter) {
    call.enqueue(object : Callback<Any> {
        override fun onFailure(call: Call<Any>, throwable: Throwable) {
            cancel(CancellationException(throwable.localizedMessage, throwable))
        }

        override fun onResponse(call: Call<Any>, response: Response<Any>) {
            if (response.isSuccessful) {
                val body = response.body()
                if (body == null || response.code() == 204)//没有内容
                    cancel(CancellationException("HTTP status code: ${response.code()}"))
                else {
                    trySend(body).isSuccess
                    channel.close()
                }
            } else {
                val error = adapter.errorMsg(response)
                cancel(CancellationException(error ?: "unknown error"))
            }
        }
    })
    awaitClose {
        call.cancel()
    }
}
