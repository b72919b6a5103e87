/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.welderex.wear;

public abstract class BaseHolder {

}
