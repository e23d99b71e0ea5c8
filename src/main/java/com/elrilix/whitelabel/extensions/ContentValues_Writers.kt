/*
 * Typed put overloads that store a value under a Column's name. Booleans become 1 or 0, dates
 * their milliseconds, and id lists or anything given to putJson a Gson JSON string; a null value
 * is stored as NULL.
 */
package com.elrilix.whitelabel.extensions

import android.content.ContentValues
import com.elrilix.whitelabel.db.Column
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.util.gson

fun ContentValues.put(column: Column, value: Long?) = put(column.name, value)

fun ContentValues.put(column: Column, value: Int) = put(column.name, value)

fun ContentValues.put(column: Column, value: String?) = put(column.name, value)

fun ContentValues.put(column: Column, value: Double?) = put(column.name, value)

fun ContentValues.put(column: Column, value: Boolean) = put(column.name, if (value) 1 else 0)

/**
 * Kept as JSON text, which longList in the cursor readers parses back.
 */
fun ContentValues.put(column: Column, value: List<Long>) = putJson(column, value)

/** Stored as milliseconds. */
fun ContentValues.put(column: Column, value: ISO8601Date?) = put(column.name, value?.time)

fun ContentValues.putJson(column: Column, value: Any?) = put(column.name, value?.let { gson.toJson(it) })
