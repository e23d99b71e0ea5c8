/*
 * Compares strings without regard to case by upper-casing both in the default locale, so "apple"
 * and "APPLE" compare equal.
 */
package com.elrilix.whitelabel.viewmodel

import java.util.Comparator
import java.util.Locale

class UpperCaseAscendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as String).uppercase(Locale.getDefault()), (b as String).uppercase(Locale.getDefault()))
}
