/*
 * Shows a searchable list of observations, each paired with a string, on top of
 * SearchableListController and its view model. The base class creates rows through viewHolder and
 * passes each pair to bindViewHolder. This override fills the date, highlighting the search text
 * where allowed, and caps the main text. It also shows progress while an entry is unsynchronised
 * and wires the search analytics. Tapping a row builds an ObservationViewModel from the
 * observation id and project id and pushes an ObservationController with horizontal transitions
 * both ways.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.databinding.RowSearchableListWithDetailBinding
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

class ObservationListController : SearchableListController<Pair<Observation, String>,
                                                               ObservationListViewModel> {

    constructor(viewModel: ObservationListViewModel) : super(viewModel)

    constructor(bundle: Bundle) : super(bundle)

    /**
     * The cast holds because viewHolder below only creates ObservationViewHolder, and the base
     * binding runs before the row-specific parts.
     */
    override fun bindViewHolder(viewHolder: ViewHolder, data: Pair<Observation,String>) {
        super.bindViewHolder(viewHolder, data)
        val holder = viewHolder as ObservationViewHolder

        val date = data.first.performedDateText
        // The search value is asserted non-null, and an empty string skips highlighting.
        val search = viewModel.search.value!!

        // Highlighting needs the switch on, a non-empty search and a date; otherwise the plain
        // date, possibly null, is set.
        if(highlightSearch() && search.isNotEmpty() && date != null) {
            val color = highlightColor()
            holder.rowSearchableListWithDetailBinding.tvDate.text =
                buildSpannableWithSearch(date, search, color)
        }
        else
            holder.rowSearchableListWithDetailBinding.tvDate.text = date

         // The main text is limited to two lines, cut off with a trailing ellipsis.
         holder.rowSearchableListWithDetailBinding.textView.apply {
             maxLines = 2
             ellipsize = TextUtils.TruncateAt.END
         }

        // Show the progress indicator until the observation has been synchronised
        val progress = holder.rowSearchableListWithDetailBinding.progress
        progress.setVisible(!data.first.synchronised)

        // This runs on every row bind, so the search field's listener is replaced each time and
        // reports the project id of the most recently bound row.
        searchableListBinding.etSearch.requestFocus()
        searchableListBinding.etSearch.setOnClickListener {
            viewModel.analytics.eventUsedObservationSearch(
                    data.first.project.id.toString()
            )
        }

        holder.itemView.setOnClickListener {
            // Both ids are asserted non-null when tapped, not at bind time, and the third argument
            // is passed as null.
            val observationWithProject = ObservationViewModel.create(
                    data.first._id!!,
                    viewModel.project.id!!,
                    null
            )

            router.pushController(
                    RouterTransaction.with(
                        ObservationController(observationWithProject)
                    )
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler())
            )
        }
    }

    /**
     * This assumes the binding is the row binding inflated by viewHolder below.
     */
    override fun getMainTextView(binding: ViewBinding): TextView {
        return (binding as RowSearchableListWithDetailBinding).textView
    }

    override fun viewHolder(parent: ViewGroup): ObservationViewHolder =
        ObservationViewHolder(
            RowSearchableListWithDetailBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

    class ObservationViewHolder(binding: RowSearchableListWithDetailBinding) :
        ViewHolder(binding) {

        val rowSearchableListWithDetailBinding = binding
    }

}
