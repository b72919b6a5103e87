/*
 * Abstract subclass of qg whose only constructor always passes a null List to super.
 */
package com.welderex.wear;

import java.util.List;

public abstract class BaseRecordList extends qg {

	protected BaseRecordList() {
		super((List) null);
	}
}
