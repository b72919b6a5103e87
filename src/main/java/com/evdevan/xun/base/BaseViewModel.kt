/*
 * Provides a base ViewModel that turns network calls into LiveData for the UI and builds OkHttp
 * request bodies. launch and launch2 wrap a suspend block in a flow that retries on
 * ConnectException, runs on the IO dispatcher and becomes LiveData; launch drops errors, while
 * launch2 turns them into a ResponseBody. launch3 runs in viewModelScope and feeds a LiveData into
 * a MediatorLiveData, which is the shared responseLiveData by default. objectToRequestBody picks
 * the body type from the runtime class of its argument.
 */
package com.evdevan.xun.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.a_2
import com.blankj.utilcode.util.f
import com.evdevan.xun.BralalorApp
import com.evdevan.xun.base.error.ExceptionEngine
import java.io.File
import java.net.ConnectException
import java.net.URLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * viewModel 基类  viewModelScope作用域里launch的协程  自带对应生命周期的区分
 */
abstract class BaseViewModel : ViewModel() {

    //与Application生命周期一致，尽量不要用
    val mApp: BralalorApp by lazy {
        // Throws ClassCastException if the application is not an BralalorApp.
        a_2.a().application as BralalorApp
    }

    /**
     * 协程的调度器可以将协程限制到一个特定的线程执行，或将它分派到一个线程池执行，或让它不受限地运行。
     *
     * 所有的协程构建器诸如 launch 和 async 接收一个可选的 CoroutineContext 参数，
     * 它可以被用来显式的为一个新协程或其它上下文元素指定一个调度器。
     *
     * 此时所有协程都必须有一个 CoroutineScope（协程作用域）。
     * 其中即包括协程的上下文 CoroutineContext 和一个调度器 CoroutineDispatcher。
     */
    /*并行返回数据*/
    fun <T> launch(block: suspend () -> T): LiveData<T> {
        /**
         * [Dispatchers.IO] 为共享线程池提供额外的线程和连接，以便在主要执行块或调用函数不可中断地阻塞以及可终止时使用。
         */
        return flow {  // 在流构建器中，不要使用 withContext 去改变上下文并在 emit 中发射，应该使用 flowOn 操作符，就像如下解释中那样
            // retry runs the whole flow again, so block is called again: with MAX_RETRIES = 2
            // there are at most 3 attempts. After a failure the catch below only prints the error,
            // so the LiveData emits nothing.
            emit(block())
        }
            .retry(MAX_RETRIES) { it is ConnectException }// 断开连接时重试
            .flowOn(Dispatchers.IO)//使用 flowOn 操作符使收集流动作发生在其它线程
            .catch { println("捕获到了异常" + " --" + it.message) } //操作符来管道化流的 异常捕获
            .asLiveData()
    }


    /** 尝试只返回来源类型抛出异常*/
    fun <T> launch2(block: suspend () -> ResponseBody<T>): LiveData<ResponseBody<T>> {
        return flow {
            // Errors that remain after the retries are passed to ExceptionEngine and emitted, so
            // observers still get a ResponseBody.
            emit(block())
        }
            .retry(MAX_RETRIES) { it is ConnectException }
            .flowOn(Dispatchers.IO)
            .catch { e -> emit(ExceptionEngine.handleException(e)) }
            .asLiveData()
    }


    /**
     * Every launch3 call that keeps the default result shares this one mediator, through an
     * unchecked cast.
     */
    val responseLiveData by lazy {
        /**将多个LiveData源合并才本LiveData*/
        MediatorLiveData<ResponseBody<Any>>()
    }

    /** 串行返回数据 */
    fun <T> launch3(
        result: MediatorLiveData<ResponseBody<T>> = responseLiveData as MediatorLiveData<ResponseBody<T>>,
        loading: Pair<Boolean, String?> = false to null,
        block: () -> LiveData<ResponseBody<T>>
    ) =
        viewModelScope.launch {
            // 加载状态只被读取，不会写入 result
            loading.first
            // The try covers only block() and addSource; errors raised later inside the source
            // LiveData are not caught here.
            try {
                val data = withContext(Dispatchers.IO) {
                    block()
                }
                // This runs back on viewModelScope's main dispatcher, as addSource requires.
                // Adding a LiveData that was already added throws IllegalArgumentException,
                // because each call passes a new observer; that error falls into the catch.
                result.addSource(data) {
                    result.setValue(it)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // On failure, observers receive a fixed code 999 instead of nothing.
                result.setValue(ResponseBody(code = 999, msg = "出错了，请重试"))
            }
        }

    companion object {
        //头自定义类型
        const val CONTENT_TYPE_MULTIPART = "multipart/form-data"
        const val CONTENT_TYPE_OTCET_STREAM = "application/otcet-stream; charset=utf-8"
        const val CONTENT_TYPE_JSON = "application/json; charset=utf-8"
        private const val MAX_RETRIES = 2L          // 重试次数
    }

    /**
     * Cancelling the scope stops any launch3 coroutine that is still running.
     */
    override fun onCleared() {
        //viewModelScope.cancel() 取消的标准方法
        viewModelScope.cancel()
        super.onCleared()
    }


    /**
     * 获取requestBody
     */
    protected fun objectToRequestBody(
        obj: Any,
        contentType: String? = null,
        name: String = "files"
    ): RequestBody {
        val builder: MultipartBody.Builder?
        val requestBody: RequestBody = when (obj) {
            is List<*> -> {
                builder = MultipartBody.Builder()
                // An element that is not a File throws and stops the build. An empty list reaches
                // build(), and OkHttp rejects a multipart body with no parts.
                obj.forEach { file ->
                    if (file !is File) throw IllegalArgumentException("argument type exception(not List<File>)")
                    // An explicit contentType applies to every file; otherwise the type is guessed
                    // from each file's extension.
                    val mimeType = contentType ?: URLConnection.guessContentTypeFromName(file.name)
                    val body = file.asRequestBody(mimeType.toMediaTypeOrNull())
                    // Every file is added under the same part name. For example, a.png and b.txt
                    // give two parts, both named "files".
                    builder.addFormDataPart(name, file.name, body)
                }
                (builder.build())
            }
            is File -> {
                val mimeType = contentType ?: URLConnection.guessContentTypeFromName(obj.name)
                obj.asRequestBody(mimeType.toMediaTypeOrNull())
            }
            is String -> {
                // The string is sent unchanged and is labelled as JSON unless a type is given.
                val mimeType = contentType ?: CONTENT_TYPE_JSON
                obj.toRequestBody(mimeType.toMediaTypeOrNull())
            }
            else -> {
                val body = f.e(obj)
                // Any other object becomes a string body, also labelled JSON by default.
                val mimeType = contentType ?: CONTENT_TYPE_JSON
                body.toRequestBody(mimeType.toMediaTypeOrNull())
            }
        }
        return requestBody
    }
}
