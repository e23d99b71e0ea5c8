/*
 * Adds navigation to the searchable form list: tapping a row pushes a form screen for that form
 * within the list's project.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.FormViewModel

/** The forms of a project: a tap starts a new report of the form. */
class FormListController : SearchableListController<Form, FormListViewModel> {

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: FormListViewModel) : super(viewModel)

    /**
     * The listener is replaced on every bind, so a reused row acts on the form it now holds. The
     * new view model gets the form id and this list's project id.
     */
    override fun bindViewHolder(viewHolder: ViewHolder, data: Form) {
        super.bindViewHolder(viewHolder, data)
        viewHolder.itemView.setOnClickListener {
            router.pushController(RouterTransaction.with(FormController(FormViewModel.create(data.id, viewModel.projectId)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
        }
    }
}
