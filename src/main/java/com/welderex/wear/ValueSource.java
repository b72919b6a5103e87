/*
 * Source of a numeric value that can be read as long or int.
 */
package com.welderex.wear;

/**
 * 获取数值的源头
 */
public interface ValueSource {

    long longValue();
    int intValue();
}
