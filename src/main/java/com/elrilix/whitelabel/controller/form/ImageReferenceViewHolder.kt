/*
 * Shows a read-only reference image for a form field, with its title and an optional note button.
 * Tapping a loaded image opens it in a full-screen photo viewer. bind builds an Image model from
 * the field's imageReferenceInfo and loads it with a placeholder. The load callback decides
 * whether the image is clickable. onDetach cancels the load and onAttach binds again, so a
 * reattached row starts its load over. The title switches between italic and its default typeface
 * according to the view model's useItalic.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.PhotoViewerController
import com.elrilix.whitelabel.databinding.RowFormImageReferenceBinding
import com.elrilix.whitelabel.extensions.cancelRequest
import com.elrilix.whitelabel.extensions.setImage
import com.elrilix.whitelabel.extensions.visible
import com.elrilix.whitelabel.extensions.showCustomNotesDialog
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout
import com.squareup.picasso.Callback

import rx.subscriptions.CompositeSubscription

class ImageReferenceViewHolder(
        val rowFormImageReferenceBinding: RowFormImageReferenceBinding,
        var mainController: FormController
) : FormViewHolder<FieldBackedFormFieldViewModel>(rowFormImageReferenceBinding.root), View.OnClickListener {

    /**
     * Kept so makeTextDefault can restore the title after it was made italic.
     */
    private val defaultTextViewTypeface: Typeface = rowFormImageReferenceBinding.tvTitle.typeface
    /**
     * The model shown by the last bind; onClick reads it, and it is null before the first bind.
     */
    var image: Image? = null

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        applyNoteButton();
        rowFormImageReferenceBinding.tvTitle.text = viewModel.title
        // Only the id and image from imageReferenceInfo are filled in, and the owner type is
        // ANSWER. If the field has no reference info, both become null.
        image = Image(null,
                viewModel.formField.imageReferenceInfo?.id,
                null,
                true,
                null, null, null,
                ImageOwnerType.ANSWER,
                viewModel.formField.imageReferenceInfo?.image,
                null, null, null, null, null,
                false,
                null, null, null)
        // The non-null assertion holds because image was assigned just above.
        rowFormImageReferenceBinding.imageView.setImage(image!!, R.drawable.image_picker_placeholder, object : Callback.EmptyCallback() {
            override fun onSuccess() {
                // The click handler is only set after a successful load, so the placeholder alone
                // never opens the viewer.
                rowFormImageReferenceBinding.imageView.setOnClickListener { onClick(rowFormImageReferenceBinding.imageView) }
            }

            override fun onError(e: Exception) {
                // On failure, an empty listener replaces one left over from an earlier successful
                // bind of this recycled holder.
                rowFormImageReferenceBinding.imageView.setOnClickListener { }
            }
        } )

        (itemView as TouchInterceptingLinearLayout).setTouchInterceptListener {
            mainController.focusedRow = adapterPosition
        }

        if (viewModel.useItalic()) {
            makeTextItalic()
        } else {
            makeTextDefault()
        }
    }

    override fun onDetach() {
        // The pending load is cancelled here because onAttach starts it again through bind.
        rowFormImageReferenceBinding.imageView.cancelRequest()
        compositeSubscription.unsubscribe()
    }

    override fun onAttach() {
        compositeSubscription.unsubscribe()
        compositeSubscription = CompositeSubscription()
        // a row attached again without a new bind loads its image again
        viewModel?.let { bind(it) }
    }

    var compositeSubscription = CompositeSubscription()

    /**
     * Pushes the photo viewer with a vertical transition for both push and pop. Nothing happens
     * while image is null.
     */
    override fun onClick(v: View?) {
        image?.let {
            mainController.router.pushController(RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(it)))
                    .pushChangeHandler(VerticalChangeHandler())
                    .popChangeHandler(VerticalChangeHandler()))
        }
    }

    private fun applyNoteButton() {
        val note = viewModel?.formField?.note

        rowFormImageReferenceBinding.noteButton.apply {
            // The button is visible only when the field has a non-empty note.
            visible = !note.isNullOrEmpty()
        }

        rowFormImageReferenceBinding.noteButton.setOnClickListener(View.OnClickListener {
            // The note is read again at click time, so the dialog shows the current note. If the
            // note has become empty, no dialog is shown.
            val noteNew = viewModel?.formField?.note
            if (!(noteNew.isNullOrEmpty())) {
                mainController.showCustomNotesDialog(mainController.resources!!.getString(R.string.note_dialog_title), noteNew)
            }
        })

    }

    fun makeTextItalic() {
        // The italic style is built from the current typeface, and makeTextDefault reverts to the
        // captured one.
        rowFormImageReferenceBinding.tvTitle.setTypeface(rowFormImageReferenceBinding.tvTitle.typeface, Typeface.ITALIC)
    }

    fun makeTextDefault() {
        rowFormImageReferenceBinding.tvTitle.setTypeface(defaultTextViewTypeface)
    }

}
