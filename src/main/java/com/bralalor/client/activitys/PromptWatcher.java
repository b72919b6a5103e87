package com.bralalor.client.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * The old sign-in screens' text fields: a field's clear prompt shows while the field holds text, and tapping the
 * prompt ({@link Clear}) empties the field.
 */
class PromptWatcher implements TextWatcher {
	private final View prompt;
	/** What the prompt is while the field is empty: INVISIBLE (keeps its room) or GONE. */
	private final int hidden;

	PromptWatcher(View prompt) {
		this(prompt, View.INVISIBLE);
	}

	PromptWatcher(View prompt, int hidden) {
		this.prompt = prompt;
		this.hidden = hidden;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		prompt.setVisibility(s.length() > 0 ? View.VISIBLE : hidden);
	}

	static class Clear implements View.OnClickListener {
		private final EditText edit;

		Clear(EditText edit) {
			this.edit = edit;
		}

		@Override
		public void onClick(View v) {
			edit.setText("");
		}
	}
}
