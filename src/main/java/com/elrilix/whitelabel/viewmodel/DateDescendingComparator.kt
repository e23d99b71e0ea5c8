/*
 * Orders issue rows by date, latest first, by swapping the arguments to compareValues; each
 * element must be an IssueRowMinimalViewModel.
 */
package com.elrilix.whitelabel.viewmodel

import java.util.Comparator

class DateDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as IssueRowMinimalViewModel).date,
        (a as IssueRowMinimalViewModel).date
    )
}
