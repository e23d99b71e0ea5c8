/*
 * Shows a signature field: a button to add a signature and a container holding the signature
 * images already stored in the field. Adding, or tapping an image, pushes a SignatureController
 * onto the form controller's router with vertical transitions. Before adding or after deleting,
 * the row's position is recorded in rowListener and viewSaveNeeded is set. bind wires the button
 * and the shared image view pool. onAttach subscribes to the field's value together with the
 * controller's connection state and redraws the container whenever either changes, adding the
 * subscription to compositeSubscription.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.SignatureController
import com.elrilix.whitelabel.databinding.RowFormSyncMediaBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.viewmodel.SignatureViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class SignatureViewHolder(
        val rowFormSyncMediaBinding: RowFormSyncMediaBinding,
        override var mainController: FormController,
        var user: User?) : FieldBackedViewHolder<RowFormSyncMediaBinding>(rowFormSyncMediaBinding, mainController) {

    override val tvTitle: TextView
        get() = rowFormSyncMediaBinding.tvTitle
    override val noteButton: View
        get() = rowFormSyncMediaBinding.noteButton

    /**
     * Captured before any italic styling so makeTextDefault can put the original typeface back.
     */
    private val defaultBtnAddTypeface: Typeface = rowFormSyncMediaBinding.btnAdd.typeface

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        rowFormSyncMediaBinding.btnAdd.setText(R.string.add_signature)

        rowFormSyncMediaBinding.btnAdd.setOnClickListener {
            // The analytics event carries the form id as a string; the flags are set before the
            // push so they are already in place when the signature screen opens.
            mainController.viewModel.analytics.eventTapMobileFormAddSignature(mainController.viewModel.form.id.toString())
            mainController.viewSaveNeeded = true
            mainController.rowListener = adapterPosition
            // A fresh SignatureViewModel is created for adding, whereas tapping an existing image
            // later opens the same controller with the full list and that image selected.
            mainController.router.pushController(RouterTransaction.with(SignatureController(SignatureViewModel.create(), mainController))
                    .pushChangeHandler(VerticalChangeHandler())
                    .popChangeHandler(VerticalChangeHandler()))
        }
        // Every signature row uses the same pool from the controller, so image views can be reused
        // across rows.
        rowFormSyncMediaBinding.container.setRecycledViewPool(mainController.imagesRecycledViewPool)
        rowFormSyncMediaBinding.container.setInForm(true)
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        rowFormSyncMediaBinding.btnAdd.setTypeface(rowFormSyncMediaBinding.btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        rowFormSyncMediaBinding.btnAdd.setTypeface(defaultBtnAddTypeface)
    }

    override fun onAttach() {
        super.onAttach()

        // Copied to a local val because the property is mutable and nullable, and Kotlin can
        // smart-cast only the local copy.
        val viewModel = viewModel
        if (viewModel != null) {
            // combineLatest waits until both the value and the connection state have emitted once,
            // then emits a pair each time either of them changes.
            Observable.combineLatest(viewModel.currentValue.asObservable(),
                    mainController.connected.asObservable(), CombinePair())
                    // Skip emissions until a value is present
                    .filter { it.first != null }
                    .map {
                        // An empty list marks the field as required. This runs on the emitting
                        // thread, before the switch to the main thread.
                        markRequiredField((it.first as List<SignatureImage>).isEmpty())
                        // After this cast the subscriber passes the connection flag to the
                        // container and uses -1 as the user id when no user is set. It also gives
                        // each image an external contact named after its signature, with an empty
                        // email.
                        it as Pair<List<SignatureImage>, Boolean>
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .onError { error ->
                        error.printStackTrace()
                    }
                    .subscribe { currentValue ->
                        rowFormSyncMediaBinding.container
                                .showPrintedName(true)
                                .setImages(
                                        connected = currentValue.second,
                                        preSyncLock = false,
                                        currentUserId = if (user != null) user!!.id else -1L,
                                        images = currentValue.first.map { imageToPresent ->
                                                imageToPresent.image.copy(externalContact = ExternalContact(name = imageToPresent.signature.name, email = "")) },
                                        onImageDeleted = { image ->
                                            mainController.viewModel.analytics.eventTapMobileFormRemoveSignature(mainController.viewModel.form.id.toString(), image.id.toString())
                                            mainController.viewSaveNeeded = true
                                            mainController.rowListener = adapterPosition
                                        },
                                        onImageTapped = { image ->
                                            mainController.viewModel.analytics.eventTapMobileFormViewSignature(mainController.viewModel.form.id.toString(), image.id.toString())
                                            mainController.router.pushController(
                                                    RouterTransaction.with(
                                                            SignatureController(
                                                                    signatureViewModel = SignatureViewModel.create(
                                                                            signatureImages = currentValue.first,
                                                                            selectedImage = image),
                                                                    mainController = mainController))
                                                            .pushChangeHandler(VerticalChangeHandler())
                                                            .popChangeHandler(VerticalChangeHandler()))
                                        },
                                        deleteInvalid = {
                                            // nothing
                                        })
                    }.addToComposite(compositeSubscription)
        }
    }
}
