/*
 * Adds a private ContentValues.put overload for a Bitmap value whose body stores nothing.
 */
package com.prinera.goaltracker.SqliteDatabase

import android.content.ContentValues
import android.graphics.Bitmap

private fun ContentValues.put(columnProfileimage: String, profileImage: Bitmap) {

}
