/*
 * Abstract subclass that only forwards its int argument to IntParamBase.
 */
package com.welderex.wear;

abstract class IntConfiguredBase extends IntParamBase {
    public IntConfiguredBase(final int n) {
        super(n);
    }
}
