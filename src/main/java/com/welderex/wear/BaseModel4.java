/*
 * Empty abstract class that declares neither fields nor methods.
 */
package com.welderex.wear;

public abstract class BaseModel4 {
}
