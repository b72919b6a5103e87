/*
 * Abstract base holding a public flag, initially false, and text, initially empty.
 */
package com.welderex.wear;

public abstract class ObservableState {
    public boolean flag=false;
    public String text = "";
}
