/*
 * Keeps distinct non-null objects in a power-of-two array, where null marks an empty slot. Each
 * object starts at the slot given by the mixed hash and moves to the next slot while that one is
 * taken. The table doubles once size reaches threshold. remove closes the gap by shifting later
 * entries back, so lookups can stop at the first null.
 */
package com.welderex.wear;

/**
 * Open-addressing hash set with linear probing.
 */
public final class ObjectHashSet {

	int threshold;
	final float loadFactor;
	int size;
	int mask;
	Object[] table;

	/**
	 * The capacity is rounded up to a power of two so that "& mask" replaces modulo; with the
	 * defaults of 16 and 0.75 the threshold is 12, so the twelfth add doubles the table to 32.
	 */
	public ObjectHashSet(int capacity, float loadFactor) {
		this.loadFactor = loadFactor;

		int powerOfTwoCapacity = io.reactivex.rxjava3.internal.util.Pow2.roundToPowerOfTwo(capacity);
		this.mask = powerOfTwoCapacity - 1;
		this.threshold = (int) (powerOfTwoCapacity * loadFactor);
		this.table = new Object[powerOfTwoCapacity];
	}

	public ObjectHashSet() {
		this(16, 0.75f);
	}

	/**
	 * Multiplies by a fixed odd constant and folds the high 16 bits into the low ones, so that
	 * hashes differing only in their upper bits still land in different slots.
	 */
	static int mix(int x) {
		final int h = x * 0x9e3779b9;
		return h ^ (h >>> 16);
	}

	/**
	 * Passing null throws NullPointerException at hashCode(), and null could not be stored anyway
	 * because it means an empty slot.
	 */
	public boolean add(Object v) {
		final Object[] table = this.table;
		final int mask = this.mask;
		int i = mix(v.hashCode()) & mask;

		Object existing = table[i];
		if (existing == null) {
			table[i] = v;

			if (++size >= threshold) {
				rehash();
			}

			return true;
		}

		else if (existing.equals(v)) {
			return false;
		}

		for ( ; ; ) {
			i = (i + 1) & mask;
			existing = table[i];
			if (existing == null) {
				table[i] = v;

				if (++size >= threshold) {
					rehash();
				}

				return true;
			} else if (existing.equals(v)) {
				return false;
			}
		}
	}
	
	/**
	 * Returns the live array, nulls included, and rehash later replaces it with a new one.
	 */
	public Object[] getTable() {
		return table;
	}

	void rehash() {
		final Object[] table = this.table;
		final int oldCapacity = table.length;
		final int capacity = oldCapacity << 1;

		final int mask = capacity - 1;
		final Object[] newTable = new Object[capacity];

		int i = oldCapacity;
		// j counts the entries still to move, so the downward scan stops after the last entry. No
		// equals checks are needed because the old entries are already distinct.
		for (int j = size; j-- != 0;) {
			while (table[--i] == null) {
			}

			Object entry = table[i];
			int pos;
			if (newTable[pos = mix(entry.hashCode()) & mask] != null) {
				while (newTable[pos = (pos + 1) & mask] != null) {
				}
			}

			newTable[pos] = table[i];
		}

		this.table = newTable;
		this.mask = mask;
		this.threshold = (int)(capacity * loadFactor);
	}

	public boolean remove(Object o) {
		final Object[] table = this.table;
		final int mask = this.mask;
		int i = mix(o.hashCode()) & mask;

		// An empty home slot means the object was never placed, because every probe chain is
		// unbroken up to a null.
		if (table[i] == null) {
			return false;
		}
		else if (table[i].equals(o)) {
			return shiftBack(i, table, mask);
		}

		for ( ; ; ) {
			i = (i + 1) & mask;
			if (table[i] == null) {
				return false;
			} else if (table[i].equals(o)) {
				return shiftBack(i, table, mask);
			}
		}
	}

	boolean shiftBack(int i, Object[] table, final int mask) {
		--size;

		while (true) {
			int next = (i + 1) & mask;
			Object v;
			while (true) {
				v = table[next];
				if (v == null) {
					table[i] = null;
					return true;
				}

				int pos = mix(v.hashCode()) & mask;
				// The code moves v back into the hole unless v's home slot pos lies in the cyclic
				// range (i, next]. For example, with mask 7, i=3 and next=5, an entry whose home
				// is 4 must stay, while one whose home is 2 moves to 3.
				if (i <= next) {
					if (i >= pos || pos > next) {
						break;
					}
				} else if (i >= pos && pos > next) {
					break;
				}
				
				next = (next + 1) & mask;
			}

			table[i] = v;

			i = next;
		}
	}

	public int size() {
		return size;
	}

}
