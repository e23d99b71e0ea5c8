/*
 * Edits one report of a form: each form field becomes a row holding the report's value, a header
 * row can fold the rows under it, and a question group can grow more copies of its fields. A
 * change in a value row calls save, which writes a copy of the report stamped dirty for the next
 * sync and sets reportSynchStatus to false. allFieldViewModels holds every row and fieldViewModels
 * only the visible ones; row numbers from the screen index the visible list.
 */
package com.elrilix.whitelabel.viewmodel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import androidx.core.content.ContextCompat
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.FormField
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.MapSnapshot
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchImage
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncErrorRecord
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.FirebaseLogger
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxCommand
import com.elrilix.whitelabel.util.RxDownloader
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.form.BottomButtonsFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel.ViewType
import com.elrilix.whitelabel.viewmodel.form.GroupFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.HeaderFormFieldViewModel
import com.google.android.gms.maps.model.LatLng
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

/**
 * A report of a form being filled: the form's rows with the report's values. A new report is stored
 * once it gets a value; it reaches the server with the next sync.
 */
class FormViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var networkService: NetworkService
    @Inject
    lateinit var context: Context

    /**
     * Looked up by the server form id in the bundle; the form must be stored or construction
     * throws.
     */
    val form: Form
    /**
     * Replaced by a new copy on each save, location update or server id merge.
     */
    var report: Report
        private set
    /**
     * The form name and today's date, fixed at construction; a new report starts with it and
     * isReportTitleDefault compares against it.
     */
    private val defaultTitle: String

    /** Every row; [fieldViewModels] leaves out the rows under folded headers. */
    val allFieldViewModels: Variable<List<FormFieldViewModel>>
    val fieldViewModels: Variable<List<FormFieldViewModel>>
    val rowCount: Int get() = fieldViewModels.value.size

    /** The report's pictures are read from this device, so they are ready at once. */
    val imagesReady = Variable(true)
    /** Whether the server has the report as it is here. */
    val reportSynchStatus = Variable<Boolean?>(null)
    /** The last row changed on this screen, or -1 while nothing was changed. */
    var currentReportStatusBeforeEmailing = -1

    /** The server id of the attachment to download. */
    var selectedFileId: Long? = null
    val hasCashedFile: Boolean get() = selectedFile()?.let { RxDownloader.instance(context).hasCashedFile(it.name) } == true
    /**
     * Needs a selected file with a url, or the !! throws; the file is fetched by url and kept
     * under its name with its mime type.
     */
    val downloadCommand = RxCommand<Unit, Uri> { selectedFile()!!.let { RxDownloader.instance(context).download(it.url!!, it.name, it.mimeType) } }

    /**
     * The steps run in this order because each needs the one before: injection, the form, the
     * default title and report, then rows, which read report.fields, and last the visible rows.
     */
    init {
        DaggerService.appComponent.inject(this)
        form = db.getBlocking(Form::class.java, FormTable.externalIdsQuery(listOf(bundle.long(FORM_ID))))!!
        defaultTitle = "${form.name} ${DateOnlyDate.format(System.currentTimeMillis())}"
        // Found by local id first, then by server id; when neither is given or found, a new
        // unstored report starts with the default title and the bundle's project.
        report = bundle.long(REPORT_ID)?.let { db.getBlocking(Report::class.java, ReportTable.idQuery(it)) }
            ?: bundle.long(EXTERNAL_REPORT_ID)?.let { db.getBlocking(Report::class.java, ReportTable.externalIdsQuery(listOf(it))) }
            ?: Report(externalFormId = form.id, externalProjectId = bundle.long(PROJECT_ID), title = defaultTitle)
        // True only when the report has a server id and no unsynced change.
        reportSynchStatus.value = report.id != null && report.dirtyAt == null
        title = form.name
        allFieldViewModels = Variable(rows())
        fieldViewModels = Variable(listOf())
        updateVisibleRows()
    }

    /**
     * Only top-level fields make rows here and the bottom buttons row comes last. A header's
     * headerId is its own id, another row's is its header's id, or -1 without one: under header 7
     * the header and its fields all get 7, so folding it hides them.
     */
    private fun rows(): List<FormFieldViewModel> = form.fields.filter { it.groupId == null }.flatMap { field ->
        val data = FormFieldViewModel.Data(field.id, (if (field.type == "header") field.id else field.headerId ?: -1).toInt())
        // A group gets one copy per index from 0 to its highest stored copy, then its add button:
        // stored copies 0 and 2 build copies 0, 1 and 2, and a group with no stored values still
        // gets copy 0.
        when (field.type) {
            "header" -> listOf(HeaderFormFieldViewModel(data, field.title) { updateVisibleRows() })
            "question_group" -> (0..(report.fields.filter { groupFieldIds(field.id).contains(it.formFieldId) }.maxOfOrNull { it.groupCopy } ?: 0))
                .flatMap { groupRows(field.id, it) } + GroupFormFieldViewModel(data, field.title, ::addGroupCopy)
            else -> listOf(fieldRow(field, data, 0))
        }
    } + BottomButtonsFormFieldViewModel()

    private fun fieldRow(field: FormField, data: FormFieldViewModel.Data, copy: Int): FieldBackedFormFieldViewModel {
        // The upper-cased field type must name a ViewType, as "report_title" names REPORT_TITLE;
        // any other type throws here.
        val viewType = ViewType.valueOf(field.type.uppercase())
        val reportField = report.fields.firstOrNull { it.formFieldId == field.id && it.groupCopy == copy }
        // A title row without a stored value shows the report's title, which for a new report is
        // the default title.
        val value = if (viewType == ViewType.REPORT_TITLE && reportField == null) report.title
                    else FieldBackedFormFieldViewModel.valueOf(viewType, field, reportField)
        return FieldBackedFormFieldViewModel(viewType, data, field, copy, reportField, value) { save() }
    }

    private fun groupFieldIds(groupId: Long) = form.fields.filter { it.groupId == groupId }.map { it.id }

    /**
     * Rows of one copy of a group; each takes its own header id, -1 when it has none.
     */
    private fun groupRows(groupId: Long, copy: Int) = form.fields.filter { it.groupId == groupId }
        .map { fieldRow(it, FormFieldViewModel.Data(it.id, (it.headerId ?: -1).toInt()), copy) }

    /** Adds another copy of the group's fields above its button. */
    private fun addGroupCopy(group: GroupFormFieldViewModel) {
        val all = allFieldViewModels.value
        // The next copy is one past the highest copy among the group's rows now in the list, 0 if
        // there are none: rows of copies 0 and 1 give 2.
        val copy = all.filterIsInstance<FieldBackedFormFieldViewModel>().filter { it.formField.groupId == group.data.fieldId }
            .maxOfOrNull { it.groupCopy + 1 } ?: 0
        val index = all.indexOf(group)
        // Inserted just before the group's button row, so the button stays below every copy; the
        // new rows are empty, so nothing is saved until one is edited.
        allFieldViewModels.value = all.take(index) + groupRows(group.data.fieldId!!, copy) + all.drop(index)
        updateVisibleRows()
    }

    private fun updateVisibleRows() {
        // The headerIds of folded headers; headers themselves stay visible so they can be
        // unfolded.
        val folded = allFieldViewModels.value.filter { it is HeaderFormFieldViewModel && it.collapsed }.map { it.data.headerId }
        fieldViewModels.value = allFieldViewModels.value.filter { it.isHeader || it.data.headerId !in folded }
    }

    /**
     * Taken from all rows, so values under folded headers are still saved and checked.
     */
    private fun valueRows() = allFieldViewModels.value.filterIsInstance<FieldBackedFormFieldViewModel>()

    private fun titleRow() = valueRows().firstOrNull { it.viewType == ViewType.REPORT_TITLE }

    private fun row(row: Int) = fieldViewModels.value[row] as FieldBackedFormFieldViewModel

    /** Stores the report with the rows' values, if they changed it; true if they did. */
    private fun save(completed: Boolean = report.completed): Boolean {
        // a sync while the report is open gives the stored report its server id
        report._id?.let { db.getBlocking(Report::class.java, ReportTable.idQuery(it)) }?.let { report = report.copy(id = it.id) }
        // A blank title row keeps the report's previous title.
        val title = titleRow()?.currentValue?.value?.toString()?.takeIf { it.isNotBlank() } ?: report.title
        // Rows that had a stored field are kept even when now empty, so a cleared value overwrites
        // the stored one.
        val changed = report.copy(title = title, completed = completed, fields = valueRows().filter { it.hasValue() || it.reportField != null }.map { it.toReportField() })
        // An unchanged report is written again only while it has no local id, so a new report is
        // stored on its first save.
        if (changed == report && report._id != null) return false
        report = changed.copy(dirtyAt = System.currentTimeMillis())
        db.put().`object`(report).prepare().executeAsBlocking()
        reportSynchStatus.value = false
        return true
    }

    /**
     * Only rows backed by a field are saved; the row becomes the last changed one only when the
     * save wrote something.
     */
    fun persistValue(row: Int) {
        if (fieldViewModels.value.getOrNull(row) is FieldBackedFormFieldViewModel && save()) currentReportStatusBeforeEmailing = row
    }

    private fun setValue(row: Int, value: (Any?) -> Any?) {
        row(row).currentValue.value = value(row(row).currentValue.value)
        persistValue(row)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> add(row: Int, item: T) = setValue(row) { (it as List<T>?).orEmpty() + item }

    fun onImageAdded(filename: String, row: Int, fromCamera: Boolean = false) =
        add(row, Image(filename = filename, ownerType = ImageOwnerType.REPORT_FIELD))

    fun onSignatureAdded(filename: String, name: String, row: Int) =
        add(row, SignatureImage(Image(filename = filename, ownerType = ImageOwnerType.SIGNATURE), Signature(name)))

    fun onSketchAdded(filename: String, name: String, row: Int) =
        add(row, SketchImage(Image(filename = filename, ownerType = ImageOwnerType.SKETCH), Sketch(name)))

    fun onSketchRemoved(row: Int, sketchImage: SketchImage) = setValue(row) { (it as List<*>) - sketchImage }

    fun onFileAdded(name: String, size: Long, extension: String, mimeType: String, path: String, row: Int) =
        add(row, FileAttachment(name = name, size = size, extension = extension, mimeType = mimeType, path = path))

    /** Takes the file off the row whose value is [files]. */
    fun onFileRemoved(file: FileAttachment, files: List<FileAttachment>) =
        fieldViewModels.value.indexOfFirst { it is FieldBackedFormFieldViewModel && it.currentValue.value === files }
            .takeIf { it >= 0 }?.let { row -> setValue(row) { files - file } }

    fun currentLocationValueSet(location: LatLng?, address: String?, filepath: String?, row: Int) = setValue(row) {
        MapSnapshot(address, location?.latitude, location?.longitude, filepath?.let { Image(filename = it, ownerType = ImageOwnerType.MAP_SNAPSHOT) })
    }

    fun currentLocationRemoved(row: Int) = setValue(row) { null }

    /** The index in [allFieldViewModels] of the first row whose value is required and missing, or -1. */
    fun findFirstNotValidFieldIndex() = allFieldViewModels.value.indexOfFirst { it is FieldBackedFormFieldViewModel && !it.isValidCurrentValue() }

    fun findCountOfFilledFields() = valueRows().count { it.hasValue() }

    fun isReportTitleDefault() = titleRow()?.currentValue?.value == defaultTitle

    /**
     * Puts the default title back if the user cleared it. A report with nothing filled in is not
     * kept; a report without a missing required value is stored.
     */
    fun finalEnsureReportTitle(invalidFieldIndex: Int, countOfFilledFields: Int) {
        // Empty when nothing is filled, or only the title with its default value: a count of 1
        // with the default title is empty, a count of 1 with a title the user typed is not.
        val empty = countOfFilledFields == 0 || countOfFilledFields == 1 && isReportTitleDefault()
        // The default goes back into the row without a save; the save below stores it when the
        // report is kept.
        titleRow()?.takeIf { !it.hasValue() }?.currentValue?.value = defaultTitle
        if (empty) {
            // Only a report stored here but never synced is deleted; a synced one stays.
            if (report._id != null && report.id == null) db.delete().`object`(report).prepare().executeAsBlocking()
        } else if (invalidFieldIndex == -1) save()
    }

    /** The report was left with Finished (complete) or with back. */
    fun setRequireReportAlert(onFinished: Boolean) {
        // Leaving with back stores the report as not completed, even if it was completed before.
        save(completed = onFinished)
    }

    /** Marks the stored report deleted; the next sync removes it from the server too. */
    fun markReportDeleted(): Boolean = runCatching {
        // Only a locally stored report is marked; the report in memory is left as it is, and a
        // database error gives false.
        if (report._id != null) db.put().`object`(report.copy(deleted = true, dirtyAt = System.currentTimeMillis())).prepare().executeAsBlocking()
    }.isSuccess

    /** Takes the device's last known position for the report, when the user allows it. */
    fun restartLocationService() {
        // Returns without a position unless fine or coarse location is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The newest last known fix among enabled providers goes into the report in memory and
        // reaches the database with the next write; with none, the report is unchanged.
        locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?.let { report = report.copy(lat = it.latitude, lng = it.longitude) }
    }

    /** The server e-mails the report to the user. */
    fun sendEmail() {
        // Needs the report's server id, so an unsynced report throws here; the request runs on the
        // IO scheduler and failures are only logged.
        networkService.emailReport(report.id!!).subscribeOn(Schedulers.io())
            .subscribe({}, { FirebaseLogger().log("email", SyncErrorRecord("report ${report.id}", it.message)) })
    }

    fun hasInternetConnection() =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /**
     * Searches every file row's attachments for the one with the selected server id; attachments
     * without a server id never match.
     */
    @Suppress("UNCHECKED_CAST")
    private fun selectedFile(): FileAttachment? = valueRows().filter { it.viewType == ViewType.FILE_ATTACHMENTS }
        .flatMap { (it.currentValue.value as List<FileAttachment>?).orEmpty() }.firstOrNull { it.id != null && it.id == selectedFileId }

    companion object {
        private const val FORM_ID = "formId"
        private const val REPORT_ID = "reportId"
        private const val EXTERNAL_REPORT_ID = "externalReportId"
        private const val PROJECT_ID = "projectId"

        /** A stored report ([reportId] here, or [externalReportId] on the server) of the form. */
        fun create(formId: Long?, reportId: Long?, externalReportId: Long?) = FormViewModel(JvmBundle()
            .put(FORM_ID, formId).put(REPORT_ID, reportId).put(EXTERNAL_REPORT_ID, externalReportId))

        /** A new report of the form for the project. */
        fun create(formId: Long?, projectId: Long?) = FormViewModel(JvmBundle().put(FORM_ID, formId).put(PROJECT_ID, projectId))
    }
}
