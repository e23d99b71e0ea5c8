/*
 * Base controller that puts a search box above a filterable RecyclerView list. onBindView feeds
 * every text change into viewModel.search, shows the clear button while there is text, and on
 * clear resets the search, text, keyboard and focus, redraws and scrolls to the top. Rows are
 * bound from viewModel.dataToString, with matches of the search text highlighted. Subclasses
 * supply their own row binding and point getMainTextView at its text view.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.viewbinding.ViewBinding
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.databinding.ControllerSearchableListBinding
import com.elrilix.whitelabel.databinding.RowSearchableListBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.hideKeyboard
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.SearchableListViewModel
import com.jakewharton.rxbinding.internal.VoidToUnit
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView

open class SearchableListController<DataType : Any, ViewModel : SearchableListViewModel<DataType>> : FilterableListController<DataType, ViewModel, SearchableListController.ViewHolder> {

    /**
     * Set in inflateBindingView; searchableListBinding throws if it is read before that.
     */
    private var _searchableListBinding: ControllerSearchableListBinding? = null

    val searchableListBinding
        get() = _searchableListBinding!!

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: ViewModel) : super(viewModel)

    override val recyclerView get() = searchableListBinding.recyclerView

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup) =
            ControllerSearchableListBinding.inflate(inflater, container, false).also { _searchableListBinding = it }.root

    override fun onBindView(view: View) {
        super.onBindView(view)

        val etSearch = searchableListBinding.etSearch

        // Every edit, as a string, is pushed into viewModel.search, and other code reads it back
        // from there at bind time. bindToLifecycle ends the subscription with the controller.
        RxTextView.textChanges(etSearch)
                .map { it.toString() }
                .bindToLifecycle(this)
                .bindTo(viewModel.search)

        RxTextView.textChanges(etSearch)
                .bindToLifecycle(this)
                .map { it.toString() }
                .subscribe { search ->
                    searchableListBinding.btnClear.visibility = if (search.isNullOrEmpty() && viewModel.search.value.isEmpty()) View.GONE else View.VISIBLE
                }

        RxView.clicks(searchableListBinding.btnClear)
                .map(VoidToUnit)
                .bindToLifecycle(this)
                .subscribe {
                    // The search is cleared in the view model and in the field. Full
                    // notifyDataSetChanged rebinds every row, so old highlight spans are dropped
                    // before scrolling to position 0.
                    viewModel.search.value = ""
                    searchableListBinding.etSearch.setText("")
                    searchableListBinding.etSearch.hideKeyboard()
                    searchableListBinding.etSearch.clearFocus()
                    recyclerView.adapter!!.notifyDataSetChanged()
                    recyclerView.smoothScrollToPosition(0)
                }
        // The hint text comes from the view model, so each list can word its own placeholder.
        searchableListBinding.etSearch.hint = viewModel.getSearchPlaceholder()
    }

    override fun viewHolder(parent: ViewGroup): ViewHolder {
        val recyclerItemBinding = RowSearchableListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(recyclerItemBinding)
    }

    /**
     * Default row binding: the text is the model's string for the item, highlighted only when
     * highlighting is on and the search is non-empty.
     */
    override fun bindViewHolder(viewHolder: ViewHolder, data: DataType) {

        val titleText = viewModel.dataToString(data)
        val search = viewModel.search.value

        getMainTextView(viewHolder.binding)?.text = when {
            highlightSearch() && search.isNotEmpty() -> buildSpannableWithSearch(titleText, search, highlightColor())
            else -> titleText
        }
    }

    /**
     * Unfortunately because these are generated viewbinding classes we can't rely on a common baseclass, so we've gotta set up various subclasses
     * with the expectation that myRecyclerItemBinding.textView is a thing.
     */
    protected open fun getMainTextView(binding: ViewBinding): TextView? {
        // Unknown bindings give null, so the base bindViewHolder's ?. leaves their text untouched
        // unless a subclass overrides this.
        return when(binding) {
            is RowSearchableListBinding -> {
                binding.textView
            }

            else -> null
        }
    }

    /**
     * On by default; subclasses can return false to show plain text.
     */
    override fun highlightSearch() = true

    open class ViewHolder(val binding: ViewBinding) : RxViewHolder(binding.root)

    @LayoutRes
    override val layoutResId = 0
    @MenuRes
    override val menuResId = R.menu.support_home
}
