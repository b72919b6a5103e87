/*
 * Empty abstract base class declaring only a public no-argument constructor.
 */
package com.welderex.wear;

public abstract class BaseStub2
{

    public BaseStub2() {
    }
}
