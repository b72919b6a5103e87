/*
 * Receives an SMS message and its verification code through a passport callback and shows them in
 * a dialog. The dialog's action button copies only the code to the clipboard and confirms with a
 * short toast.
 */
package com.welderex.wear;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.xiaomi.passport.utils.AccountSmsVerifyCodeReceiver;

/**
 * 弹窗显示短信内容，并可复制其中的验证码
 */
public class SmsCodeCopier implements AccountSmsVerifyCodeReceiver.a_2 {
	private Context context;

	public SmsCodeCopier (Context context) {
		this.context = context;
	}

	@Override
	public void a(final String message, final String code) {
		Context c = context;
		// Without a context no dialog is built, and the message is dropped.
		if (context == null) {
			return;
		}

		new MessageDialog.Builder(c)
			.setTitle(com.xiaomi.passport.R.string.passport_message_dialog_title)
			.setMessage(message)
			.setActionButton(com.xiaomi.passport.R.string.passport_copy_message_vcode, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					// The clip gets a null label; only the code text is copied, not the whole
					// message.
					ClipData clip = ClipData.newPlainText(null, code);
					clipboard.setPrimaryClip(clip);
					Toast.makeText(context, context.getString(com.xiaomi.passport.R.string.passport_copy_message_text_success), Toast.LENGTH_SHORT).show();
				}
			})
			.create()
			.show();

	}

}
