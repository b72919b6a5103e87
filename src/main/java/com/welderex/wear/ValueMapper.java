/*
 * Maps one object to another and may throw any Throwable.
 */
package com.welderex.wear;

public interface ValueMapper {
    Object apply(Object object) throws Throwable;
    
}
