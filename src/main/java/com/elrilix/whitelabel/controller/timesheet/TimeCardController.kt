/*
 * Shows the user's time card entries in a list built from the view model's timeCards stream. The
 * layout comes through view binding, so the base inflates it through inflateBindingView and then
 * calls onBindView. Rows are filled from the adapter's binding events, and a second subscription
 * to the same stream only reports errors in a dialog.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerTimecardBinding
import com.elrilix.whitelabel.databinding.RowTimeCardBinding
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.TimeCardViewModel
import rx.android.schedulers.AndroidSchedulers

/** The user's time card: the hours of each day and project. */
class TimeCardController : BaseController<TimeCardViewModel> {
    /**
     * 0 makes the base inflate through inflateBindingView instead of a layout resource.
     */
    override val layoutResId = 0
    override val menuResId = R.menu.support_home

    private var _binding: ControllerTimecardBinding? = null
    /**
     * Throws until inflateBindingView has run, so it may only be read from onBindView onward.
     */
    private val binding get() = _binding!!

    constructor(viewModel: TimeCardViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    /**
     * Stores the binding before returning the root, because the base calls onBindView on that root
     * right after, and onBindView reads binding.
     */
    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View =
        ControllerTimecardBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onBindView(view: View) {
        super.onBindView(view)
        // The adapter is fed by timeCards and bound to this controller's lifecycle.
        val adapter = RxRecyclerViewAdapter<ViewHolder, TimeCard>(viewModel.timeCards, bindToLifecycle(),
            { parent -> ViewHolder(RowTimeCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)) })
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter

        // Each event pairs a row with its entry; for example, hours 7.5 gives the text "7.5 h".
        adapter.viewBindingSubject.bindToLifecycle(this).subscribe {
            with(it.viewHolder.binding) {
                tvDate.text = it.data.date.toSimpleString()
                tvProject.text = it.data.projectName
                tvHours.text = "${it.data.hours} h"
            }
        }
        // Observed on the main thread because the error dialog touches the UI; success is ignored
        // here since the adapter fills the rows, and a null message shows as an empty text.
        viewModel.timeCards.observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(this)
            .subscribe({}, { showDialog("Time Card", it.message ?: "") })
    }

    /**
     * Keeps the row binding so rows reach their views without lookups.
     */
    class ViewHolder(val binding: RowTimeCardBinding) : RxViewHolder(binding.root)
}
