/*
 * Abstract class with no members, usable only as a supertype.
 */
package com.welderex.wear;

public abstract class BaseViewHolder2 {
}
