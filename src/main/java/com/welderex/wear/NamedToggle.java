/*
 * Package-private contract for an item exposing a name and an enabled flag.
 */
package com.welderex.wear;

interface NamedToggle {
     String getName();
    boolean isEnabled();

}
