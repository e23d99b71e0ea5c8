/*
 * A searchable, folder-filtered list of downloadable files that opens a tapped file as a PDF. The
 * search box and folder spinner write into the view model's search and selectedFolder values. The
 * folder list it observes fills the spinner. A row tap records selectedFileId and checks
 * connectivity and storage permission before running downloadCommand. That command's executing,
 * elements and errors streams drive a progress dialog, the PDF viewer launch and error dialogs.
 * The fileListBinding views are usable only after inflateBindingView has run.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.databinding.ControllerFileListBinding
import com.elrilix.whitelabel.databinding.RowSearchableListBinding
import com.elrilix.whitelabel.databinding.RowSearchableListExtendedBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.hideKeyboard
import com.elrilix.whitelabel.extensions.visible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FileListViewModel
import com.elrilix.whitelabel.viewmodel.FolderNameId
import com.elrilix.whitelabel.viewmodel.SafetyDataSheetListViewModel
import com.elrilix.whitelabel.widget.HintArrayAdapter
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.itemSelections
import com.jakewharton.rxbinding.widget.textChanges
import rx.android.schedulers.AndroidSchedulers

/**
 * The row layout depends on the view model: a SafetyDataSheetListViewModel gets two-line extended
 * rows, and every other view model gets single-line rows with search highlighting.
 */
class FileListController<DataType : DbModel> :
    FilterableListController<DataType, FileListViewModel<DataType>, RxViewHolder> {
    override val menuResId: Int = R.menu.support_home

    constructor(viewModel: FileListViewModel<DataType>) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    /**
     * Set in inflateBindingView; reading fileListBinding before that throws because of the
     * non-null assertion.
     */
    private var _fileListBinding: ControllerFileListBinding? = null
    private val fileListBinding get() = _fileListBinding!!

    override val layoutResId: Int = 0

    override val recyclerView: RecyclerView
        get() = fileListBinding.recyclerView

    override fun inflateBindingView(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View {
        _fileListBinding = ControllerFileListBinding.inflate(inflater, container, false)
        return fileListBinding.root
    }

    /**
     * Folders in case-insensitive name order. The spinner adapter and the selection index lookups
     * both use this list, so positions line up; it stays empty until folders first emits.
     */
    private var sortedFolders = emptyList<FolderNameId>()

    override fun onBindView(view: View) {
        super.onBindView(view)
        fileListBinding.spnFolder.visible = viewModel.hasFolders

        // Each emission re-sorts and rebuilds the adapter. For example, "beta", "Alpha" becomes
        // "Alpha", "beta" because the comparison ignores case.
        viewModel.folders.asObservable()
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { folders ->
                sortedFolders = folders.sortedWith { s1, s2 ->
                    s1.name.compareTo(s2.name, ignoreCase = true)
                }
                // The adapter gets the folders plus a choose_folder hint; per the comment below,
                // the hint sits at index sortedFolders.size.
                fileListBinding.spnFolder.adapter =
                    HintArrayAdapter(
                        activity!!,
                        R.layout.support_simple_spinner_dropdown_item,
                        android.R.id.text1,
                        sortedFolders,
                        R.string.choose_folder
                    )

                // Restores the previously chosen folder in the new adapter; indexOfFirst yields -1
                // when no folder carries that id.
                if (viewModel.selectedFolder.value != null) {
                    val selection =
                        sortedFolders.indexOfFirst { it.id == viewModel.selectedFolder.value }
                    fileListBinding.spnFolder.setViewModelSelection(selection)
                } else {
                    // The index equals the folder count, one past the last folder: the hint entry.
                    fileListBinding.spnFolder.setViewModelSelection(sortedFolders.size)
                }
            }

        // Every edit of the search field is pushed as a plain string into viewModel.search.
        fileListBinding.etSearch.textChanges()
            .map { it.toString() }
            .bindToLifecycle(this)
            .bindTo(viewModel.search)

        // The clear button hides only when both the field text and viewModel.search are empty, and
        // shows otherwise.
        fileListBinding.etSearch.textChanges()
            .bindToLifecycle(this)
            .map { it.toString() }
            .subscribe { text ->
                fileListBinding.btnClear.visibility =
                    if (text.isNullOrEmpty() && viewModel.search.value.isEmpty()) View.GONE else View.VISIBLE
            }

        // viewModel.search is emptied before setText, so the text change that setText fires sees
        // an empty search and hides the clear button. The adapter is then refreshed and the list
        // scrolled to the top.
        fileListBinding.btnClear.clicks()
            .bindToLifecycle(this)
            .subscribe {
                viewModel.search.value = ""
                fileListBinding.etSearch.setText("")
                fileListBinding.etSearch.hideKeyboard()
                fileListBinding.etSearch.clearFocus()
                recyclerView.adapter!!.notifyDataSetChanged()
                recyclerView.smoothScrollToPosition(0)
            }

        fileListBinding.etSearch.hint = viewModel.searchPlaceholder

        // The first emission is skipped. A selected item that is not a FolderNameId, such as the
        // hint, maps to a null id, which clears selectedFolder.
        fileListBinding.spnFolder.itemSelections()
            .skip(1) // skip the selection emitted on subscribe
            .map { fileListBinding.spnFolder.selectedItem as? FolderNameId }
            .map { it?.id }
            .bindToLifecycle(this)
            .bindTo(viewModel.selectedFolder)

        // Applies the current selection at bind time with whatever sortedFolders holds at that
        // moment, which may still be empty.
        if (viewModel.selectedFolder.value != null) {
            val selection = sortedFolders.indexOfFirst { it.id == viewModel.selectedFolder.value }
            fileListBinding.spnFolder.setViewModelSelection(selection)
        } else {
            // no folder selected: show the hint entry
            fileListBinding.spnFolder.setViewModelSelection(sortedFolders.size)
        }

        // Kept outside the subscriber so the dialog shown when executing turns true can be
        // dismissed when it turns false.
        var downloadDialog: MaterialDialog? = null
        viewModel.downloadCommand.executing
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe { isExecuting ->
                if (isExecuting) {
                    // The dialog is indeterminate and not cancelable, so the user waits until the
                    // command stops executing.
                    downloadDialog = MaterialDialog.Builder(activity!!)
                        .title(R.string.please_wait)
                        .content("Downloading data...")
                        .progress(true, 0)
                        .cancelable(false)
                        .show()
                } else {
                    downloadDialog?.dismiss()
                }
            }

        // A Uri.EMPTY result means the file does not exist; any other Uri is handed to an external
        // PDF viewer.
        viewModel.downloadCommand.elements
            .bindToLifecycle(this)
            .subscribe { uri ->
                if (uri == Uri.EMPTY)
                    showErrorDialog("File does not exist.")
                else {
                    try {
                        val nextIntent = Intent(Intent.ACTION_VIEW)
                        nextIntent.setDataAndType(uri, "application/pdf")
                        // Lets the receiving viewer read the Uri; the catch turns a failed launch,
                        // such as no matching activity, into an error dialog.
                        nextIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        startActivity(nextIntent)
                    } catch (e: Exception) {
                        showErrorDialog("There are no PDF viewers installed on this device.")
                    }
                }
            }

        // Any download failure gets the same generic retry message.
        viewModel.downloadCommand.errors
            .bindToLifecycle(this)
            .subscribe {
                showErrorDialog("A problem occurred while downloading your file. Please try again.")
            }
    }

    /**
     * Uses the same view model check as bindViewHolder, so each holder can be cast safely to the
     * type that method expects.
     */
    override fun viewHolder(parent: ViewGroup): RxViewHolder {
        return if (viewModel is SafetyDataSheetListViewModel) {
            ExtendedViewHolder(
                RowSearchableListExtendedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            ViewHolder(
                RowSearchableListBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Extended rows show title and description without highlighting. Plain rows highlight the
     * search text in the title when highlightSearch() is true and the search is not empty.
     */
    override fun bindViewHolder(viewHolder: RxViewHolder, data: DataType) {
        if (viewModel is SafetyDataSheetListViewModel) {
            (viewHolder as ExtendedViewHolder).rowSearchableListExtendedBinding.textView.text =
                viewModel.titleForModel(data)
            viewHolder.rowSearchableListExtendedBinding.descTextView.text =
                viewModel.descForModel(data)
        } else {
            val modelTitle = viewModel.titleForModel(data)
            val searchValue = viewModel.search.value

            if (highlightSearch() && searchValue.isNotEmpty()) {
                (viewHolder as ViewHolder).rowSearchableListBinding.textView.text =
                    buildSpannableWithSearch(modelTitle, searchValue, highlightColor())
            } else {
                (viewHolder as ViewHolder).rowSearchableListBinding.textView.text = modelTitle
            }
        }

        // selectedFileId is set before the download starts, so downloadCommand works on the file
        // of the row that was tapped.
        viewHolder.itemView.setOnClickListener {
            viewModel.trackItemClick()
            viewModel.selectedFileId = data._id

            // The download is blocked only when there is no connection and no cached file; either
            // one alone lets it proceed.
            if (!viewModel.hasInternetConnection()
                && !viewModel.hasCashedFile
            ) {
                showDialog(
                    "Failure Downloading PDF",
                    "The Internet connection appears to be offline."
                )
            } else {
                downloadWithPermission()
            }
        }
    }

    /**
     * The storage permission is checked only below API 33 (TIRAMISU); from 33 on, the download
     * runs without it. If no rationale is needed, permission is requested directly. Otherwise an
     * indefinite Snackbar asks first, and its OK action requests permission.
     */
    fun downloadWithPermission() {
        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
        ) {
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                requestPermissions(permissions, REQUEST_PERMISSION_WRITE_EXTERNAL)
            } else {
                Snackbar.make(
                    view!!,
                    "Could not download data",
                    Snackbar.LENGTH_INDEFINITE
                )
                    .setAction(android.R.string.ok) {
                        requestPermissions(
                            permissions,
                            REQUEST_PERMISSION_WRITE_EXTERNAL
                        )
                    }.show()
            }
        } else {
            viewModel.downloadCommand.execute(null)
        }
    }

    /**
     * A grant reruns downloadWithPermission, which now passes its check and executes the command.
     * An empty or denied result shows an error, and other request codes go to the superclass.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadWithPermission()
            } else {
                showErrorDialog("Could not download data")
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {
        /**
         * Request code used to match this controller's permission result in
         * onRequestPermissionsResult.
         */
        val REQUEST_PERMISSION_WRITE_EXTERNAL = 13
    }

    /**
     * Turns on title highlighting of the search text in the plain rows built by bindViewHolder.
     */
    override fun highlightSearch(): Boolean = true

    /**
     * Holder for single-line rows that exposes the row binding to bindViewHolder.
     */
    open class ViewHolder(val rowSearchableListBinding: RowSearchableListBinding) :
        RxViewHolder(rowSearchableListBinding.root)

    /**
     * Holder for two-line rows with title and description, used for safety data sheet lists.
     */
    class ExtendedViewHolder(val rowSearchableListExtendedBinding: RowSearchableListExtendedBinding) :
        RxViewHolder(rowSearchableListExtendedBinding.root)
}
