/*
 * Base controller for lists fed by a view model's listData stream. On view binding it builds a
 * diff adapter whose binding events stripe each row by position parity and then hand the row to
 * the subclass's bindViewHolder. Subclasses supply viewHolder and bindViewHolder, and may wrap the
 * adapter through createAdapter or supply another recycler through recyclerView. They can use
 * buildSpannableWithSearch to mark matches. Both constructors register a lifecycle listener on the
 * controller itself.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FilterableListViewModel

import conductor.butterknife.bindView

import rx.Observable

public abstract class FilterableListController<ListType : Any, ViewModelType : FilterableListViewModel<ListType>, ViewHolder : RxViewHolder>
    : BaseController<ViewModelType> {

    //region Constructors
    constructor(bundle: Bundle) : super(bundle) {
        addLifecycleListener(FilterableListLifecycleListener(this))
    }

    /**
     * Both construction paths register the same listener, so restored and fresh instances get
     * identical lifecycle handling.
     */
    constructor(viewModel: ViewModelType) : super(viewModel) {
        addLifecycleListener(FilterableListLifecycleListener(this))
    }
    //endregion

    //region Bind
    private val defaultRecyclerView : RecyclerView by bindView(com.elrilix.ironworkersafety.R.id.recyclerView)

    /**
     * onBindView reads this, so a subclass whose layout holds a different recycler overrides it.
     */
    protected open val recyclerView : RecyclerView
        get() = defaultRecyclerView

    override fun onBindView(view: View) {
        super.onBindView(view)
        val adapter = ColorChangingRxDiffRecyclerViewAdapter(
            viewModel.listData,
            bindToLifecycle(),
            { parent -> viewHolder(parent) }
        )
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = createAdapter(adapter)

        // The subscription is tied to the controller's lifecycle. Each bound row gets its stripe
        // color first and its subclass binding second, so bindViewHolder can still override the
        // background.
        adapter.viewBindingSubject.asObservable().bindToLifecycle(this).subscribe { viewBindingData ->
            viewBindingData.viewHolder.itemView.setBackgroundColor(
                when (viewBindingData.position % 2) {
                    // Even positions get the primary background and odd ones the secondary; for
                    // example, position 3 gives 3 % 2 = 1, so it gets the secondary color.
                    0 -> getColor(this, R.color.primaryListBackground)
                    else -> getColor(this, R.color.secondaryListBackground)
                }
            )
            bindViewHolder(viewBindingData.viewHolder, viewBindingData.data)
        }
    }

    /**
     * By default the data adapter is returned unchanged; the unchecked cast only widens the view
     * holder type for the recycler.
     */
    open fun createAdapter(dataAdapter: RxDiffRecyclerViewAdapter<ViewHolder, ListType>): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Suppress("UNCHECKED_CAST")
        return dataAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    }

    /**
     * Override this function to correctly setup the view holder.
     */
    abstract fun bindViewHolder(viewHolder: ViewHolder, data: ListType)

    /**
     * Override this function to create your view holder
     */
    abstract fun viewHolder(parent: ViewGroup): ViewHolder


    /**
     * Build a spannable CharSequence that will highlight wherever the search is located in the text
     */
    protected fun buildSpannableWithSearch(text: String, search: String, highlightColor: Int) : SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)

        // Matching ignores case. An empty search ends the loop at once, because indexOf would keep
        // returning the same start.
        var start = text.indexOf(search, 0, true)
        while (start >= 0 && search.isNotEmpty()) {
            spannable.setSpan(BackgroundColorSpan(highlightColor), start, start + search.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            // Searching resumes after the end of the match, so overlapping matches are not marked;
            // "aa" in "aaa" is highlighted only at 0–2.
            start = text.indexOf(search, start + search.length, true)
        }

        return spannable
    }
    //endregion

    /**
     *  Override if we wish to highlight the search in the list. If we do then the user will need to override bindViewHolder
     *  to do the highlighting.
     */
    open fun highlightSearch() : Boolean { return false }
    /**
     *  Override if we wish to change the highlight color when searching
     */
    open fun highlightColor() : Int { return ColorUtils.setAlphaComponent(
        resources!!.getColor(R.color.capital_secondary),
        0.2f.times(255).toInt()
    ) }

    inner class ColorChangingRxDiffRecyclerViewAdapter(
        data: Observable<List<ListType>>,
        lifecycleTransformer: Observable.Transformer<List<ListType>, List<ListType>>,
        viewHolderFactory: (parent: ViewGroup) -> ViewHolder
    ) : RxDiffRecyclerViewAdapter<ViewHolder, ListType>(data, lifecycleTransformer, viewHolderFactory) {


        /**
         * Row identity is plain equality, so two equal items count as the same row.
         */
        override fun areItemsTheSame(oldItem: ListType, newItem: ListType, oldPosition: Int, newPosition: Int): Boolean {
            return (oldItem == newItem)
        }

        override fun areContentsTheSame(
            oldItem: ListType,
            newItem: ListType,
            oldPosition: Int,
            newPosition: Int
        ): Boolean {
            // Contents count as unchanged only if the item is equal and keeps its row parity. A
            // row that moves from an even to an odd position is therefore rebound and picks up its
            // new stripe color.
            return (oldItem?.equals(newItem) ?: false) && (oldPosition % 2 == newPosition % 2)
        }
    }
}
