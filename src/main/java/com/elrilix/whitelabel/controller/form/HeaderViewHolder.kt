/*
 * Shows a collapsible section header in the form, with its title and an arrow for the collapsed
 * state. A click on the row forwards to the view model's onHeaderClick. A touch records this row
 * as the controller's focused row. The row subscribes to nothing itself, but it renews its
 * subscription container on each attach and releases it on detach.
 */
package com.elrilix.whitelabel.controller.form

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormHeaderBinding
import com.elrilix.whitelabel.viewmodel.form.HeaderFormFieldViewModel
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout

import rx.subscriptions.CompositeSubscription

class HeaderViewHolder(
        val rowFormHeaderBinding: RowFormHeaderBinding,
        var mainController: FormController
) : FormViewHolder<HeaderFormFieldViewModel>(rowFormHeaderBinding.root) {

    override fun bind(viewModel: HeaderFormFieldViewModel) {
        super.bind(viewModel)

        rowFormHeaderBinding.tvTitle.text = viewModel.title

        // A collapsed section shows the down arrow, and an expanded one shows the up arrow.
        if (viewModel.collapsed) {
            rowFormHeaderBinding.ivHeaderStatus.setImageResource(R.drawable.ic_keyboard_arrow_down)
        } else {
            rowFormHeaderBinding.ivHeaderStatus.setImageResource(R.drawable.ic_keyboard_arrow_up)
        }

        view.setOnClickListener { viewModel.onHeaderClick() }
        (itemView as TouchInterceptingLinearLayout).setTouchInterceptListener {
            // Intercepted touches report the row position to the controller, so focus tracks the
            // header as well.
            mainController.focusedRow = adapterPosition
        }
    }

    var compositeSubscription = CompositeSubscription()

    override fun onAttach() {
        // An RxJava CompositeSubscription cannot be reused after unsubscribe, so each attach
        // creates a new one.
        compositeSubscription.unsubscribe()
        compositeSubscription = CompositeSubscription()
    }

    override fun onDetach() {
        compositeSubscription.unsubscribe()
    }
}
