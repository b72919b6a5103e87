/*
 * Declares unsubscribing and checking whether that has already happened.
 */
package com.welderex.wear;

public interface Unsubscribable {

	void unsubscribe();

	boolean isUnsubscribed();

}
