/*
 * Reads one string value, by column name, from the cursor's current row.
 */
package com.melrenex.dictlibrary.util;

import android.database.Cursor;

public class DictDbUtils {
  public static String getStringFromCursor(Cursor cursor, String columnName){
    // The cursor must already be positioned on a row.
    int colId = cursor.getColumnIndex(columnName);
    return cursor.getString(colId);
  }
}
