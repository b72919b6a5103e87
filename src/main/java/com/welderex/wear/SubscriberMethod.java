/*
 * Abstract holder of a public reflective Method and a ThreadMode.
 */
package com.welderex.wear;

import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Method;

public abstract class SubscriberMethod {
    public Method method;
    public ThreadMode threadMode;

    public SubscriberMethod() {
    }
}
