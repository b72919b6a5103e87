/*
 * Turns one Retrofit Call into a LiveData that emits a single value. The call is enqueued the
 * first time the LiveData becomes active, and results use postValue because callbacks can run off
 * the main thread. Transport failures and enqueue exceptions become code 999 with the text from
 * ExceptionEngine.xunHandleException, while HTTP errors are mapped from the error body.
 */
package com.evdevan.xun.base.adapter

import androidx.lifecycle.MutableLiveData
import com.welderex.wear.StringResources
import com.bralalor.client.R
import com.evdevan.xun.base.ResponseBody
import com.evdevan.xun.base.error.ExceptionEngine
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveDataCallAdapterLiveData(private val call: Call<Any>) : MutableLiveData<Any>() {
    /**
     * compareAndSet lets only the first activation enqueue, so observers leaving and returning do
     * not repeat the request.
     */
    private val started = AtomicBoolean(false)

    override fun onActive() {
        super.onActive()
        if (started.compareAndSet(false, true)) {
            try {
                call.enqueue(object : Callback<Any> {
                    override fun onFailure(call: Call<Any>, t: Throwable) {
                        val msg = ExceptionEngine.xunHandleException(t)
                        val responseBody = ResponseBody<Any>(999, msg)
                        postValue(responseBody)
                    }

                    override fun onResponse(call: Call<Any>, response: Response<Any>) {
                        if (response.isSuccessful) {
                            val body = response.body()
                            // A successful response with no body still emits a value: code 999
                            // with the network error string.
                            postValue(body ?: ResponseBody<Any>(999, StringResources.getString(R.string.error_network)))
                        } else {
                            // The let block yields Unit whenever the error body text exists, so
                            // the == null check is true only when there is no error body, and the
                            // HTTP code and message are posted instead.
                            if (response.errorBody()?.string()?.let {
                                    if (it.isBlank() || it.contains("<html>")) {
                                        postValue(ResponseBody<Any>(response.code(), StringResources.getString(R.string.error_server)))
                                    } else {
                                        try {
                                            val json = JSONObject(it)
                                            // A JSON body carrying both keys supplies its own
                                            // code; for example, a 400 response with status 1002
                                            // posts 1002 with that message.
                                            if (json.has("status") && json.has("message")) {
                                                postValue(ResponseBody<Any>(json.getInt("status"), json.getString("message")))
                                            } else {
                                                postValue(ResponseBody<Any>(response.code(), response.message()))
                                            }
                                        } catch (e: JSONException) {
                                            postValue(ResponseBody<Any>(response.code(), StringResources.getString(R.string.error_server)))
                                        }
                                    }
                                } == null) {
                                postValue(ResponseBody<Any>(response.code(), response.message()))
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                val msg = ExceptionEngine.xunHandleException(e )
                postValue(ResponseBody<Any>(999, msg, null))
            }
        }
    }
}
