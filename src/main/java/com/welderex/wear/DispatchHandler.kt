/*
 * Handler that runs on the given looper and turns two message codes into MessageSender calls,
 * reading the channel, the targets and the pending callback state from MessageDispatcher.
 */
package com.welderex.wear

import android.os.Handler
import android.os.Looper
import android.os.Message

class DispatchHandler internal constructor(looper: Looper) : Handler(looper) {

    // 101: 将 obj 中的文本发给 arg1 指定的目标；103: 执行挂起的回调
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            101 -> {
                val text = msg.obj as? String
                if (!text.isNullOrEmpty()) {
                    MessageSender.sendText(
                        MessageDispatcher.channel.current(),
                        MessageDispatcher.targets()[msg.arg1],
                        text
                    )
                }
            }
            103 -> {
                // Clearing the queued 103 messages collapses a burst of requests into a single
                // callback send.
                removeMessages(103)
                if (MessageDispatcher.pendingCallback() != null) {
                    MessageSender.sendCallback(
                        MessageDispatcher.pendingCallback()!!,
                        MessageDispatcher.pendingInput(),
                        MessageDispatcher.pendingExtra()
                    )
                }
            }
        }
    }
}
