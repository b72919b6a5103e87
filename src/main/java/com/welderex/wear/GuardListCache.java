/*
 * Holds a single lazily created instance whose public items list can be shared through
 * getInstance. The instance is built on the first call, under double-checked locking on the class
 * object.
 */
package com.welderex.wear;

import java.util.List;

public class GuardListCache {
    /**
     * volatile stops another thread from seeing a partly built instance between the two null
     * checks.
     */
    private static volatile GuardListCache instance;
    public List items; // 需要缓存的数据
    private GuardListCache() {}
    public static GuardListCache getInstance() {
        if (instance == null) {                       // 第一次检查
            synchronized (GuardListCache.class) {     // 加锁
                if (instance == null) {               // 第二次检查
                    instance = new GuardListCache();  // 实例化
                }
            }
        }
        return instance;
    }
}
