package com.elrilix.whitelabel.db

/** A column of a table: its name and SQL type. */
class Column(val name: String, val type: String)
