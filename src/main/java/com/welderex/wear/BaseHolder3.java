/*
 * Empty abstract base class; it declares no members or behavior.
 */
package com.welderex.wear;

public abstract class BaseHolder3 {
}
