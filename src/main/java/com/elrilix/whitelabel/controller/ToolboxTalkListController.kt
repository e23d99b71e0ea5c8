/*
 * A searchable list of toolbox talks, each paired with its topic, built on
 * SearchableListController. Each row uses a padded detail binding. The row shows the talk's
 * creation date, which is highlighted with the current search text when highlighting is on and the
 * query is not empty. A progress indicator shows while the talk is not yet synchronised. Tapping a
 * row opens that talk's screen with horizontal transitions.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.databinding.RowSearchableListWithDetailPaddedBinding
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicTalkPair

class ToolboxTalkListController : SearchableListController<ToolboxTopicTalkPair, ToolboxTalkListViewModel> {
    constructor(viewModel: ToolboxTalkListViewModel) : super(viewModel)

    constructor(bundle: Bundle) : super(bundle)

    /**
     * Each row gets a new padded binding. It is inflated with the parent for layout params but not
     * attached to it.
     */
    override fun viewHolder(parent: ViewGroup): TalkViewHolder {
        return TalkViewHolder(
                RowSearchableListWithDetailPaddedBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false)
        )
    }

    override fun bindViewHolder(viewHolder: SearchableListController.ViewHolder, data: ToolboxTopicTalkPair) {
        super.bindViewHolder(viewHolder, data)

        // The query is read again on every bind, so a row shows the highlight for the search text
        // current when it is bound.
        val highlightString = viewModel.search.value

        // An empty query shows the plain date.
        if (highlightSearch() && highlightString.isNotEmpty()) {
            val highlightColor = highlightColor()

            (viewHolder as TalkViewHolder).rowSearchableListWithDetailPaddedBinding.tvDate.text = buildSpannableWithSearch(
                    DateOnlyDate.format(data.talk.createdAt.time) ?: "", highlightString, highlightColor)
        } else {
            (viewHolder as TalkViewHolder).rowSearchableListWithDetailPaddedBinding.tvDate.text = DateOnlyDate.format(data.talk.createdAt.time)
        }

        // No cast is needed here, because after either branch the compiler treats viewHolder as
        // TalkViewHolder. The progress indicator is visible only while synchronised is false.
        viewHolder.rowSearchableListWithDetailPaddedBinding.progress.setVisible(!data.talk.synchronised)

        viewHolder.itemView.setOnClickListener {
            // The project, topic and talk ids must be non-null when the row is tapped; the !!
            // operators throw otherwise.
            router.pushController(RouterTransaction.with(ToolboxTalkController(
                    ToolboxTalkViewModel.create(viewModel.project.id!!, data.topic.id!!, data.talk._id!!)
            ))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
        }
    }

    /**
     * Lets the base class find each row's main text view; the cast expects rows built by
     * viewHolder above.
     */
    override fun getMainTextView(binding: ViewBinding): TextView {
        return (binding as RowSearchableListWithDetailPaddedBinding).textView
    }

    /**
     * Keeps the typed binding so bindViewHolder can reach tvDate and progress directly.
     */
    class TalkViewHolder(val rowSearchableListWithDetailPaddedBinding: RowSearchableListWithDetailPaddedBinding) : ViewHolder(rowSearchableListWithDetailPaddedBinding)
}
