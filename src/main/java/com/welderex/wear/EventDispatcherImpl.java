/*
 * Singleton EventDispatcher that forwards each dispatch call to a delegate dispatcher when one is
 * set, and drops the event otherwise. The JVM builds the instance when the holder class first
 * loads.
 */
package com.welderex.wear;

import java.util.Map;

public class EventDispatcherImpl implements EventDispatcher {
    private EventDispatcher delegate;

    private EventDispatcherImpl() {
    }

    public static EventDispatcherImpl getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 内部类实现线程安全的单例模式
     */
    private static abstract class SingletonHolder {
        private static EventDispatcherImpl instance = new EventDispatcherImpl();
    }

    @Override
    public void dispatchEvent(EventRecord event) {
        if (delegate != null) {
            delegate.dispatchEvent(event);
        }
    }

    @Override
    public void dispatchEventWithParams(String event, Map params) {
        if (delegate != null) {
            delegate.dispatchEventWithParams(event, params);
        }
    }
}
