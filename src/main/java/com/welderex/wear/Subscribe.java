/*
 * Annotation kept at run time, carrying a thread mode, a sticky flag and a priority that default
 * to POSTING, false and 0.
 */
package com.welderex.wear;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.ThreadMode;

@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
    /** Subscriber thread mode */
    ThreadMode threadMode() default ThreadMode.POSTING;

    boolean sticky() default false;

    int priority() default 0;
}
