/*
 * Lists goals from the view model's goals stream in a RecyclerView, one row per goal with a
 * progress bar. The adapter emits each holder together with its goal, and a subscription fills
 * that row. A second subscription on the same stream only watches for errors and shows them in a
 * dialog. Both subscriptions end with the controller's lifecycle.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerAnalyticsBinding
import com.elrilix.whitelabel.databinding.RowGoalBinding
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.Goal
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel
import rx.android.schedulers.AndroidSchedulers

/** The "Goals" screen: each of the user's goals with how much of it is done. */
class AnalyticsController : BaseController<AnalyticsViewModel> {
    /**
     * Zero, because the view comes from the binding made in inflateBindingView.
     */
    override val layoutResId = 0
    override val menuResId = R.menu.support_home

    private var _binding: ControllerAnalyticsBinding? = null
    /**
     * Throws unless inflateBindingView has already run.
     */
    private val binding get() = _binding!!

    constructor(viewModel: AnalyticsViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View =
        ControllerAnalyticsBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onBindView(view: View) {
        super.onBindView(view)
        val adapter = RxRecyclerViewAdapter<ViewHolder, Goal>(viewModel.goals, bindToLifecycle(),
            { parent -> ViewHolder(RowGoalBinding.inflate(LayoutInflater.from(parent.context), parent, false)) })
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter

        adapter.viewBindingSubject.bindToLifecycle(this).subscribe {
            with(it.viewHolder.binding) {
                tvName.text = it.data.name
                // max is set before progress because ProgressBar clamps progress to its current
                // max. With 150 achieved of a target of 200, setting progress first would clamp it
                // to the default max of 100.
                progressBar.max = it.data.target
                progressBar.progress = it.data.achieved
                tvProgress.text = "${it.data.achieved} of ${it.data.target}"
            }
        }
        // Row data is ignored here; an error with a null message shows an empty dialog body.
        viewModel.goals.observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(this)
            .subscribe({}, { showDialog("Goals", it.message ?: "") })
    }

    class ViewHolder(val binding: RowGoalBinding) : RxViewHolder(binding.root)
}
