/*
 * ConditionBase whose check returns the boolean given at construction, unchanged afterwards.
 */
package com.welderex.wear;

public final class FixedBooleanCondition extends ConditionBase {
	private boolean value;

	public FixedBooleanCondition(boolean value) {
		this.value = value;
	}

	@Override
	protected final boolean check() {
		return value;
	}
}
