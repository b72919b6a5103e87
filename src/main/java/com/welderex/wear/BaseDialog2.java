/*
 * Abstract class with an empty body; it only serves as a supertype.
 */
package com.welderex.wear;

public abstract class BaseDialog2 {
}
