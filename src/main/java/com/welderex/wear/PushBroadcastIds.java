/*
 * Holds a shared lock object and two broadcast action strings built with String.valueOf from the
 * push library's action constants at class load.
 */
package com.welderex.wear;

public abstract class PushBroadcastIds {

	public static final Object lock;
	public static final String restartedAction = String.valueOf(com.xiaomi.push.gi.BroadcastActionRestarted.a());
	public static final String changedAction = String.valueOf(com.xiaomi.push.gi.BroadcastActionChanged.a());

	static {
		lock = new Object();
	}
}
