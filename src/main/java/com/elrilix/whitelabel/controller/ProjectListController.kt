/*
 * Lists the user's projects through the searchable list base and adds one behaviour per row: a tap
 * pushes a screen for that project, built from a new view model, sliding in horizontally and back
 * out the same way.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectViewModel

/** The user's projects; a project opens its sections. */
class ProjectListController : SearchableListController<Project, ProjectListViewModel> {

    constructor(viewModel: ProjectListViewModel) : super(viewModel)

    constructor(bundle: Bundle) : super(bundle)

    override fun bindViewHolder(viewHolder: ViewHolder, data: Project) {
        super.bindViewHolder(viewHolder, data)
        viewHolder.itemView.setOnClickListener {
            // The listener is set again on every bind, so a recycled row opens the project it was
            // last bound to.
            router.pushController(RouterTransaction.with(ProjectController(ProjectViewModel.create(data)))
                .pushChangeHandler(HorizontalChangeHandler()).popChangeHandler(HorizontalChangeHandler()))
        }
    }
}
