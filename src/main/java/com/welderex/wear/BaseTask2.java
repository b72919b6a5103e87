/*
 * Empty abstract base type with no state and no methods.
 */
package com.welderex.wear;

public abstract class BaseTask2 {
}
