/*
 * Combines an issue with its answer, question and project for one list row, and derives the
 * displayed title, content, date and severity from them when it is constructed.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.Question

data class IssueRowMinimalViewModel(
        val issue: Issue,
        val answer: MinimalAnswer,
        val question: Question,
        val project: MinimalProject,

        val observationAuthorId: Long? = null,
        var originator: InternalUser? = null,
        var categoryName: String? = null,
) {
    /**
     * These derived properties are declared in the body, so the data class equals, hashCode,
     * toString and copy leave them out.
     */
    val title = project.name
    val formattedDate = DateOnlyDate.dateFormat.format(issue.createdAt)
    val content = question.name
    val date = issue.createdAt
    val projectId = project.id
    val severity = answer.severity
    var needToOpen = false
}
