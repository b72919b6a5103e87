/*
 * Declares an abstract class that has no members at all.
 */
package com.welderex.wear;

public abstract class BaseModel2 {
}
