/*
 * Thread-safe FIFO of QueueNode objects linked through their next field, with every method
 * synchronized on the queue. enqueue calls notifyAll to wake threads blocked in takeTimed, and
 * dequeue returns null when the queue is empty.
 */
package com.welderex.wear;

/**
 * 节点队列
 */
public final class NodeQueue {
    /**
     * head is null exactly when tail is null; enqueue checks this rule and dequeue restores it.
     */
    private QueueNode head;
    private QueueNode tail;

    /**
     * 入队方法
     *
     * @param node 要入队的节点（不可为null）
     */
    public synchronized void enqueue(QueueNode node) { // 同步方法保证线程安全
        if (node == null) {
            throw new NullPointerException("null cannot be enqueued"); // 显式非空检查
        }

        if (tail != null) { // 队列非空情况
            tail.next = node; // 将新节点连接到尾部
            tail = node;      // 更新尾指针
        } else { // 队列空情况
            if (head != null) { // 安全检查（维护不变式）
                throw new IllegalStateException("Head present, but no tail"); // 非法状态处理
            }
            head = tail = node; // 初始化头尾指针
        }
        notifyAll(); // 通知等待的线程（用于阻塞出队）
    }
    /**
     * 出队方法
     *
     * @return 队头节点（可能为null）
     */
    public synchronized QueueNode dequeue() { // 同步方法保证线程安全
        QueueNode result = head; // 保存当前头节点

        if (result != null) { // 非空处理
            head = result.next; // 移动头指针
            if (head == null) { // 最后一个元素出队后重置尾指针
                tail = null; // 保持尾指针和null的关系
            }
        }
        return result;
    }

    /**
     * 队列为空时最多等待指定毫秒数，然后出队
     */
    public synchronized QueueNode takeTimed(int millis) throws InterruptedException {

        // Waits at most once. If the thread wakes early or another thread takes the node first,
        // the result is null. A millis of 0 waits until notified, and a negative value makes wait
        // throw.
        if(head == null){
            wait(millis);
        }
        return dequeue();
    }
}
