/*
 * Declares a converter: convert maps one object, and isSupported tests a type class.
 */
package com.welderex.wear;

public interface ValueConverter {
   Object convert(Object value);

   boolean isSupported(Class typeClass);
}
