/*
 * Orders issue rows by date, earliest first; each element is cast to IssueRowMinimalViewModel, so
 * any other type throws.
 */
package com.elrilix.whitelabel.viewmodel

import java.util.Comparator

class DateAscendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as IssueRowMinimalViewModel).date,
        (b as IssueRowMinimalViewModel).date
    )
}
