/*
 * Lists toolbox topics through the searchable list base; a tap on a row pushes a new toolbox talk
 * screen for that topic within the list's project, sliding in horizontally and back out the same
 * way.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel

/** The topics to hold a new toolbox talk on; a tapped topic starts the talk. */
class ToolboxTopicListController : SearchableListController<ToolboxTopic, ToolboxTopicListViewModel> {
    constructor(viewModel: ToolboxTopicListViewModel) : super(viewModel)

    constructor(bundle: Bundle) : super(bundle)

    override fun bindViewHolder(viewHolder: ViewHolder, data: ToolboxTopic) {
        super.bindViewHolder(viewHolder, data)
        viewHolder.itemView.setOnClickListener {
            // Both ids must be set, since the talk's view model is built from the project's id and
            // the tapped topic's id; the listener is replaced on every bind, so a recycled row
            // always uses its current topic.
            router.pushController(RouterTransaction.with(ToolboxTalkController(
                    ToolboxTalkViewModel.create(viewModel.project.id!!, data.id!!)
            ))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
        }
    }
}
