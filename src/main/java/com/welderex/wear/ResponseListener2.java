/*
 * Callback pair: onResponse receives a StanzaResult, onFailure receives a WearMessage.
 */
package com.welderex.wear;

public interface ResponseListener2 {
	void onResponse(StanzaResult res);
	void onFailure(WearMessage err);
}
