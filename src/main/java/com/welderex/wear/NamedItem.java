/*
 * Extends Item with a single getName accessor returning a String.
 */
package com.welderex.wear;

public interface NamedItem extends Item {
    String getName();
}
