/*
 * Single-method contract for registering an Observer2 through subscribe.
 */
package com.welderex.wear;

public interface Subscribable {
	void subscribe(Observer2 observer);
}
