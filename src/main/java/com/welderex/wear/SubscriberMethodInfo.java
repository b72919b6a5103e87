/*
 * Describes one subscriber method: the reflected Method, its event type, thread mode, priority and
 * sticky flag. Two instances are equal when declaring class, method name and event type match,
 * compared through a lazily built string, while hashCode uses the Method alone.
 */
package com.welderex.wear;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberMethodInfo {

	final Class eventType;
	final Method method;
	final ThreadMode threadMode;
	final boolean sticky;
	final int priority;

	// Lazily built method description used by equals
	String methodString;

	public SubscriberMethodInfo(Method method, Class eventType,
			ThreadMode threadMode, int priority, boolean sticky) {
		this.method = method;
		this.threadMode = threadMode;
		this.eventType = eventType;
		this.priority = priority;
		this.sticky = sticky;
	}

	/**
	 * The null check under synchronization builds the string once; a method onEvent in class a.B
	 * taking String gives "a.B#onEvent(java.lang.String".
	 */
	private synchronized void buildMethodString() {
		if (methodString == null) {
			StringBuilder builder = new StringBuilder(64);
			builder.append(method.getDeclaringClass().getName());
			builder.append('#').append(method.getName());
			builder.append('(').append(eventType.getName());
			methodString = builder.toString();
		}
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		} else if (other instanceof SubscriberMethodInfo) {
			// Both strings are built lazily, so each side is built before they are compared.
			this.buildMethodString();
			((SubscriberMethodInfo) other).buildMethodString();
			return methodString.equals(((SubscriberMethodInfo) other).methodString);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return method.hashCode();
	}

}
