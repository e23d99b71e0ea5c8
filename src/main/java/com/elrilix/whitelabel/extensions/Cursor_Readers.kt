/*
 * Reads one column of the cursor's current row, found by the Column's name; index throws
 * IllegalArgumentException when the cursor lacks that column. The OrNull variants check for SQL
 * NULL first and return null, while the plain ones expect a value to be there.
 */
package com.elrilix.whitelabel.extensions

import android.database.Cursor
import com.elrilix.whitelabel.db.Column
import com.elrilix.whitelabel.util.gson
import com.google.gson.reflect.TypeToken

private fun index(cursor: Cursor, column: Column) = cursor.getColumnIndexOrThrow(column.name)

fun isNull(cursor: Cursor, column: Column): Boolean = cursor.isNull(index(cursor, column))

fun string(cursor: Cursor, column: Column): String = cursor.getString(index(cursor, column))

fun stringOrNull(cursor: Cursor, column: Column): String? = if (isNull(cursor, column)) null else string(cursor, column)

fun long(cursor: Cursor, column: Column): Long = cursor.getLong(index(cursor, column))

fun longOrNull(cursor: Cursor, column: Column): Long? = if (isNull(cursor, column)) null else long(cursor, column)

fun int(cursor: Cursor, column: Column): Int = cursor.getInt(index(cursor, column))

fun Cursor.int_(column: Column): Int = int(this, column)

fun doubleOrNull(cursor: Cursor, column: Column): Double? =
    if (isNull(cursor, column)) null else cursor.getDouble(index(cursor, column))

/**
 * Any nonzero integer reads as true, which fits the 1 or 0 the Boolean put writes.
 */
fun boolean(cursor: Cursor, column: Column): Boolean = int(cursor, column) != 0

/** A list of ids stored as a JSON array. */
fun longList(cursor: Cursor, column: Column): List<Long>? = jsonOrNull<List<Long>>(cursor, column)

/**
 * Reified T inside an anonymous TypeToken keeps generic arguments such as List<Long>, so Gson
 * builds the right element type; a NULL cell returns null without calling Gson.
 */
inline fun <reified T> jsonOrNull(cursor: Cursor, column: Column): T? =
    stringOrNull(cursor, column)?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }
