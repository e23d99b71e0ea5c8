/*
 * Shows a searchable list of reports, each paired with its form, and lets the user open a report
 * or copy it. bindViewHolder styles each row from the pair's flags (synchronized, hasFiles,
 * notCompleted) and the shared search text. A row tap opens the report in a FormController. The
 * copy icon asks for confirmation, then cloneReportAndOpen clones the report on the main-thread
 * scope behind a progress dialog and opens the copy. onDestroy cancels that scope's children and
 * dismisses the dialog.
 */
package com.elrilix.whitelabel.controller

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.databinding.RowSearchableFormListWithDetailBinding
import com.elrilix.whitelabel.extensions.dpToPx
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.ReportFormPair
import com.elrilix.whitelabel.viewmodel.ReportListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class ReportListController : SearchableListController<ReportFormPair, ReportListViewModel> {

    /**
     * Main.immediate lets a launch from the main thread start running at once, and keeps dialog
     * and router calls on the main thread. Only children are cancelled in onDestroy, so the scope
     * itself is never cancelled.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: ReportListViewModel) : super(viewModel)

    override fun viewHolder(parent: ViewGroup): ReportViewHolder {
        val binding = RowSearchableFormListWithDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReportViewHolder(binding)
    }

    /**
     * Rows are recycled, so every branch below sets both states of colours, drawables and
     * visibility explicitly; otherwise a previous row's styling would carry over. super already
     * puts dataToString(data) into textView via getMainTextView.
     */
    override fun bindViewHolder(_viewHolder: ViewHolder, data: ReportFormPair) {
        super.bindViewHolder(_viewHolder, data)
        // The cast holds because viewHolder above only creates ReportViewHolder instances.
        val viewHolder = _viewHolder as ReportViewHolder
        val view = viewHolder.itemView
        view.setOnClickListener {
            openReport(data)
        }

        viewHolder.rowSearchableFormListWithDetailBinding.ivCopyContainer.setOnClickListener {
            viewModel.analytics.eventTapMobileFormCopy(data.form.id.toString(), data.report.id.toString())
            showDialog("", "Copy Report?", "OK", { cloneReportAndOpen(data) }, "CANCEL", {})
        }

        val textView = viewHolder.rowSearchableFormListWithDetailBinding.textView
        val context = textView.context
        viewHolder.rowSearchableFormListWithDetailBinding.progress.setVisible(!data.synchronized)
        // Copy is offered only when this report is synchronized and all data has been fetched.
        // allDataIsFetched is read at bind time, so a later change shows only after the row is
        // rebound. INVISIBLE keeps the icon's space in the layout.
        viewHolder.rowSearchableFormListWithDetailBinding.ivCopyContainer.visibility = if (data.synchronized && viewModel.syncManager.fetchDataManager.progressManager.allDataIsFetched.value) View.VISIBLE else View.INVISIBLE

        if (data.hasFiles) {
            viewHolder.rowSearchableFormListWithDetailBinding.textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_paperclip_upd, 0, 0, 0)
            viewHolder.rowSearchableFormListWithDetailBinding.textView.compoundDrawablePadding = dpToPx(3)
        } else {
            viewHolder.rowSearchableFormListWithDetailBinding.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // Unfinished reports get the required colour on all three texts and a matching copy icon;
        // finished ones use separate grey shades per text.
        if (data.notCompleted) {
            val colorRequired = textView.getColor(R.color.requiredTitleColor)
            viewHolder.rowSearchableFormListWithDetailBinding.textView.setTextColor(colorRequired)
            viewHolder.rowSearchableFormListWithDetailBinding.tvFormTitle.setTextColor(colorRequired)
            viewHolder.rowSearchableFormListWithDetailBinding.tvDate.setTextColor(colorRequired)
            viewHolder.rowSearchableFormListWithDetailBinding.ivCopy.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_copy_required))
        } else {
            viewHolder.rowSearchableFormListWithDetailBinding.textView.setTextColor(textView.getColor(R.color.mdtp_light_gray))
            viewHolder.rowSearchableFormListWithDetailBinding.tvFormTitle.setTextColor(textView.getColor(R.color.mdtp_done_text_color_dark_disabled))
            viewHolder.rowSearchableFormListWithDetailBinding.tvDate.setTextColor(textView.getColor(R.color.colorIconDefault))
            viewHolder.rowSearchableFormListWithDetailBinding.ivCopy.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_content_copy))
        }

        val formTitle = data.name
        val search = viewModel.search.value
        // Highlighting applies to both title and date, so a search such as "12" can match the
        // formatted date as well as the name.
        if (highlightSearch() && search.isNotEmpty()) {
            val color = highlightColor()
            viewHolder.rowSearchableFormListWithDetailBinding.tvFormTitle.text = buildSpannableWithSearch(formTitle, search, color)
            // A null formatted date falls back to "" so a non-null string goes into the spannable
            // builder; the plain branch below passes the result straight to the view.
            val date = DateOnlyDate.format(data.createdAt.time) ?: ""
            viewHolder.rowSearchableFormListWithDetailBinding.tvDate.text = buildSpannableWithSearch(date, search, color)
        } else {
            viewHolder.rowSearchableFormListWithDetailBinding.tvFormTitle.text = formTitle
            viewHolder.rowSearchableFormListWithDetailBinding.tvDate.text = DateOnlyDate.format(data.createdAt.time)
        }
    }

    private fun openReport(data: ReportFormPair) {
        // Form, report and external report ids come from the pair, with a horizontal slide on both
        // push and pop.
        router.pushController(RouterTransaction.with(FormController(FormViewModel.create(data.formId, data.reportId, data.externalReportId)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler())
        )
    }

    /**
     * The detail row's main text view is its textView, which the base class fills with
     * dataToString.
     */
    override fun getMainTextView(binding: ViewBinding): TextView {
        return (binding as RowSearchableFormListWithDetailBinding).textView
    }

    internal fun cloneReportAndOpen(data: ReportFormPair) {
        // If onDestroy cancels this coroutine while cloneReport is suspended, openReport does not
        // run; onDestroy dismisses the dialog.
        scope.launch {
            showProgressDialog()
            // The clone returns a new pair, and openReport opens that new pair rather than the
            // original data.
            val pair = viewModel.cloneReport(data)
            hideProgressDialog()
            openReport(pair)
        }
    }

    var progressDialog: Dialog? = null

    private fun showProgressDialog() {
        // Confirming copy twice while a clone runs reuses the dialog that is already showing
        // instead of stacking a second one.
        if (progressDialog?.isShowing == true) return

        val view = LayoutInflater.from(activity!!).inflate(R.layout.animated_dialog, null)
        // Not cancelable, so only hideProgressDialog closes it. activity!! throws if the
        // controller is not attached.
        progressDialog = AlertDialog.Builder(activity!!).setView(view).setTitle("Copying Report...").setCancelable(false).show()
    }

    private fun hideProgressDialog() {
        progressDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling pending clones stops openReport from pushing onto this router after the
        // controller is destroyed.
        scope.coroutineContext.cancelChildren()
        hideProgressDialog()
    }

    class ReportViewHolder(val rowSearchableFormListWithDetailBinding: RowSearchableFormListWithDetailBinding) : ViewHolder(rowSearchableFormListWithDetailBinding)
}
