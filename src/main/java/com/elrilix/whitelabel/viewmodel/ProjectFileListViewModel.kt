/*
 * Lists a project's files of one FileType from a live database query, combined with the selected
 * folder and the search text. Opened without a folder, it loads that type's folders to pick from.
 * Opened with a folder, it starts with that folder selected. A download goes through RxDownloader
 * under a name built from the file's id and filename, and passes the file's updatedAt time.
 */
package com.elrilix.whitelabel.viewmodel

import android.net.Uri
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.FolderTable
import com.elrilix.whitelabel.db.ProjectFileTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.FileType
import com.elrilix.whitelabel.model.Folder
import com.elrilix.whitelabel.model.ProjectFile
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxDownloader
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import javax.inject.Inject

/**
 * A project's files of one type, as sync stored them; those of one folder when it is opened with
 * one. A file is downloaded again only when the server changed it after the last download.
 */
open class ProjectFileListViewModel(bundle: JvmBundle) : FileListViewModel<ProjectFile>(bundle) {
    @Inject
    lateinit var db: StorIOSQLite

    /**
     * projectId and type are required, and a bundle without them throws here. Build the bundle
     * with bundle() or create().
     */
    private val projectId = bundle.long(PROJECT_ID)!!
    private val type = FileType.valueOf(bundle.string(TYPE)!!)
    private val folderId = bundle.long(FOLDER_ID)

    override val selectedFolderName = bundle.string(FOLDER_NAME).orEmpty()

    init {
        DaggerService.appComponent.inject(this)
        // The when has no else, so a new FileType needs a title here before the code compiles.
        title = when (type) {
            FileType.PROCEDURE -> "Procedures"
            FileType.PROCESS_FLOW -> "Process Flows"
            FileType.SAFETY_DATA_SHEET -> "Safety Data Sheets"
            FileType.FILE_CABINET -> "File Cabinet"
        }
        selectedFolder.value = folderId
        // With a folder given, the folder list is not loaded.
        if (folderId == null) {
            folders.value = db.get().listOfObjects(Folder::class.java).withQuery(FolderTable.projectQuery(projectId, type))
                .prepare().executeAsBlocking().map { FolderNameId(it.id, it.name) }
        }
    }

    /**
     * Declared after init, so title is already set when this line reads it. For example, "Safety
     * Data Sheets" gives "Search safety data sheets".
     */
    override val searchPlaceholder = "Search ${title.lowercase()}"

    override val listData: Observable<List<ProjectFile>> = Observable.combineLatest(
        db.getListAsObservable(ProjectFile::class.java, ProjectFileTable.projectQuery(projectId, type)),
        selectedFolder.asObservable(), search.asObservable()
    ) { files, folder, text -> files.filter { (folder == null || it.folder == folder) && it.title.contains(text, ignoreCase = true) } }

    override val hasCashedFile: Boolean
        get() = selectedFile()?.let { RxDownloader.instance(context).hasCashedFile(localName(it)) } == true

    override fun download(): Observable<Uri> {
        val file = selectedFile()
        // With no selected file, or a file without a url, emits Uri.EMPTY instead of downloading.
        val url = file?.url ?: return Observable.just(Uri.EMPTY)
        // A missing updatedAt is passed as 0.
        return RxDownloader.instance(context).downloadIfNeed(url, localName(file), updatedAt = file.updatedAt?.time ?: 0)
    }

    private fun selectedFile(): ProjectFile? = selectedFileId?.let { db.getBlocking(ProjectFile::class.java, ProjectFileTable.idQuery(it)) }

    /** Files of different projects may have the same name. */
    private fun localName(file: ProjectFile) = "${file.id}-${file.filename}"

    override fun titleForModel(model: ProjectFile) = model.title

    override fun descForModel(model: ProjectFile) = model.description.orEmpty()

    companion object {
        private const val PROJECT_ID = "projectId"
        private const val TYPE = "type"
        private const val FOLDER_ID = "folderId"
        private const val FOLDER_NAME = "folderName"

        // Used by the subclasses' create methods, and by create below, which adds the folder keys.
        fun bundle(projectId: Long, type: FileType): JvmBundle = JvmBundle().put(PROJECT_ID, projectId).put(TYPE, type.name)

        /** The files of one folder. */
        fun create(projectId: Long, type: FileType, folder: Folder): ProjectFileListViewModel =
            ProjectFileListViewModel(bundle(projectId, type).put(FOLDER_ID, folder.id).put(FOLDER_NAME, folder.name))
    }
}

/**
 * Its create fixes the type to PROCEDURE, and the class adds nothing else.
 */
class ProcedureListViewModel(bundle: JvmBundle) : ProjectFileListViewModel(bundle) {
    companion object {
        fun create(projectId: Long) = ProcedureListViewModel(bundle(projectId, FileType.PROCEDURE))
    }
}

class ProcessFlowListViewModel(bundle: JvmBundle) : ProjectFileListViewModel(bundle) {
    companion object {
        fun create(projectId: Long) = ProcessFlowListViewModel(bundle(projectId, FileType.PROCESS_FLOW))
    }
}

/** Its rows show each sheet's description under the title. */
class SafetyDataSheetListViewModel(bundle: JvmBundle) : ProjectFileListViewModel(bundle) {
    companion object {
        fun create(projectId: Long) = SafetyDataSheetListViewModel(bundle(projectId, FileType.SAFETY_DATA_SHEET))
    }
}
