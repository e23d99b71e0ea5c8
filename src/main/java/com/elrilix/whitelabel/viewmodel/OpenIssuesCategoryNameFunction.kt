/*
 * Fills in each row's category name by matching it against the loaded categories.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Category

internal class OpenIssuesCategoryNameFunction(private val rowsWithoutCategory: List<IssueRowMinimalViewModel>) : (List<Category>) -> List<IssueRowMinimalViewModel> {
    override fun invoke(categories: List<Category>): List<IssueRowMinimalViewModel> {
        // A category matches if its id equals the question's or the answer's category id, and the
        // first match wins. onEach changes and returns the same rows, and rows with no match get a
        // null name.
        return rowsWithoutCategory.onEach { viewModel -> viewModel.categoryName = categories.find { cat -> cat.id == viewModel.question.categoryId || cat.id == viewModel.answer.categoryId }?.name }
    }
}
