/*
 * Holds one shared zero-length String array for reuse.
 */
package com.welderex.wear;

public abstract class Constants {
  public static final String[] EMPTY_STRING_ARRAY = new String[0];
}
