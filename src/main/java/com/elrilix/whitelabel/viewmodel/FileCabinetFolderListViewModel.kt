/*
 * Lists a project's file cabinet folders from the database, updated as they change and narrowed by
 * the base class's search; a chosen folder opens a file list for the same project and folder.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.FolderTable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.FileType
import com.elrilix.whitelabel.model.Folder
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

/** The folders of a project's file cabinet. */
class FileCabinetFolderListViewModel(bundle: JvmBundle) : SearchableListViewModel<Folder>(bundle) {
    @Inject
    lateinit var db: StorIOSQLite

    /**
     * Read before injection since it needs only the bundle; create always puts it, so the !! holds
     * for screens made there.
     */
    private val projectId = bundle.long(PROJECT_ID)!!

    init {
        DaggerService.appComponent.inject(this)
        title = "File Cabinet"
    }

    /**
     * Declared after init, so db is injected when the query is built.
     */
    override val listData: Observable<List<Folder>> =
        searched(db.getListAsObservable(Folder::class.java, FolderTable.projectQuery(projectId, FileType.FILE_CABINET)))

    override fun getSearchPlaceholder() = "Search folders"

    override fun dataToString(data: Folder) = data.name

    /** The files of the folder. */
    fun folderFiles(folder: Folder) = ProjectFileListViewModel.create(projectId, FileType.FILE_CABINET, folder)

    companion object {
        private const val PROJECT_ID = "projectId"

        fun create(projectId: Long) = FileCabinetFolderListViewModel(JvmBundle().put(PROJECT_ID, projectId))
    }
}
