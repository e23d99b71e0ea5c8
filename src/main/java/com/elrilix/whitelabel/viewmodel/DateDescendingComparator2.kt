package com.elrilix.whitelabel.viewmodel

import java.util.Comparator

import kotlin.comparisons.compareValues

class DateDescendingComparator2<T> : Comparator<T> {
    /**
     * Same order as DateDescendingComparator, with null dates sorted last.
     */
    override fun compare(a: T, b: T): Int = compareValues(
        (b as IssueRowMinimalViewModel).date,
        (a as IssueRowMinimalViewModel).date
    )
}
