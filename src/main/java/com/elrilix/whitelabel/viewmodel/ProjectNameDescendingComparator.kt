/*
 * Orders issue rows by project name, descending, by comparing the second argument's name against
 * the first's.
 */
package com.elrilix.whitelabel.viewmodel

import java.util.Comparator

class ProjectNameDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as IssueRowMinimalViewModel).project.name,
        (a as IssueRowMinimalViewModel).project.name
    )
}
