/*
 * Lazily creates one shared instance: the JVM initialises LazyHolder, and so builds the instance,
 * on the first getInstance call.
 */
package com.welderex.wear;

/**
 * 单例管理器<br></br>
 */
public final class SingletonHolder {
    abstract static class LazyHolder {
        public static SingletonHolder instance = new SingletonHolder();
    }

    public static SingletonHolder getInstance() {
        return LazyHolder.instance;
    }
}
