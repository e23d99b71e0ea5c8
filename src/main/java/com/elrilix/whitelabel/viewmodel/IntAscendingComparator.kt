/*
 * Orders numbers ascending after truncating each to Int, so 2.7 and 2.1 compare equal.
 */
package com.elrilix.whitelabel.viewmodel

import java.util.Comparator

class IntAscendingComparator<T : Number> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(a.toInt(), b.toInt())
}
