/*
 * Adds a consumerNode field to LinkedQueueBase; lvConsumerNode reads it with volatile semantics
 * through the Unsafe offset computed once at class load, while spConsumerNode writes it with a
 * plain store.
 */
package com.welderex.wear;

import rx.internal.util.atomic.LinkedQueueNode;

abstract class BaseConsumerQueue extends LinkedQueueBase {

    protected static final long CONSUMER_NODE_OFFSET;

    static {
        CONSUMER_NODE_OFFSET = UnsafeHelper.fieldOffset(BaseConsumerQueue.class, "consumerNode");
    }

    protected LinkedQueueNode<Object> consumerNode;

    protected final LinkedQueueNode lvConsumerNode() {
        return (LinkedQueueNode) UnsafeHelper.UNSAFE.getObjectVolatile(this, CONSUMER_NODE_OFFSET);
    }

    protected final void spConsumerNode(LinkedQueueNode node) {
        consumerNode = node;
    }
}
