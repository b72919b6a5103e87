/*
 * Implements PushMessageSender by passing each call, with the Context given at construction, to
 * static entry points of the push SDK.
 */
package com.welderex.wear;

import android.content.Context;

import com.xiaomi.push.gt;

public class PushServiceAdapter implements PushMessageSender {
	private Context context_;

	public PushServiceAdapter(Context context) {
		context_ = context;
	}

	@Override
	public String getRegId() {
		return com.xiaomi.mipush.sdk.g.c(context_).t();
	}

	@Override
	public void sendPushMessage(com.xiaomi.push.hf msg, com.xiaomi.push.gg command, gt listener) {
		com.xiaomi.mipush.sdk.o.h(context_).w(msg,command,listener);
	}
}
