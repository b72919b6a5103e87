/*
 * On a pager change, loads that position's list into owner's wheel, keeping the selection, or 0
 * under resetSelection, and passes it to nextListener when nextItemLists exists.
 */
package com.welderex.wear;

import java.util.List;

final class PagerChangeListener implements IntCallback2 {

	final PagerController owner;

	@Override
	public final void onValue(int position) {
		if (owner.itemLists != null) {
			int current;
			if (!owner.resetSelection) {
				current = owner.wheel.getCurrentItem();
				// Clamps to the new last index: item 5 in a 3-item list becomes 2.
				current = current < ((List) owner.itemLists.get(position)).size() - 1 ? current : ((List) owner.itemLists.get(position)).size() - 1;
			} else
			{
				current = 0;
			}

			owner.wheel.setAdapter(new ListPage((List) owner.itemLists.get(position)));
			owner.wheel.setCurrentItem(current);
			if (owner.nextItemLists != null) {
				((ItemSelectListener) owner.nextListener).onItemSelected(current);
				return;
			}
		}

		owner.getClass();
	}

	PagerChangeListener(PagerController owner) {
		super();
		this.owner = owner;
	}
}
