/*
 * Shows one assigned issue without edit controls. The title is the question's name, the status is
 * the answer value's title, and AssignedIssueAnswerBinder fills the remaining answer fields using
 * the view model's severities.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel

/** An issue assigned to the user: the question, the answer's state, severity, due date and reference. */
class AssignedIssueController : BaseController<AssignedIssueViewModel> {

    /**
     * Used when Conductor recreates the screen from its saved arguments.
     */
    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: AssignedIssueViewModel) : super(viewModel)

    override val layoutResId: Int = R.layout.controller_assigned_issue

    override val menuResId: Int = R.menu.support_home

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.findViewById<TextView>(R.id.tvTitle).text = viewModel.question.name
        view.findViewById<TextView>(R.id.tvStatus).text = viewModel.answer.answer.title
        AssignedIssueAnswerBinder(viewModel.severities, view)(viewModel.answer)
    }
}
