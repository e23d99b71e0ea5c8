/*
 * Shows a form as a RecyclerView with one row per shown field view model, and turns picker
 * results, permission answers and back navigation into calls on FormViewModel. A picker is started
 * from a row whose adapter position is kept in rowListener. The matching callback here hands the
 * result to the view model with that position and then clears it; batch callbacks copy it into
 * imagesRowListener or filesRowListener until the batch ends. Leaving the form always goes through
 * closeControllerWithFieldsChecking, which closes, shows a required-fields dialog, or expands a
 * collapsed header and checks once more. formBinding is only valid from inflateBindingView to
 * onDestroyView, and onBindView must build recyclerAdapter before its subscriptions use it.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.controller.form.AddressViewHolder
import com.elrilix.whitelabel.controller.form.BottomButtonsViewHolder
import com.elrilix.whitelabel.controller.form.CurrencyViewHolder
import com.elrilix.whitelabel.controller.form.DimensionViewHolder
import com.elrilix.whitelabel.controller.form.DividerViewHolder
import com.elrilix.whitelabel.controller.form.ExternalPickerViewHolder
import com.elrilix.whitelabel.controller.form.FieldBackedOpenViewHolder
import com.elrilix.whitelabel.controller.form.FileAttachmentsViewHolder
import com.elrilix.whitelabel.controller.form.FormViewHolder
import com.elrilix.whitelabel.controller.form.HeaderViewHolder
import com.elrilix.whitelabel.controller.form.ImageReferenceViewHolder
import com.elrilix.whitelabel.controller.form.MassViewHolder
import com.elrilix.whitelabel.controller.form.MultipleOptionsViewHolder
import com.elrilix.whitelabel.controller.form.NestedOptionsViewHolder
import com.elrilix.whitelabel.controller.form.NumberViewHolder
import com.elrilix.whitelabel.controller.form.OptionsViewHolder
import com.elrilix.whitelabel.controller.form.PhotosViewHolder
import com.elrilix.whitelabel.controller.form.QuestionGroupViewHolder
import com.elrilix.whitelabel.controller.form.RadioButtonViewHolder
import com.elrilix.whitelabel.controller.form.ReportTitleViewHolder
import com.elrilix.whitelabel.controller.form.SignatureViewHolder
import com.elrilix.whitelabel.controller.form.SketchViewHolder
import com.elrilix.whitelabel.controller.form.TemperatureViewHolder
import com.elrilix.whitelabel.controller.form.TextViewHolder
import com.elrilix.whitelabel.databinding.ControllerFormBinding
import com.elrilix.whitelabel.databinding.RowFormButtonsBinding
import com.elrilix.whitelabel.databinding.RowFormDividerBinding
import com.elrilix.whitelabel.databinding.RowFormExternalPickerBinding
import com.elrilix.whitelabel.databinding.RowFormFileAttachmentBinding
import com.elrilix.whitelabel.databinding.RowFormHeaderBinding
import com.elrilix.whitelabel.databinding.RowFormImageReferenceBinding
import com.elrilix.whitelabel.databinding.RowFormMultipleOptionsBinding
import com.elrilix.whitelabel.databinding.RowFormNumberBinding
import com.elrilix.whitelabel.databinding.RowFormOptionsBinding
import com.elrilix.whitelabel.databinding.RowFormParagraphBinding
import com.elrilix.whitelabel.databinding.RowFormQuestionGroupBinding
import com.elrilix.whitelabel.databinding.RowFormRadioButtonsBinding
import com.elrilix.whitelabel.databinding.RowFormSyncExternalPickerBinding
import com.elrilix.whitelabel.databinding.RowFormSyncMediaBinding
import com.elrilix.whitelabel.databinding.RowFormTextBinding
import com.elrilix.whitelabel.databinding.RowFormUnitsBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.hideKeyboard
import com.elrilix.whitelabel.extensions.showBrandedCustomDialogTwoButtons
import com.elrilix.whitelabel.extensions.showCustomDialogWithIcon
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.ReportListViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel.ViewType
import com.elrilix.whitelabel.viewmodel.form.HeaderFormFieldViewModel
import com.elrilix.whitelabel.widget.FileAttachmentRecyclerView
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled
import com.github.pwittchen.reactivenetwork.library.Connectivity
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.properties.Delegates
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

/**
 * The overridden picker callbacks below come from these supertypes, and each routes its result to
 * the view model with the row saved in rowListener or in one of the batch row fields.
 */
class FormController :
    MediaPickingController<FormViewModel>,
    DrawController.DrawCompleteListener,
    LocationPickerController.LocationPickerListener {

    /**
     * Conductor uses this Bundle constructor when it recreates the controller from saved state.
     */
    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: FormViewModel) : super(viewModel)

    /**
     * Zero, because the view is built by inflateBindingView from ControllerFormBinding rather than
     * from a layout id.
     */
    override val layoutResId: Int = 0
    override val menuResId: Int = R.menu.support_home

    /**
     * Set in inflateBindingView and cleared in onDestroyView; reading formBinding outside that
     * span hits the !! and throws.
     */
    private var _formBinding: ControllerFormBinding? = null

    private val formBinding: ControllerFormBinding
        get() = _formBinding!!

    /**
     * Layout manager state captured on the first onSaveViewState after a restore and reused by
     * later saves until viewSaveNeeded is set again.
     */
    var savedLayoutManagerState: Parcelable? = null
    /**
     * Adapter position of the row that started a picker, or null when no pick is pending. It is
     * saved in the instance state so that a result arriving after recreation still reaches the
     * right row, and onSaveViewState also uses it as the row to scroll back to.
     */
    var rowListener: Int? = null
    /**
     * Row for a multi-image batch; it is copied from rowListener on the first image and cleared
     * when the image marked isEnd arrives.
     */
    var imagesRowListener: Int? = null
    /**
     * Row for a multi-file batch, handled the same way as imagesRowListener.
     */
    var filesRowListener: Int? = null

    // keep track of the current visible row
    var savedVisibleRow = 0

    /**
     * Makes sure onSaveViewState captures the scroll state only once per view restore: it is set
     * false on save and true again in onRestoreViewState.
     */
    var viewSaveNeeded = true

    // the focused row, assumed to be the one being interacted with
    var focusedRow: Int by Delegates.observable(-1) { _, oldValue, newValue ->
        // persist the value of the row that lost focus
        if (oldValue >= 0 && oldValue != newValue) {
            viewModel.persistValue(oldValue)
        }
    }

    /**
     * Assigned in onBindView; allowClicks or any notify call made before that throws.
     */
    private lateinit var recyclerAdapter: FormAdapter
    /**
     * onBindView caps the images pool at 2 views for type -1 and 10 for type 0.
     */
    val imagesRecycledViewPool = RecyclerView.RecycledViewPool()
    val fileAttachmentsRecycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Starts as true and is then fed by the ReactiveNetwork stream in onBindView; the imagesReady
     * subscriber reads it to decide whether to show the progress bar.
     */
    val connected = Variable(true)

    /**
     * attachToRoot is false because the container attaches the returned root view itself.
     */
    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _formBinding = ControllerFormBinding.inflate(inflater, container, false)
        return formBinding.root
    }

    /**
     * Only REQUEST_PERMISSION_WRITE_EXTERNAL is handled here. Every other code, including the
     * location request sent with code 1 from onAttach, goes to super and then restarts the
     * location service, whether the permission was granted or denied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL) {
            // grantResults can be empty when the request was interrupted, so that counts as a
            // denial and shows the error dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadWithPermission()
            } else {
                showErrorDialog("Could not download data")
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            viewModel.restartLocationService()
        }
    }

    /**
     * The key is only written while a pick is pending. Checking for it keeps getInt from returning
     * its default 0, which would send the next picker result to row 0.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey(KEY_ROW_LISTENER)) {
            rowListener = savedInstanceState.getInt(KEY_ROW_LISTENER)
        }
    }

    /**
     * The focused row is persisted while its view model can still read the row, before the binding
     * is dropped. Clearing the adapter makes the RecyclerView release the inner adapter, which
     * holds this controller.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        if (focusedRow >= 0) {
            Log.d("FormViewModel", "onDestroyView dataCallback.persistValue 2")
            viewModel.persistValue(focusedRow)
        }
        formBinding.recyclerView.adapter = null
        _formBinding = null
    }

    /**
     * While a pick is pending, KEY_VISIBLE_ROW stores rowListener instead of the first visible
     * row. For example, with rowListener 12 and first visible row 4, the value 12 is saved, so
     * returning from the picker scrolls to the row that started it.
     */
    override fun onSaveViewState(view: View, outState: Bundle) {
        val layoutManager = formBinding.recyclerView.layoutManager as LinearLayoutManager
        if (viewSaveNeeded) {
            viewSaveNeeded = false
            savedLayoutManagerState = layoutManager.onSaveInstanceState()
            savedVisibleRow = layoutManager.findFirstVisibleItemPosition()
        }
        outState.putInt(KEY_VISIBLE_ROW, rowListener ?: savedVisibleRow)
        outState.putParcelable(KEY_LAYOUT_MANAGER_STATE, savedLayoutManagerState)
        super.onSaveViewState(view, outState)
    }

    /**
     * The restore is posted so that it runs after the RecyclerView has been laid out; the explicit
     * scroll comes after the layout-manager restore so that the saved row wins. A missing
     * KEY_VISIBLE_ROW reads as 0.
     */
    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        formBinding.recyclerView.post {
            val layoutManager = formBinding.recyclerView.layoutManager as LinearLayoutManager
            layoutManager.onRestoreInstanceState(savedViewState.getParcelable(KEY_LAYOUT_MANAGER_STATE))
            formBinding.recyclerView.scrollToPosition(savedViewState.getInt(KEY_VISIBLE_ROW))
        }
        // Lets the next onSaveViewState capture fresh state for this new view.
        viewSaveNeeded = true
    }

    /**
     * Writes the pending picker row only when there is one, which is what the containsKey check in
     * onRestoreInstanceState relies on.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        rowListener?.let {
            outState.putInt(KEY_ROW_LISTENER, it)
        }
    }

    /**
     * One-shot: the row is cleared after use so that a later, unrelated result cannot be routed to
     * it.
     */
    override fun onSignatureComplete(filename: String, name: String) {
        rowListener?.let { viewModel.onSignatureAdded(filename, name, it) }
        rowListener = null
    }

    override fun onSketchComplete(filename: String, name: String) {
        rowListener?.let { viewModel.onSketchAdded(filename, name, it) }
        rowListener = null
    }

    override fun onImagePicked(filename: String) {
        Log.d("MediaPicking", "onImagePicked with filename: $filename")
        // object is passed back out to the view model
        rowListener?.let { viewModel.onImageAdded(filename, it) }
        rowListener = null
    }

    override fun onCameraImagePicked(filename: String) {
        Log.d("MediaPicking", "onCameraImagePicked with filename: $filename")
        // object is passed back out to the view model
        rowListener?.let { viewModel.onImageAdded(filename, it, true) }
        rowListener = null
    }

    /**
     * Batch variant. The first image copies rowListener, and every image in the batch goes to that
     * row even if rowListener changes in between. For three images with isEnd false, false, true,
     * onImageAdded runs three times for one row and the field is then reset. rowListener itself is
     * left set.
     */
    override fun onImagePicked(filename: String, isEnd: Boolean) {
        Log.d("FormController", "onImagePicked with filename: $filename isEnd: $isEnd")
        if (imagesRowListener == null) {
            imagesRowListener = rowListener
        }

        // object is passed back out to the view model
        imagesRowListener?.let { viewModel.onImageAdded(filename, it) }

        if (isEnd) {
            imagesRowListener = null
        }
    }

    /**
     * Single-file result, passed on with the pending row and then cleared, like the image
     * callbacks.
     */
    override fun onFilePicked(
        fileName: String,
        fileSize: Long,
        fileExtension: String,
        fileMimeType: String,
        filePath: String,
    ) {
        // object is passed back out to the view model
        rowListener?.let {
            viewModel.onFileAdded(fileName, fileSize, fileExtension, fileMimeType, filePath, it)
        }
        rowListener = null
    }

    /**
     * Batch variant of onFilePicked. It pins the row in filesRowListener from the first file until
     * the file marked isEnd arrives, and leaves rowListener as it is.
     */
    override fun onFilePicked(
        fileName: String,
        fileSize: Long,
        fileExtension: String,
        fileMimeType: String,
        filePath: String,
        isEnd: Boolean,
    ) {
        if (filesRowListener == null) {
            filesRowListener = rowListener
        }

        // object is passed back out to the view model
        filesRowListener?.let {
            viewModel.onFileAdded(fileName, fileSize, fileExtension, fileMimeType, filePath, it)
        }

        if (isEnd) {
            filesRowListener = null
        }
    }

    /**
     * The location, address and filepath are passed through unchanged even when they are null;
     * only a missing rowListener skips the call.
     */
    override fun onLocationPicked(location: LatLng?, address: String?, filepath: String?) {
        Log.d("LocationPicking", "onLocationPicked with filename: $filepath and address $address")
        // object is passed back out to the view model
        rowListener?.let { viewModel.currentLocationValueSet(location, address, filepath, it) }
        rowListener = null
    }

    /**
     * Not an override; other code calls it to clear the location of the pending row in the same
     * one-shot way.
     */
    fun onLocationRemoved() {
        Log.d("LocationRemoving", "onLocationRemoved")
        // object is passed back out to the view model
        rowListener?.let { viewModel.currentLocationRemoved(it) }
        rowListener = null
    }

    /**
     * On API 19 and later the answer is based on LOCATION_MODE. If that setting is missing, the
     * exception is logged and locationMode stays 0, which equals LOCATION_MODE_OFF, so the result
     * is false. On older APIs, any non-empty list of allowed providers counts as enabled.
     */
    fun isLocationEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is a new method provided in API 19
            var locationMode = 0
            try {
                locationMode =
                    applicationContext?.contentResolver?.let {
                        Settings.Secure.getInt(
                            it,
                            Settings.Secure.LOCATION_MODE
                        )
                    }!!
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }
            locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            // This is Deprecated in API 19
            val locationProviders: String = Settings.Secure.getString(
                applicationContext?.contentResolver,
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )
            !TextUtils.isEmpty(locationProviders)
        }
    }

    /**
     * position indexes allFieldViewModels, the full field list; fieldViewModels is the subset now
     * shown. A field missing from the shown list is handled as hidden under a collapsed header by
     * closeControllerWithFieldsChecking.
     */
    private fun isPresentOnVisibleFields(position: Int): Boolean {
        return viewModel.fieldViewModels.value.contains(viewModel.allFieldViewModels.value[position])
    }

    /**
     * Returns the position in the shown list of the header row with this headerId, or -1 if there
     * is none; it does not check whether that header is collapsed.
     */
    private fun findCollapsedHeaderPosition(headerId: Int): Int {
        viewModel.fieldViewModels.value.forEachIndexed { index, baseFormFieldViewModel ->
            if (baseFormFieldViewModel.isHeader
                && baseFormFieldViewModel.data.headerId == headerId
            ) {
                return index
            }
        }
        return -1
    }

    private fun scrollToPosition(position: Int) {
        // The task runs after 300 ms and hands on to the main thread; the RecyclerView is looked up
        // at that time, so a detached view yields null and nothing scrolls.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
                    recyclerView?.smoothScrollToPosition(position)
                }
            }
        }, 300)
    }

    /**
     * Always consumes back so that the router never pops on its own; when the form may leave,
     * closeController pops it after rewriting the backstack.
     */
    override fun handleBack(): Boolean {
        closeControllerWithFieldsChecking(false)
        return true
    }

    /**
     * The menu item only reaches super when the form actually closed; if a required-fields dialog
     * was shown, the selection is reported as unhandled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (closeControllerWithFieldsChecking(false)) {
            super.onOptionsItemSelected(item)
        } else {
            false
        }
    }

    /**
     * Returns true when the controller closed. The first condition groups as (count == 1 && title
     * is default) || count == 0, so a form whose only filled field is the default title counts as
     * empty and returns to the form list. onFinishedClicked picks which dialog appears;
     * cyclicPreventionNeeded limits header expansion to one retry.
     */
    fun closeControllerWithFieldsChecking(
        onFinishedClicked: Boolean,
        cyclicPreventionNeeded: Boolean = false
    ): Boolean {
        val invalidFieldIndex = viewModel.findFirstNotValidFieldIndex()
        val countOfFilledFields = viewModel.findCountOfFilledFields()
        val isReportTitleDefault = viewModel.isReportTitleDefault()
        Log.d(
            KEY_TAG,
            "closeControllerWithFieldsChecking invalidFieldIndex: $invalidFieldIndex countOfFilledFields: $countOfFilledFields isReportTitleDefault: $isReportTitleDefault"
        )
        // Runs on every path. The count and the default-title check were taken before this call,
        // so the branch below uses those earlier values.
        viewModel.finalEnsureReportTitle(invalidFieldIndex, countOfFilledFields)
        return if (countOfFilledFields == 1 && isReportTitleDefault || countOfFilledFields == 0) {
            closeController(true)
            true
        } else if (countOfFilledFields != 0 && invalidFieldIndex != -1) {
            if (isPresentOnVisibleFields(invalidFieldIndex)) {
                showRequiredFieldsDialog(onFinishedClicked)
                // Converts the index in the full list to the position in the shown list before
                // scrolling, since the adapter shows only fieldViewModels.
                scrollToPosition(viewModel.fieldViewModels.value.indexOf(viewModel.allFieldViewModels.value[invalidFieldIndex]))
            } else {
                // Hidden invalid field: expand its header and check again with
                // cyclicPreventionNeeded set, so the recursion happens at most once. For example,
                // an invalid field 7 under collapsed header 2 at shown position 1 is expanded,
                // becomes visible on the second pass, and gets the dialog plus a scroll. If it is
                // still hidden, the second pass only shows the dialog.
                if (!cyclicPreventionNeeded) {
                    val currentHeaderId = viewModel.allFieldViewModels.value[invalidFieldIndex].data.headerId
                    val headerPosition = findCollapsedHeaderPosition(currentHeaderId)
                    if (headerPosition != -1) {
                        val headerViewModel = viewModel.fieldViewModels.value[headerPosition]
                        if (headerViewModel is HeaderFormFieldViewModel) {
                            headerViewModel.onHeaderClick()
                            return closeControllerWithFieldsChecking(onFinishedClicked, true)
                        }
                    }
                }
                showRequiredFieldsDialog(onFinishedClicked)
            }
            false
        } else {
            // countOfFilledFields is at least 1 here because the first branch caught 0, so this
            // path always goes to the report list.
            viewModel.setRequireReportAlert(onFinishedClicked)
            closeController(countOfFilledFields == 0)
            true
        }
    }

    /**
     * Rewrites the backstack so that popping lands on a list screen. For [A, B, Form], B is
     * removed, the list controller is inserted below Form to give [A, List, Form], and the pop
     * leaves [A, List]. setBackstack gets no change handler, so the swap is not animated, and the
     * pop runs even when the rewrite threw and was logged.
     */
    private fun closeController(goToFormListScreen: Boolean) {
        view?.hideKeyboard()
        try {
            val backstack = router.backstack
            backstack.removeAt(backstack.size - 2)
            if (goToFormListScreen) {
                backstack.add(
                    backstack.size - 1,
                    RouterTransaction.with(
                        FormListController(
                            FormListViewModel.create(viewModel.report.externalProjectId)
                        )
                    )
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler())
                )
            } else {
                backstack.add(
                    backstack.size - 1,
                    RouterTransaction.with(
                        ReportListController(
                            ReportListViewModel.create(viewModel.report.externalProjectId)
                        )
                    )
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler())
                )
            }
            router.setBackstack(backstack, null)
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }
        router.popController(this)
    }

    /**
     * The finish button gets an information dialog; back or the menu gets the choice between
     * deleting and continuing.
     */
    private fun showRequiredFieldsDialog(onFinishedClicked: Boolean) {
        if (onFinishedClicked) {
            showCustomDialogWithIcon(
                this,
                "All required fields must be filled out before saving."
            )
        } else {
            showDeleteOrContinueDialog()
        }
    }

    /**
     * By argument order, the continue label is paired with null and the delete label with the
     * lambda. After a delete, only this controller is popped when markReportDeleted returns true;
     * otherwise the form navigates to the report list.
     */
    private fun showDeleteOrContinueDialog() {
        showBrandedCustomDialogTwoButtons(
            this,
            activity!!.getString(R.string.form_dialog_title),
            activity!!.getString(R.string.form_dialog_continue),
            null,
            activity!!.getString(R.string.form_dialog_delete),
            fun() {
                val isReportDeleted = viewModel.markReportDeleted()
                if (isReportDeleted) {
                    router.popController(this)
                } else {
                    tryToGoToReportsListScreen()
                }
            }
        )
    }

    /**
     * Same backstack rewrite as closeController(false), without hiding the keyboard first.
     */
    private fun tryToGoToReportsListScreen() {
        try {
            val backstack = router.backstack
            backstack.removeAt(backstack.size - 2)
            backstack.add(
                backstack.size - 1,
                RouterTransaction.with(
                    ReportListController(
                        ReportListViewModel.create(viewModel.report.externalProjectId)
                    )
                )
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
            )
            router.setBackstack(backstack, null)
        } catch (e: ArrayIndexOutOfBoundsException) {
            e.printStackTrace()
        }
        router.popController(this)
    }

    /**
     * The id is stored on the view model first because downloadCommand reads selectedFileId, not
     * an argument. The download goes ahead when the device is online or the file is already
     * cached.
     */
    fun initiateFileDownload(fileId: Long?) {
        viewModel.selectedFileId = fileId
        if (viewModel.hasInternetConnection() || viewModel.hasCashedFile) {
            downloadWithPermission()
        } else {
            showDialog("Download failed", "The Internet connection appears to be offline")
        }

    }

    /** Opens the attached file when it is on this device, else downloads it. */
    fun openFileAttachment(fileAttachment: FileAttachment, view: View, connected: Boolean) {
        // A file whose path is null or no longer exists on the device goes through the download
        // path, using its id, which may be null.
        val file = fileAttachment.path?.let { File(it) }?.takeIf { it.exists() }
        if (file == null) {
            if (connected) initiateFileDownload(fileAttachment.id) else showDialog("Download failed", "The Internet connection appears to be offline")
            return
        }
        // The content URI from FILE_PROVIDER, together with the read-grant flag, lets the app that
        // handles ACTION_VIEW read the file.
        val uri = FileProvider.getUriForFile(view.context, FILE_PROVIDER, file)
        startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, fileAttachment.mimeType).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    /**
     * The removal only reaches the view model after the user confirms with OK; files is passed
     * along with the file being removed.
     */
    fun removeFileAttachment(fileAttachment: FileAttachment, files: List<FileAttachment>) {
        showDialog("Remove File?", fileAttachment.name, "OK", { viewModel.onFileRemoved(fileAttachment, files) }, "Cancel")
    }

    /** Files go to the server with the next sync; a retry starts one. */
    fun retryFileAttachmentUpload(fileAttachment: FileAttachment, connected: Boolean) {
        // A file that already has an id is skipped, and so is any retry while offline.
        if (connected && fileAttachment.id == null) forceStart()
    }

    /** Sends what was changed here to the server now, without waiting for the next sync. */
    fun forceStart() {
        // Runs the sync on the io scheduler; success is ignored and failures are only logged.
        viewModel.syncManager.sync().subscribeOn(Schedulers.io()).subscribe({}, { Log.d(KEY_TAG, "sync failed: ${it.message}") })
    }

    /**
     * Storage permission is only checked below API 33; from TIRAMISU on the download starts at
     * once. After a grant, onRequestPermissionsResult calls this method again, which then finds
     * the permission granted and runs downloadCommand.
     */
    private fun downloadWithPermission() {
        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
        ) {
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // With no rationale needed, the permission is requested directly. Otherwise an
            // indefinite snackbar waits for OK before it asks again.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                requestPermissions(permissions, REQUEST_PERMISSION_WRITE_EXTERNAL)
            } else {
                Snackbar.make(view!!, "Unable to download file", Snackbar.LENGTH_INDEFINITE)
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

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Sets the header text from the form name; the adapter is built right after and must exist
        // before the subscriptions below, which call into it.
        formBinding.tvName.text = viewModel.form.name

        // The user may be null; it is passed on to the photo, signature, sketch and file
        // attachment rows.
        val user = viewModel.syncManager.accountManager.user
        recyclerAdapter = FormAdapter(viewModel, user)

        formBinding.recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            adapter = recyclerAdapter
        }

        imagesRecycledViewPool.setMaxRecycledViews(-1, 2)
        imagesRecycledViewPool.setMaxRecycledViews(0, 10)

        // The flag is reset to false right after the dialog appears, so each time it turns true
        // the dialog is shown once.
        hasPickedTooManyFiles.asObservable()
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe {
                if (it) {
                    showDialog(
                        "Max Files Attached",
                        "A maximum number of files has been attached",
                        "Ok"
                    )
                    hasPickedTooManyFiles.value = false
                }
            }
        // Any emission of the shown field list rebinds the whole list on the main thread.
        viewModel.fieldViewModels.asObservable().onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe { recyclerAdapter.notifyDataSetChanged() }

        // Each connectivity change is mapped to its available() flag and bound into connected.
        ReactiveNetwork.observeNetworkConnectivity(activity)
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .flatMap { connectivity: Connectivity ->
                Observable.just(connectivity.available())
            }
            .bindTo(connected)

        // Kept outside the lambda so that the snackbar shown when execution starts can be
        // dismissed when it ends.
        var downloadSnackbar: Snackbar? = null
        viewModel.downloadCommand.executing
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe({ executing ->
                if (executing) {
                    this@FormController.view?.let {
                        downloadSnackbar = Snackbar.make(it, "Downloading file...", Snackbar.LENGTH_INDEFINITE)
                        downloadSnackbar?.show()
                    }
                } else {
                    downloadSnackbar?.dismiss()
                    downloadSnackbar = null
                }
            })
        // Any download error shows a dialog asking the user to try again.
        viewModel.downloadCommand.errors
            .bindToLifecycle(this)
            .subscribe({
                showErrorDialog("A problem occurred while downloading your file. Please try again.")
            })

        // Ready, or an error on the stream, hides the spinner and unblocks the rows. Not ready
        // only shows the spinner and blocks clicks while connected is true; offline the rows are
        // left as they are.
        viewModel.imagesReady.asObservable()
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .onError {
                formBinding.progressBar.visibility = View.GONE
                recyclerAdapter.allowClicks(true)
            }
            .subscribe { ready ->
                if (ready) {
                    formBinding.progressBar.visibility = View.GONE
                    recyclerAdapter.allowClicks(true)
                } else {
                    if (connected.value) {
                        formBinding.progressBar.visibility = View.VISIBLE
                        recyclerAdapter.allowClicks(false)
                    }
                }
            }
        // Sets the starting state at bind time; unlike the subscriber, this check does not look at
        // connected.
        if (!viewModel.imagesReady.value) {
            formBinding.progressBar.visibility = View.VISIBLE
            recyclerAdapter.allowClicks(false)
        }

    }

    /**
     * Asks for location access on every attach on API 23 and later. The answer arrives with
     * request code 1, so onRequestPermissionsResult restarts the location service.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
                1
            )
        }
    }

    /**
     * Inner class, so each holder can be given this@FormController for picker and dialog
     * callbacks.
     */
    inner class FormAdapter(
        val viewModel: FormViewModel,
        var user: User?
    ) : RecyclerView.Adapter<FormViewHolder<*>>() {

        /**
         * Position of the multiple-options row most recently tapped, or -1 after a tap on any
         * other row.
         */
        private var currentClickedMultipleOptionsViewHolderPosition = -1
        /**
         * Maps each holder, keyed by fieldKey, to its last bound position. Entries are never
         * removed, so closeSpinner checks every stored position against the current item count and
         * view type.
         */
        private var multipleOptionsViewHolderPositions = mutableMapOf<String, Int>()

        /**
         * Applied to every row on bind; allowClicks changes it and rebinds all rows.
         */
        private var clicksAllowed = true

        /**
         * Turns the typeIndex from getItemViewType back into a ViewType. Several types share a
         * layout with different holders: DATE and TIME use the external picker, the four unit
         * types share the units layout, REPORT_TITLE reuses the text layout, and the photo,
         * signature and sketch rows use the sync media layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormViewHolder<*> {
            return when (ViewType.fromTypeIndex(viewType)) {
                ViewType.HEADER -> {
                    val binding = RowFormHeaderBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    HeaderViewHolder(binding, this@FormController)
                }
                ViewType.TEXT -> {
                    val binding = RowFormTextBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    TextViewHolder(binding, this@FormController)
                }
                ViewType.DATE -> {
                    val binding = RowFormExternalPickerBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    ExternalPickerViewHolder(binding, this@FormController)
                }
                ViewType.TIME -> {
                    val binding = RowFormExternalPickerBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    ExternalPickerViewHolder(binding, this@FormController)
                }
                ViewType.PHOTOS -> {
                    val binding = RowFormSyncMediaBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    PhotosViewHolder(binding, this@FormController, user)
                }
                ViewType.SIGNATURES -> {
                    val binding = RowFormSyncMediaBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    SignatureViewHolder(binding, this@FormController, user)
                }
                ViewType.ADDRESS -> {
                    val binding = RowFormSyncExternalPickerBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    AddressViewHolder(binding, this@FormController)
                }
                ViewType.OPTIONS -> {
                    val binding = RowFormOptionsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    OptionsViewHolder(binding, this@FormController)
                }
                ViewType.COMPLETE_BUTTONS -> {
                    val binding = RowFormButtonsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    BottomButtonsViewHolder(binding, this@FormController)
                }
                ViewType.PARAGRAPH -> {
                    val binding = RowFormParagraphBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    FieldBackedOpenViewHolder(binding, this@FormController)
                }
                ViewType.QUESTION_GROUP -> {
                    val binding = RowFormQuestionGroupBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    QuestionGroupViewHolder(binding)
                }
                ViewType.REPORT_TITLE -> {
                    val binding = RowFormTextBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    ReportTitleViewHolder(binding, this@FormController)
                }
                ViewType.NUMBER -> {
                    val binding = RowFormNumberBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    NumberViewHolder(binding, this@FormController)
                }
                ViewType.CURRENCY -> {
                    val binding = RowFormUnitsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    CurrencyViewHolder(binding, this@FormController)
                }
                ViewType.DIMENSION -> {
                    val binding = RowFormUnitsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    DimensionViewHolder(binding, this@FormController)
                }
                ViewType.MASS -> {
                    val binding = RowFormUnitsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    MassViewHolder(binding, this@FormController)
                }
                ViewType.TEMPERATURE -> {
                    val binding = RowFormUnitsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    TemperatureViewHolder(binding, this@FormController)
                }
                ViewType.MULTIPLE_OPTIONS -> {
                    val binding = RowFormMultipleOptionsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    MultipleOptionsViewHolder(binding, this@FormController)
                }
                ViewType.RADIO_BUTTON -> {
                    val binding = RowFormRadioButtonsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    RadioButtonViewHolder(binding, this@FormController)
                }
                ViewType.IMAGE_REFERENCE -> {
                    val binding = RowFormImageReferenceBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    ImageReferenceViewHolder(binding, this@FormController)
                }
                ViewType.SKETCHES -> {
                    val binding = RowFormSyncMediaBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    SketchViewHolder(binding, this@FormController, user)
                }
                ViewType.NESTED_OPTIONS -> {
                    val binding = RowFormOptionsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    NestedOptionsViewHolder(binding, this@FormController)
                }
                ViewType.DIVIDER -> {
                    val binding = RowFormDividerBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    DividerViewHolder(binding, this@FormController)
                }
                ViewType.FILE_ATTACHMENTS -> {
                    val binding = RowFormFileAttachmentBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                    FileAttachmentsViewHolder(binding, this@FormController, user)
                }
            }
        }

        /**
         * position indexes fieldViewModels, so rowCount must not exceed that list's size. Clicks
         * are enabled or disabled after binding so that the holder's bind cannot undo them.
         */
        override fun onBindViewHolder(holder: FormViewHolder<*>, position: Int) {
            holder.bindUnsafe(viewModel.fieldViewModels.value[position])
            val viewGroup = holder.itemView as ViewGroup
            disableEnableControls(clicksAllowed, viewGroup)

            when (holder) {
                is MultipleOptionsViewHolder -> {
                    // Records the row's position by field key so that closeSpinner can refresh it
                    // later.
                    multipleOptionsViewHolderPositions[holder.fieldKey()] =
                        holder.bindingAdapterPosition
                    // Consumes every touch. Only ACTION_UP toggles the chooser, marks this row as
                    // the current one and refreshes every other recorded multiple-options row.
                    holder.rowFormMultipleOptionsBinding.statusChooser.setOnTouchListener { view, event ->
                        if (event.action == MotionEvent.ACTION_UP) {
                            holder.rowFormMultipleOptionsBinding.statusChooser.callOnClick()
                            currentClickedMultipleOptionsViewHolderPosition =
                                holder.bindingAdapterPosition
                            closeSpinner(holder.bindingAdapterPosition)
                        }
                        true
                    }
                    // On a rebind of a row that is not the current one, an open options list is
                    // toggled shut; closeSpinner triggers this through notifyItemChanged.
                    if (holder.bindingAdapterPosition != currentClickedMultipleOptionsViewHolderPosition
                        && holder.rowFormMultipleOptionsBinding.optionsChooserRecycleView.visibility == View.VISIBLE
                    ) {
                        holder.rowFormMultipleOptionsBinding.statusChooser.callOnClick()
                    }
                }
                else -> {
                    // Replaces the touch listeners of every descendant so that any touch outside a
                    // multiple-options row closes all open option lists.
                    setOnTouchListenerForViewGroup(holder.itemView as ViewGroup)
                }
            }
        }

        /**
         * Must agree with the size of the shown field list, because onBindViewHolder and
         * getItemViewType index it by position.
         */
        override fun getItemCount() = viewModel.rowCount

        override fun getItemViewType(position: Int) =
            viewModel.fieldViewModels.value[position].viewType.typeIndex

        override fun onViewDetachedFromWindow(holder: FormViewHolder<*>) {
            holder.onDetach()
        }

        override fun onViewAttachedToWindow(holder: FormViewHolder<*>) {
            holder.onAttach()
        }

        /**
         * A full rebind is needed because the click state is only applied in onBindViewHolder.
         */
        fun allowClicks(allow: Boolean) {
            clicksAllowed = allow
            notifyDataSetChanged()
        }

        /**
         * Text and image views keep their state, so labels do not look disabled. Nested
         * RecyclerViews are not walked into; the two custom containers switch their own items
         * through allowClicks, and any other RecyclerView only gets isClickable and isEnabled set.
         */
        private fun disableEnableControls(enable: Boolean, vg: ViewGroup) {
            for (i in 0 until vg.childCount) {
                val child: View = vg.getChildAt(i) ?: continue
                if (child !is AppCompatTextView && child !is AppCompatImageView) {
                    child.isClickable = enable
                    child.isEnabled = enable
                }
                if (child is RecyclerView) {
                    if (child is SyncMultiImageContainerRecycled) {
                        child.allowClicks(enable)
                    } else if (child is FileAttachmentRecyclerView) {
                        child.allowClicks(enable)
                    }
                } else if (child is ViewGroup) {
                    disableEnableControls(enable, child)
                }
            }
        }

        private fun setOnTouchListenerForViewGroup(vg: ViewGroup) {
            for (i in 0 until vg.childCount) {
                val child: View = vg.getChildAt(i) ?: continue
                // Returns false so that the child still handles the touch normally. closeSpinner
                // is posted so that it runs after the current touch dispatch.
                child.setOnTouchListener { view, event ->
                    currentClickedMultipleOptionsViewHolderPosition = -1
                    child.post {
                        closeSpinner()
                    }
                    false
                }

                if (child is ViewGroup) {
                    setOnTouchListenerForViewGroup(child)
                }
            }
        }

        /**
         * Refreshes every recorded multiple-options row except positionToIgnore. For example, with
         * rows 4 and 9 recorded, a tap on 9 sets the current row to 9 and refreshes 4, and the
         * rebind closes row 4 if its list was open. Stored positions are never removed, so each
         * one is checked against itemCount and its view type first.
         */
        private fun closeSpinner(positionToIgnore: Int? = null) {
            multipleOptionsViewHolderPositions.values.forEach {
                if (positionToIgnore == null || it != positionToIgnore) {
                    if (it < itemCount
                        && getItemViewType(it) == ViewType.MULTIPLE_OPTIONS.typeIndex
                    ) {
                        recyclerAdapter.notifyItemChanged(it)
                    }
                }
            }
        }
    }

    companion object {
        val KEY_TAG = "FormController"
        val KEY_ROW_LISTENER = "FormController.rowListener"
        val KEY_LAYOUT_MANAGER_STATE = "FormController.layoutManagerState"
        val KEY_VISIBLE_ROW = "FormController.visibleRow"
        /**
         * Must differ from the code 1 that onAttach uses, so that onRequestPermissionsResult can
         * send this result to the download branch.
         */
        const val REQUEST_PERMISSION_WRITE_EXTERNAL = 72631
    }
}
