/*
 * Append-only chain of fixed-size Object arrays, used to queue RxJava NotificationLite values.
 * Each block has capacity data slots plus one extra slot that links to the next block. add fills
 * the tail block; forEachWhile and replayTo walk from head, ending a block at a null slot and
 * stopping early on a true signal; setFirst overwrites head slot 0.
 */
package com.welderex.wear;

import io.reactivex.rxjava3.internal.util.NotificationLite;

public class LinkedArrayList {
    final int capacity;
    final Object[] head;
    Object[] tail;
    /**
     * Counts the filled slots in the tail block only, not in the whole list.
     */
    int size;

    public LinkedArrayList(int capacity) {
        this.capacity = capacity;
        this.head = new Object[capacity + 1];
        this.tail = head;
    }

    public boolean replayTo(Observer2 observer) {
        Object[] array = head;
        int cap = capacity;
        for (; ; ) {
            if (array == null) {
                return false;
            }
            for (int i = 0; i < cap; i++) {
                Object o = array[i];
                if (o == null) {
                    break;
                }
                if (NotificationLite.acceptFull(o, observer)) {
                    return true;
                }
            }
            array = (Object[]) array[cap];
        }
    }

    public void add(Object value) {
        int cap = capacity;
        int s = size;
        // With capacity 4, the fifth add finds size 4, links a new 5-slot block from tail[4],
        // stores the value at slot 0 and sets size to 1.
        if (s == cap) {
            // 当前块已满，最后一格链接到新块
            Object[] array = new Object[cap + 1];
            tail[cap] = array;
            tail = array;
            s = 0;
        }
        tail[s] = value;
        size = s + 1;
    }

    public void forEachWhile(FullPredicate predicate) {
        Object[] array = head;
        int cap = capacity;
        for (; array != null; array = (Object[]) array[cap]) {
            for (int i = 0; i < cap; i++) {
                Object o = array[i];
                if (o == null) {
                    break;
                }
                if (predicate.test(o)) {
                    return;
                }

            }
        }
    }

    public void setFirst(Object value) {
        head[0] = value;
    }

    public interface FullPredicate extends ObjectPredicate {

        @Override
        boolean test(Object value);
    }
}
