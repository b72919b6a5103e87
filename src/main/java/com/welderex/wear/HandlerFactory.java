package com.welderex.wear;

import android.os.Looper;

/**
 * 创建发送器的处理程序工厂接口。
 */
public interface HandlerFactory {

    /**
     * 创建新的发送器。
     *
     * @param eventBus Bus to get the objects from.
     * @return New postHandler instance.
     */
    Poster createHandler(EventBus eventBus);

    /**
     * 查询当前线程是否为该 Looper 的线程。
     *
     * @return TRUE if the current thread is the looper's thread; FALSE otherwise.
     */
    boolean isOnLooperThread();



    class LooperHandlerFactory implements HandlerFactory {
        private final Looper looper;

        public LooperHandlerFactory(final Looper looper) {
            this.looper = looper;
        }

        @Override
        public Poster createHandler(final EventBus eventBus) {
            return new PostHandler(eventBus, looper, 10);
        }

        @Override
        public boolean isOnLooperThread() {
            return looper == Looper.myLooper();
        }
    }
}
