/*
 * Fills a row view from an Answer. It looks for the severity whose value matches the answer's
 * severity and shows that severity's title and color. It shows the due-date container only when a
 * due date exists and the answer is not YES. The reference text is set in every case, even when no
 * severity matches.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.observation.SeverityModel
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue

internal class AssignedIssueAnswerBinder(
    private val severities: Array<SeverityModel>,
    private val view: View
) : (Answer) -> Unit {
    override fun invoke(answer: Answer) {
        severities.forEach { severityModel ->
            if (severityModel.value == answer.severity) {
                view.findViewById<TextView>(R.id.spnSeverity).apply {
                    text = severityModel.title
                    setTextColor(severityModel.color)
                }
                view.findViewById<LinearLayout>(R.id.dueDateContainer).apply {
                    //only show if it's an issue
                    val isIssue =
                        answer.dueDate?.let { view.findViewById<TextView>(R.id.dueDateValue).text = it.toSimpleString(); answer.answer != AnswerValue.YES }
                            ?: false
                    // The container is hidden when dueDate is null, and also when the answer is
                    // YES even though a date is present.
                    visibility = if (isIssue) View.VISIBLE else View.GONE
                }
            }
        }
        view.findViewById<TextView>(R.id.etReference).text = answer.reference
    }
}
