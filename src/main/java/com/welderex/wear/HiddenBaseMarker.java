/*
 * Declares an empty abstract class that is visible only inside this package.
 */
package com.welderex.wear;

abstract class HiddenBaseMarker {
}
