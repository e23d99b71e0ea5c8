/*
 * Shows a searchable list of Category items. Binding each row focuses the search field and logs an
 * analytics event with the category id when the field is clicked. It also makes a tap on the row
 * push an ObservationController built for that category, with horizontal push and pop transitions.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

class CategoryListController : SearchableListController<Category, CategoryListViewModel> {

    constructor(viewModel: CategoryListViewModel) : super(viewModel)
    /**
     * Conductor uses the Bundle constructor when it recreates the controller from saved state.
     */
    constructor(bundle: Bundle) : super(bundle)


    override fun bindViewHolder(viewHolder: ViewHolder, data: Category) {
        super.bindViewHolder(viewHolder, data)
        // This runs on every row bind, so each bind asks for focus again. Each bind also replaces
        // the click listener, so the logged id is that of the most recently bound category.
        searchableListBinding.etSearch.requestFocus()
        searchableListBinding.etSearch.setOnClickListener {
            viewModel.analytics.eventUsedObservationCategorySearch(data.id.toString())
        }
        // The observation screen opens at the tapped category's questions.
        viewHolder.itemView.setOnClickListener {
            router.pushController(
                RouterTransaction.with(
                    ObservationController(
                        ObservationViewModel.create(viewModel.db, viewModel.dbMetadata, viewModel.project, data)
                    )
                ).pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
            )
        }
    }


}
