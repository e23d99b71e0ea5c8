/*
 * Binds a photo row whose field value is a list of images. Bind sets up the add button and the
 * image container. Attach joins the field's current value with the controller's connectivity, so
 * the container is redrawn whenever either one changes. The container gets three callbacks: one
 * merges items into the value, one removes or updates a single item, and one restarts the
 * controller. The controller also learns which row opened the image picker.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormSyncMediaBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class PhotosViewHolder(val rowFormSyncMediaBinding: RowFormSyncMediaBinding,
                       override var mainController: FormController,
                       var user: User?) : FieldBackedViewHolder<RowFormSyncMediaBinding>(rowFormSyncMediaBinding, mainController) {
    /**
     * Kept so makeTextDefault can undo the italic style that makeTextItalic applies to the button.
     */
    private val defaultBtnAddTypeface = rowFormSyncMediaBinding.btnAdd.typeface

    override val tvTitle: TextView
        get() = rowFormSyncMediaBinding.tvTitle

    override val noteButton: View?
        get() = rowFormSyncMediaBinding.noteButton

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)

        rowFormSyncMediaBinding.btnAdd.setText(R.string.add_new_photo)

        rowFormSyncMediaBinding.btnAdd.setOnClickListener {
            // Logs the tap with the form id before anything else, so the event is recorded even if
            // picking is abandoned.
            mainController.viewModel.analytics.eventTapMobileFormAddPhoto(mainController.viewModel.form.id.toString())

            mainController.viewSaveNeeded = true
            // Stores this row's adapter position on the controller so that later picker results
            // can be routed to this row.
            mainController.rowListener = adapterPosition
            mainController.pickMultipleImage(true, true)
        }

        // Rows share the controller's pool, so image item views can be reused across several photo
        // rows.
        rowFormSyncMediaBinding.container.setRecycledViewPool(mainController.imagesRecycledViewPool)
        rowFormSyncMediaBinding.container.setInForm(true)
    }

    override fun makeTextItalic(){
        super.makeTextItalic()
        rowFormSyncMediaBinding.btnAdd.setTypeface(rowFormSyncMediaBinding.btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault(){
        super.makeTextDefault()
        rowFormSyncMediaBinding.btnAdd.setTypeface(defaultBtnAddTypeface)
    }

    override fun onAttach() {
        super.onAttach()
        // combineLatest emits only after both sources have emitted once, and then again on each
        // change to either one.
        viewModel?.let { fieldViewModel: FieldBackedFormFieldViewModel ->
            val images: Observable<Pair<Any, Boolean>> = Observable.combineLatest(
                    fieldViewModel.currentValue.asObservable(),
                    mainController.connected.asObservable(),
                    CombinePair<Any, Boolean>()
            )
            val subscription = images
                    .filter { it.first is List<*> }
                    .map {
                        // An empty list shows the required-field marker. The casts check only the
                        // list type, not the type of its elements.
                        @Suppress("UNCHECKED_CAST")
                        markRequiredField((it.first as List<Image>).isEmpty())
                        @Suppress("UNCHECKED_CAST")
                        it as Pair<List<Image>, Boolean>
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .onError {
                    }
                    .subscribe { pair ->
                        rowFormSyncMediaBinding.container.setImages(
                                pair.second,
                                false,
                                user!!.id,
                                pair.first,
                                {
                                    // Items that are already an Image only trigger a redraw of
                                    // this row. Any other item is appended to the value unless an
                                    // equal one is already present, so a repeated item is added
                                    // once.
                                    pair.first.forEach {
                                        when (it) {
                                            is Image -> viewModel?.currentValue?.let { bindingAdapter?.notifyItemChanged(adapterPosition) }
                                            else -> {
                                                if (!(viewModel?.currentValue?.value as List<*>).contains(it))
                                                    viewModel?.currentValue?.value = (viewModel?.currentValue?.value as List<*>) + it
                                            }
                                        }
                                    }
                                },
                                { image: Any, newValue: Boolean ->

                                    when (image) {
                                        is Image -> viewModel?.updateImageForm(image, newValue)
                                        else -> {
                                            // A non-Image item can only be removed if it is
                                            // already in the value. Otherwise the callback throws
                                            // instead of silently ignoring it.
                                            if ((viewModel?.currentValue?.value as List<*>?)?.contains(image) != true) throw IllegalArgumentException("" + image + " was not found in its currentValue, and does not contain a date_modified field.")
                                            viewModel?.currentValue?.value = (viewModel?.currentValue?.value as List<*>) - image
                                        }
                                    }
                                    // The model is notified after either branch, so both an update
                                    // and a removal count as a date change.
                                    viewModel?.notifyDateChanged()
                                },
                                {
                                    mainController.forceStart()
                                })
                    }
            // Stored with the holder's other subscriptions in compositeSubscription.
            subscription.addToComposite(compositeSubscription)
        }
    }

}
