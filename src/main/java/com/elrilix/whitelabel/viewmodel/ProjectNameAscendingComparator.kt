/*
 * Orders issue rows by project name, ascending; each element must be an IssueRowMinimalViewModel
 * or the cast throws.
 */
package com.elrilix.whitelabel.viewmodel

import java.util.Comparator

class ProjectNameAscendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as IssueRowMinimalViewModel).project.name,
        (b as IssueRowMinimalViewModel).project.name
    )
}
