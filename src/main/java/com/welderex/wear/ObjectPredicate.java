/*
 * Declares a one-method interface that tests an object and returns a boolean.
 */
package com.welderex.wear;

public interface ObjectPredicate {
    boolean test(Object object);
}
