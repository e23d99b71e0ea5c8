/*
 * Adds navigation to the searchable folder list: each row, filled by the base class, opens that
 * folder's files when tapped.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.Folder
import com.elrilix.whitelabel.viewmodel.FileCabinetFolderListViewModel

/** The folders of a project's file cabinet; a folder opens its files. */
class FolderListController : SearchableListController<Folder, FileCabinetFolderListViewModel> {

    constructor(viewModel: FileCabinetFolderListViewModel) : super(viewModel)

    constructor(bundle: Bundle) : super(bundle)

    /**
     * The listener is set on every bind, so a recycled row opens the folder it now shows. The new
     * screen slides in and out horizontally.
     */
    override fun bindViewHolder(viewHolder: ViewHolder, data: Folder) {
        super.bindViewHolder(viewHolder, data)
        viewHolder.itemView.setOnClickListener {
            router.pushController(RouterTransaction.with(FolderFileListController(viewModel.folderFiles(data)))
                .pushChangeHandler(HorizontalChangeHandler()).popChangeHandler(HorizontalChangeHandler()))
        }
    }
}
