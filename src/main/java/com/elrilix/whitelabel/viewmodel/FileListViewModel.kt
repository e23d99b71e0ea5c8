package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxCommand
import com.elrilix.whitelabel.util.Variable
import rx.Observable
import javax.inject.Inject

/**
 * A list of files, narrowed by folder and search. A tapped file ([selectedFileId]) is downloaded by
 * [downloadCommand], which gives its address for a viewer, or Uri.EMPTY when the file has none.
 */
abstract class FileListViewModel<T : DbModel>(bundle: JvmBundle) : FilterableListViewModel<T>(bundle) {
    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var context: Context

    val search = Variable("")

    abstract val searchPlaceholder: String

    /** The folders to choose from; the folder spinner shows only when there are some. */
    val folders = Variable<List<FolderNameId>>(emptyList())

    val hasFolders: Boolean get() = folders.value.isNotEmpty()

    /** The chosen folder's id, or null for the files of all folders. */
    val selectedFolder = Variable<Long?>(null)

    open val selectedFolderName: String = ""

    var selectedFileId: Long? = null

    /** Whether the selected file was downloaded before, so it opens offline. */
    abstract val hasCashedFile: Boolean

    val downloadCommand = RxCommand<Unit, Uri> { download() }

    protected abstract fun download(): Observable<Uri>

    @Suppress("DEPRECATION")
    fun hasInternetConnection(): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    abstract fun titleForModel(model: T): String

    open fun descForModel(model: T): String = ""

    /** Counts a tap on a file; these lists have no event of their own for it. */
    open fun trackItemClick() {}
}
