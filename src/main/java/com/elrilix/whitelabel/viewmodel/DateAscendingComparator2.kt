package com.elrilix.whitelabel.viewmodel

import java.util.Comparator

import kotlin.comparisons.compareValues

class DateAscendingComparator2<T> : Comparator<T> {
    /**
     * Same order as DateAscendingComparator, with null dates sorted first.
     */
    override fun compare(a: T, b: T): Int = compareValues(
        (a as IssueRowMinimalViewModel).date,
        (b as IssueRowMinimalViewModel).date
    )
}
