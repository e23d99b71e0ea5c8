/*
 * Shows a form field whose value is a list of file attachments, and lets the user add, open,
 * remove or retry them. When the add button is pressed, the row records its adapter position in
 * the controller and then starts the file picker. On attach, the row combines the field's current
 * value with the controller's connection state and keeps only list values. It marks the field as
 * required when that list is empty. It then passes the list to the container on the main thread,
 * with callbacks into the controller that also receive the connection flag.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormFileAttachmentBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class FileAttachmentsViewHolder(
        val rowFormFileAttachmentBinding: RowFormFileAttachmentBinding,
        override var mainController: FormController,
        var user: User?
) : FieldBackedViewHolder<RowFormFileAttachmentBinding>(rowFormFileAttachmentBinding, mainController) {
    override val tvTitle: TextView
        get() = rowFormFileAttachmentBinding.tvTitle

    /**
     * Captured at construction so that makeTextDefault can undo the italic style that
     * makeTextItalic applies.
     */
    private val defaultBtnAddTypeface: Typeface = rowFormFileAttachmentBinding.btnAdd.typeface
    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)

        // A pool shared through the controller, so the inner attachment rows of every such row can
        // reuse each other's views.
        rowFormFileAttachmentBinding.container.setRecycledViewPool(mainController.fileAttachmentsRecycledViewPool)
        rowFormFileAttachmentBinding.btnAdd.setText(R.string.add_new_file)
        rowFormFileAttachmentBinding.btnAdd.setOnClickListener(View.OnClickListener {
            mainController.viewModel.analytics.eventTapMobileFormAddFiles(mainController.viewModel.form.id.toString())
            // Flags that a save is needed and stores which row opened the picker, before the
            // picker starts.
            mainController.viewSaveNeeded = true
            mainController.rowListener = adapterPosition
            mainController.initiateFilePicker()
        });
    }

    /**
     * Null means this row has no note button, unlike rows that show a field note.
     */
    override val noteButton: View? get() {
        return null
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        // The italic style is derived from the button's current typeface.
        rowFormFileAttachmentBinding.btnAdd.setTypeface(rowFormFileAttachmentBinding.btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        rowFormFileAttachmentBinding.btnAdd.setTypeface(defaultBtnAddTypeface)
    }

    override fun onAttach() {
        super.onAttach()

        // With no bound view model, nothing is subscribed. Each emission pairs the value with the
        // connected flag, and markRequiredField gets true only for an empty list. For example,
        // zero files marks the field, and one file clears the mark. Non-list values are dropped
        // before that step.
        viewModel?.let { fieldViewModel ->
            //Files are the value of the form field
            rx.Observable.combineLatest(fieldViewModel.currentValue.asObservable(), mainController.connected.asObservable(), CombinePair())
                    .filter { pair -> pair.first is List<*> }
                    .map { pair ->
                        markRequiredField((pair.first as List<FileAttachment>).isEmpty())
                        pair as Pair<List<FileAttachment>, Boolean>
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .onError { it.printStackTrace() }
                    .subscribe { pair ->
                        rowFormFileAttachmentBinding.container.setFiles(pair.first,
                                { fileAttachment, view -> mainController.openFileAttachment(fileAttachment, view, pair.second) },
                                { fileAttachment -> mainController.removeFileAttachment(fileAttachment, pair.first) },
                                { fileAttachment -> mainController.retryFileAttachmentUpload(fileAttachment, pair.second) }
                        )
                    }
                    .addToComposite(compositeSubscription)
        }
    }

}
