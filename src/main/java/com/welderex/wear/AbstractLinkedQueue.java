/*
 * Keeps the two ends of a linked queue of LinkedQueueNode cells in atomic references and derives
 * emptiness and size from them, leaving offer, poll and peek to subclasses through the protected
 * accessors. The queue is empty when both references hold the same node, and size walks the next
 * links between them. Iteration is not supported.
 */
package com.welderex.wear;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import rx.internal.util.atomic.LinkedQueueNode;

abstract class AbstractLinkedQueue<E> extends AbstractQueue<E> {
    private final AtomicReference<LinkedQueueNode<E>> headRef = new AtomicReference<LinkedQueueNode<E>>();
    private final AtomicReference<LinkedQueueNode<E>> tailRef = new AtomicReference<LinkedQueueNode<E>>();

    public AbstractLinkedQueue() {
    }

    protected final LinkedQueueNode<E> peekTailNode() {
        return tailRef.get();
    }

    protected final LinkedQueueNode<E> peekHeadNode() {
        return headRef.get();
    }

    protected final LinkedQueueNode<E> loadTailNode() {
        return tailRef.get();
    }

    protected final LinkedQueueNode<E> loadHeadNode() {
        return headRef.get();
    }

    protected final void setTailNode(LinkedQueueNode<E> node) {
        // lazySet is an ordered store that other threads may see later than they would see a plain
        // volatile set.
        tailRef.lazySet(node);
    }

    protected final void setHeadNode(LinkedQueueNode<E> node) {
        headRef.lazySet(node);
    }

    @Override
    public final boolean isEmpty() {
        return loadTailNode() == loadHeadNode();
    }

    @Override
    public final Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }

    // Walks the links from the tail reference's node up to the head reference's node.
    @Override
    public final int size() {
        int count = 0;
        LinkedQueueNode<E> current = loadTailNode();
        final LinkedQueueNode<E> end = loadHeadNode();
        // Counting starts at the tail-side node and stops on reaching the head-side node, so that
        // last node is not counted: with tail T, T.next = A, A.next = H and head H, the result is
        // 2. The Integer.MAX_VALUE cap keeps the count from overflowing.
        while (current != end && count < Integer.MAX_VALUE) {
            LinkedQueueNode<E> temp;
            do {
                // Spins until the next link reads non-null, so the walk waits here for a link that
                // is not yet visible.
                temp = current.lvNext();
            } while (temp == null);
            count++;
            current = temp;
        }
        return count;
    }
}
