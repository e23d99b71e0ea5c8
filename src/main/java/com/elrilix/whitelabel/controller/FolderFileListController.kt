/*
 * Shows a searchable list of the files in a selected folder and opens a tapped file as a PDF.
 * onBindView links the search field to viewModel.search, toggles the clear button, and subscribes
 * to the executing, elements and errors streams of downloadCommand. bindViewHolder highlights
 * search matches and sets each row's tap handler. A tap stores the file id, then shows an offline
 * dialog or calls downloadWithPermission. That method may ask for storage permission, and
 * onRequestPermissionsResult calls it again once the user answers. The binding field is filled
 * only by inflateBindingView, so it must run before any view access.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.app.ProgressDialog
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
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.databinding.ControllerSearchableListWithHeaderBinding
import com.elrilix.whitelabel.databinding.RowSearchableListBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.hideKeyboard
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FileListViewModel
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding.internal.VoidToUnit
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import rx.android.schedulers.AndroidSchedulers

class FolderFileListController<DataType : DbModel> : FilterableListController<DataType, FileListViewModel<DataType>, FileListController.ViewHolder> {

    private var _searchableListBinding: ControllerSearchableListWithHeaderBinding? = null
    /**
     * Throws if read before inflateBindingView sets the backing field or after it is cleared.
     */
    private val searchableListBinding get() = _searchableListBinding!!

    override val layoutResId: Int = 0

    override val menuResId: Int = R.menu.support_home

    constructor(bundle: Bundle):super(bundle)
    constructor(viewModel: FileListViewModel<DataType>):super(viewModel)

    override fun highlightSearch() = true

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _searchableListBinding = ControllerSearchableListWithHeaderBinding
            .inflate(inflater, container, false)
        return searchableListBinding.root
    }

    override val recyclerView: RecyclerView get() = searchableListBinding.recyclerView

    override fun onBindView(view: View) {
        super.onBindView(view)
        searchableListBinding.tvHeader.text = viewModel.selectedFolderName
            // Each edit of the search field is pushed into viewModel.search as a String until the
            // lifecycle ends.
            RxTextView.textChanges(searchableListBinding.etSearch)
                .map { it.toString() }
                .bindToLifecycle(this)
                .bindTo(viewModel.search)
            // A second subscription on the same field hides the clear button only when both the
            // new text and the current search value are empty.
            RxTextView.textChanges(searchableListBinding.etSearch)
                .bindToLifecycle(this)
                .map { it.toString() }
                .subscribe {
                    searchableListBinding.btnClear.visibility =
                        if (it.isNullOrEmpty() && viewModel.search.value.isEmpty()) View.GONE else View.VISIBLE
                }
            RxView.clicks(searchableListBinding.btnClear)
                .map(VoidToUnit)
                .bindToLifecycle(this)
                .subscribe {
                    // Resetting the search here and then calling setText("") also sends an empty
                    // change through both subscriptions above, so the clear button ends up hidden.
                    viewModel.search.value = ""
                    searchableListBinding.etSearch.setText("")
                    searchableListBinding.etSearch.hideKeyboard()
                    searchableListBinding.etSearch.clearFocus()
                    // All rows are rebound because bindViewHolder reads the search value at bind
                    // time, so old highlight spans would otherwise remain.
                    recyclerView.adapter!!.notifyDataSetChanged()
                    recyclerView.smoothScrollToPosition(0)
                }
        searchableListBinding.etSearch.hint = viewModel.searchPlaceholder

        // Shows a progress indicator while the download is running
        var progressDialog: ProgressDialog? = null
        viewModel.downloadCommand.executing
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe { executing ->
                if (executing) {
                    // Any earlier dialog is dismissed first so two true values in a row do not
                    // leave a dialog that can no longer be closed.
                    progressDialog?.dismiss()
                    // Indeterminate spinner with no title or message.
                    progressDialog = ProgressDialog.show(activity, null, null, true)
                } else {
                    progressDialog?.dismiss()
                    progressDialog = null
                }
            }

        // Each Uri from a finished download is handed to an outside app as a PDF.
        viewModel.downloadCommand.elements.bindToLifecycle(this).subscribe { uri: Uri ->
            try {
                val viewIntent = Intent(Intent.ACTION_VIEW)
                viewIntent.setDataAndType(uri, "application/pdf")
                // Lets the receiving app read the Uri.
                viewIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                startActivity(viewIntent)
            } catch (e: Exception) {
                // Any exception from startActivity ends here, such as when no installed app
                // handles the intent.
                showErrorDialog("There are no PDF viewers installed on this device.")
            }
        }

        viewModel.downloadCommand.errors.bindToLifecycle(this).subscribe {
            showErrorDialog("A problem occurred while downloading your file. Please try again.")
        }
    }

    override fun viewHolder(parent: ViewGroup) =
        FileListController.ViewHolder(RowSearchableListBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun bindViewHolder(viewHolder: FileListController.ViewHolder, data: DataType) {
        val text = viewModel.titleForModel(data)
        val search = viewModel.search.value

        // With an empty search the plain title is shown, with no spans.
        if (highlightSearch() && (search.isNotEmpty())) {
            val color = highlightColor()
            viewHolder.rowSearchableListBinding.textView.text = buildSpannableWithSearch(text, search, color)
        } else {
            viewHolder.rowSearchableListBinding.textView.text = text
        }
        viewHolder.itemView.setOnClickListener {
            viewModel.analytics.eventTapFileCabinetFileSelected()
            // The id is stored on the view model before any check, because downloadCommand is
            // later executed with a null argument.
            viewModel.selectedFileId = data._id
            // The offline dialog shows only when there is no connection and no cached file. If
            // either one is present, the download goes ahead.
            if (!viewModel.hasInternetConnection() && !viewModel.hasCashedFile) {
                showDialog("Failure Downloading PDF", "The Internet connection appears to be offline")
            } else {
                downloadWithPermission()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only this controller's request code is handled here. Other codes go to the superclass.
        if (requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                downloadWithPermission()
            } else {
                showErrorDialog("Could not download data")
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Asks for permission only when it is missing and the SDK is below TIRAMISU. For example, on
     * API 33 an ungranted permission still leads straight to downloadCommand.execute.
     */
    private fun downloadWithPermission() {
        // Here, activity is the current activity
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // When a rationale is due, an indefinite Snackbar waits and the permission is
                // requested only after the user taps OK.
                Snackbar.make(view!!, "Could not download data", Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok) { view ->
                    // Request the permission
                    requestPermissions(permissions, REQUEST_PERMISSION_WRITE_EXTERNAL)
                }.show()
            } else {
                requestPermissions(permissions, REQUEST_PERMISSION_WRITE_EXTERNAL)
            }
        } else {
            viewModel.downloadCommand.execute(null)
        }
    }

    companion object {
        /**
         * Must match the code checked in onRequestPermissionsResult.
         */
        const val REQUEST_PERMISSION_WRITE_EXTERNAL = 13
    }
}
