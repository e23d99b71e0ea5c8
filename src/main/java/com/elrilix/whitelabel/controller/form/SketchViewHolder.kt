/*
 * Binds a form row that holds sketches. The add button opens the sketch editor on the form's
 * router, after recording this row's adapter position in rowListener and setting viewSaveNeeded on
 * the form controller. While attached, the row watches the field's current value together with the
 * form's connection state and redraws the media container on every change. Remove taps ask for
 * confirmation and then pass the sketch to the form view model, while image taps open the photo
 * viewer. The subscription is added to compositeSubscription.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.PhotoViewerController
import com.elrilix.whitelabel.controller.SketchController
import com.elrilix.whitelabel.databinding.RowFormSyncMediaBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.SketchImage
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.SketchViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class SketchViewHolder(val rowFormSyncMediaBinding: RowFormSyncMediaBinding,
                       override var mainController: FormController,
                       var user: User?) : FieldBackedViewHolder<RowFormSyncMediaBinding>(rowFormSyncMediaBinding, mainController) {
    override val tvTitle: TextView
        get() = rowFormSyncMediaBinding.tvTitle

    /**
     * This is captured once at construction, so makeTextDefault can put back the original typeface
     * after makeTextItalic has replaced it.
     */
    private val defaultBtnAddTypeface = rowFormSyncMediaBinding.btnAdd.typeface

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        rowFormSyncMediaBinding.btnAdd.setText(R.string.add_sketch)
        rowFormSyncMediaBinding.btnAdd.setOnClickListener {
            mainController.viewModel.analytics.eventTapMobileFormAddSketch(mainController.viewModel.form.id.toString())
            mainController.viewSaveNeeded = true
            // The position is read when the button is clicked, not when the row is bound, so a
            // recycled holder records the row it currently shows.
            mainController.rowListener = adapterPosition
            mainController.router.pushController(RouterTransaction.with(SketchController(SketchViewModel.create(), mainController))
                    .pushChangeHandler(VerticalChangeHandler())
                    .popChangeHandler(VerticalChangeHandler()))
        }
        // Every sketch row gets the controller's single image view pool, so image views can be
        // reused across rows.
        rowFormSyncMediaBinding.container.setRecycledViewPool(mainController.imagesRecycledViewPool)
        rowFormSyncMediaBinding.container.setInForm(true)
    }

    override val noteButton: View
        get() = rowFormSyncMediaBinding.noteButton

    override fun makeTextItalic() {
        super.makeTextItalic()
        // The italic style is layered on the current typeface. makeTextDefault does not strip the
        // style; it swaps back the typeface captured at construction.
        rowFormSyncMediaBinding.btnAdd.setTypeface(rowFormSyncMediaBinding.btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        rowFormSyncMediaBinding.btnAdd.typeface = defaultBtnAddTypeface
    }

    override fun onAttach() {
        super.onAttach()
        // Nothing is observed until bind has supplied a view model.
        if (viewModel != null)
            // combineLatest first emits when both sources have a value, and again whenever either
            // one changes. For example, a connection change redraws the same sketch list with the
            // new flag.
            Observable.combineLatest(viewModel!!.currentValue.asObservable(), mainController.connected.asObservable(), CombinePair())
                    .filter { it.first != null }
                    .map {
                        // This side effect runs inside map, before observeOn. It passes true when
                        // there are no sketches and false otherwise.
                        markRequiredField((it.first as List<SketchImage>).isEmpty())
                        it as Pair<List<SketchImage>, Boolean>
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .onError { it.printStackTrace() }
                    .subscribe { pair ->
                        rowFormSyncMediaBinding.container
                                .showPrintedName(true)
                                .setImages(pair.second,
                                        false,
                                        user!!.id,
                                        // Placeholder contact carries the sketch name shown as the printed name
                                        pair.first.map { it.image.copy(externalContact = ExternalContact(-1L, null, -1L, it.sketch.name, "", null, null)) },
                                        { index ->
                                            mainController.viewModel.analytics.eventTapMobileFormRemoveSketch(mainController.viewModel.form.id.toString())
                                            // Removal is offered only for indices inside the
                                            // emitted list. With two sketches, index 2 or higher
                                            // does nothing beyond the analytics event.
                                            if (index < pair.first.size)
                                                mainController.showDialog("Remove Sketch?", "", "OK", {
                                                    // adapterPosition is read when OK is pressed, not
                                                    // when the dialog opens.
                                                    mainController.viewModel.onSketchRemoved(adapterPosition, pair.first[index])
                                                }, "Cancel")
                                        },
                                        { position, view ->
                                            if (position < pair.first.size)
                                                // The viewer receives the sketch's own image, not
                                                // the copy with the placeholder contact that was
                                                // built for display.
                                                mainController.router.pushController(RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(pair.first[position].image)))
                                                        .pushChangeHandler(VerticalChangeHandler())
                                                        .popChangeHandler(VerticalChangeHandler()))
                                        },
                                        { })
                    }
                    .addToComposite(compositeSubscription)
    }
}
