/*
 * Hands one push message to an app-side PushMessageCallback, whose class is looked up by the
 * intent's action and built by reflection. Messages with g() true go to the request handler and
 * return 0. A type 3 message must come from the current regId, and a type 4 message from a sender
 * in m.a().c(). When either check fails, task f is queued and a filter code is returned.
 * Everything else goes to m.a().a(intent, callback), and any exception there becomes 2808.
 */
package com.vivo.push.restructure.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.push.m;
import com.vivo.push.restructure.request.d;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.g;
import com.vivo.push.util.u;

/**
 * 分发节点,面向开发者端
 **/
final class ClientDispatchNode extends a_2 {

	/**
	 * 构造
	 *
	 * @param targetMessage 目标message
	 */
	public ClientDispatchNode(com.vivo.push.restructure.a.a_2 targetMessage, i config) {
		super("ClientDispatchNode", targetMessage, config);
	}

	@Override
	protected final int a(Object data) {
		return a((com.vivo.push.restructure.a.a_2) data);
	}

	/**
	 * 分发消息
	 *
	 * @param message 目标Message
	 * @return 分发结果
	 */
	private int a(com.vivo.push.restructure.a.a_2 message) {
		PushMessageCallback callback = b(message);
		if (callback == null) {
			// No callback could be built, so the message is rejected before any filtering.
			return 2804;
		}
		if (message != null && message.g()) {
			d.a().a(message);
			return 0;
		}

		if (message != null) {
			int messageType = message.k();
			String messageSender = message.l();
			int filterCode = 0;
			// Example: with regId "r1", sender "r1" passes, while sender "r2" or an empty regId
			// gives 2810.
			if (messageType == 3) {
				String regId = m.a().i();
				if (TextUtils.isEmpty(regId) || !TextUtils.equals(regId, messageSender)) {
					filterCode = 2810;
				}
			} else if (messageType == 4) {
				if (!m.a().c().contains(messageSender)) {
					filterCode = 2811;
				}
			}
			if (filterCode != 0) {
				g.a().execute(new f(this, messageType, messageSender));
				return filterCode;
			}
		}

		int code;

		// 处理消息
		try {
			// message cannot be null here, because a null message makes b() fail inside its try
			// and return null, which ends in 2804.
			code = m.a().a(message.b(), callback);
		} catch (Exception e) {
			// A failure while handling is turned into a result code instead of being thrown to the
			// dispatch chain.
			code = 2808;
		}

		return code;
	}

	/**
	 * 创建出回调
	 *
	 * @param oneMessage 消息
	 * @return PushMessageCallback
	 */
	private static PushMessageCallback b(com.vivo.push.restructure.a.a_2 oneMessage) {
		PushMessageCallback callback = null;

		try {
			final Context context = com.vivo.push.restructure.a_2.a().b();

			Intent intent = oneMessage.b();
			String callBackClass = com.vivo.push.restructure.a_2.a().e().a(
					context, intent.getAction());

			// The named class needs a public no-argument constructor. Any failure, such as an
			// unresolvable name, is logged and gives null.
			callback = (PushMessageCallback) Class.forName(
					callBackClass).getConstructor().newInstance();
		} catch (Exception e) {
			u.b("DispatchNode", "reflect e: ", e);
		}

		return callback;
	}
}
