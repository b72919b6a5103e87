/*
 * Empty abstract base class with only a public no-argument constructor.
 */
package com.welderex.wear;

public abstract class ReservedBaseSix {

    public ReservedBaseSix() {
    }

}
