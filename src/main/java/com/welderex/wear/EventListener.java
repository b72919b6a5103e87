/*
 * Callback contract: implementers receive each Event passed to onEvent.
 */
package com.welderex.wear;

public interface EventListener {
	void onEvent(Event msg);
}
