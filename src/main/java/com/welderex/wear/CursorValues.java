/*
 * Turns cursor rows into plain Java values. readRow walks columns 0 to columnCount-1 in order and
 * calls readColumn, which picks the getter from the type each column reports. The cursor must
 * already sit on a row. toLocale and toLocaleCompat both turn a language tag into a Locale.
 */
package com.welderex.wear;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class CursorValues {
   public static List readRow(Cursor cursor, int columnCount) {
      ArrayList row = new ArrayList(columnCount);

      for(int column = 0; column < columnCount; ++column) {
         Object value = readColumn(cursor, column);
         // This branch builds debug text describing the column. For a byte[] value the type part
         // reads array(byte), and for a null value it is left off, giving for example: column 2 3:
         // abc (java.lang.String).
         if (LogConfig.debug) {
            String typeName;
            if (value != null) {
               Class valueClass = value.getClass();
               if (valueClass.isArray()) {
                  StringBuilder arrayName = new StringBuilder();
                  arrayName.append("array(");
                  Class arrayClass = value.getClass();
                  arrayName.append(arrayClass.getComponentType().getName());
                  arrayName.append(")");
                  typeName = arrayName.toString();
               } else {
                  typeName = value.getClass().getName();
               }
            } else {
               typeName = null;
            }

            StringBuilder message = new StringBuilder();
            message.append("column ");
            message.append(column);
            message.append(" ");
            int columnType = cursor.getType(column);
            message.append(columnType);
            message.append(": ");
            message.append(value);
            String typeSuffix = "";
            if (typeName != null) {
               StringBuilder suffix = new StringBuilder();
               suffix.append(" (");
               suffix.append(typeName);
               suffix.append(")");
               typeSuffix = suffix.toString();
            }

            message.append(typeSuffix);
         }

         row.add(value);
      }

      return row;
   }

   // Cursor field types: 1 integer, 2 float, 3 string, 4 blob
   public static Object readColumn(Cursor cursor, int index) {
      int type = cursor.getType(index);
      // Integers come back as Long, floats as Double and strings as String. Any other type code,
      // including that of a null column, yields null.
      if (type != 1) {
         if (type != 2) {
            if (type != 3) {
               return type != 4 ? null : cursor.getBlob(index);
            } else {
               return cursor.getString(index);
            }
         } else {
            return cursor.getDouble(index);
         }
      } else {
         return Long.valueOf(cursor.getLong(index));
      }
   }

   static Locale toLocale(String languageTag) {
      return Locale.forLanguageTag(languageTag);
   }

   static Locale toLocaleCompat(String languageTag) {
      // Gives the same result as toLocale, to which it only delegates.
      return toLocale(languageTag);
   }
}
