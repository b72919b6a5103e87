/*
 * Runtime-retained annotation carrying a name and a version, readable through reflection.
 */
package com.welderex.wear;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigEntry {
    String name();

    int version();
}
