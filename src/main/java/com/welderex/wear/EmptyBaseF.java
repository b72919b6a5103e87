/*
 * Abstract base type whose only member is a no-argument constructor.
 */
package com.welderex.wear;

public abstract class EmptyBaseF {

	public EmptyBaseF() {
		super();
	}
}
