/*
 * Shows a queued dialog over an otherwise empty activity: the int "key" extra (0 if absent)
 * selects a DialogInfo from AppContext's map, and the activity finishes at once if none is stored.
 */
package com.bralalor.client.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.bralalor.client.beans.DialogInfo;
import com.bralalor.client.utils.DialogUtil;

public class BlankActivity extends NormalActivity {

	DialogInfo dialogInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		int pos = intent.getIntExtra("key", 0);

		dialogInfo = AppContext.getDialogInfoMap().get(pos);
		if (null != dialogInfo) {
			Dialog dialog;
			// No second button text means a one-button dialog, which shows extraContent in place
			// of content when extraContent is non-empty; the two-button dialog always uses
			// content.
			if (dialogInfo.otherButtonText == null) {
				if(dialogInfo.extraContent != null && dialogInfo.extraContent.length() > 0) {
					dialog = DialogUtil.createOneButtonDialog(BlankActivity.this, dialogInfo.title,
							dialogInfo.extraContent, dialogInfo.buttonText, dialogInfo.buttonListener);
				} else {
					dialog = DialogUtil.createOneButtonDialog(BlankActivity.this, dialogInfo.title,
							dialogInfo.content, dialogInfo.buttonText, dialogInfo.buttonListener);
				}

			} else {
				dialog = DialogUtil.createTwoButtonDialog(BlankActivity.this, dialogInfo.title,
						dialogInfo.content, dialogInfo.otherButtonText, dialogInfo.otherButtonListener, dialogInfo.buttonText,
						dialogInfo.buttonListener);
			}
			dialog.setOnDismissListener(new DialogDismissListener(this));
			// Back presses and taps outside leave the dialog open.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			// The entry is removed once shown, so a later start with the same key finds nothing
			// and finishes, unless the entry is stored again.
			AppContext.getDialogInfoMap().remove(Integer.valueOf(pos));

		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
