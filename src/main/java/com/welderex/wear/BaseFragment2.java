/*
 * Empty abstract supertype that adds no members to its subclasses.
 */
package com.welderex.wear;

public abstract class BaseFragment2 {
}
