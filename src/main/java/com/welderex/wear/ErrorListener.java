package com.welderex.wear;

public interface ErrorListener {

	/**
	 * Called when an error has occurred.
	 */
	void onError(Throwable throwable);
}
