/*
 * Abstract class whose only member is a public no-argument constructor.
 */
package com.welderex.wear;

public abstract class BaseTag2
{

    public BaseTag2() {
    }
}
