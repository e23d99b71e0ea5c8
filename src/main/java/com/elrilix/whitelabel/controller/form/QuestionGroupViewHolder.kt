/*
 * Binds a question-group row as a single italic button that shows the group's title and forwards
 * clicks to the group view model. The row keeps its own subscription group, which is replaced on
 * attach and released on detach.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import com.elrilix.whitelabel.databinding.RowFormQuestionGroupBinding
import com.elrilix.whitelabel.viewmodel.form.GroupFormFieldViewModel
import rx.subscriptions.CompositeSubscription

class QuestionGroupViewHolder(val rowFormQuestionGroupBinding: RowFormQuestionGroupBinding) : FormViewHolder<GroupFormFieldViewModel>(rowFormQuestionGroupBinding.root) {
    var compositeSubscription: CompositeSubscription = CompositeSubscription()

    override fun bind(viewModel: GroupFormFieldViewModel) {
        super.bind(viewModel)
        viewModel.let {
            rowFormQuestionGroupBinding.btnAddGroup.text = it.title
            rowFormQuestionGroupBinding.btnAddGroup.setTypeface(rowFormQuestionGroupBinding.btnAddGroup.typeface, Typeface.ITALIC)
            rowFormQuestionGroupBinding.btnAddGroup.setOnClickListener {
                viewModel.onGroupClick()
            }
        }
    }

    override fun onAttach() {
        // A CompositeSubscription cannot be reused after unsubscribe, so the old group is released
        // and a fresh one is created for this attachment.
        compositeSubscription.unsubscribe()
        compositeSubscription = CompositeSubscription()
    }

    override fun onDetach() {
        compositeSubscription.unsubscribe()
    }
}
