/*
 * Declares cancel() and request(long count), like a Reactive Streams Subscription.
 */
package com.welderex.wear;

public interface Subscription3 {

	void cancel();

	void request(long count);
}
