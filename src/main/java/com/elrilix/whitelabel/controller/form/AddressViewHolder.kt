/*
 * Binds a form row where the user picks a location, then shows the chosen map snapshot image and
 * address text. Tapping add checks location permission and location services, records this row's
 * adapter position on the controller and pushes a location picker. Tapping clear records the
 * position and asks the controller to remove the location. While the row is attached, it
 * subscribes to the field's current value combined with the controller's connected flag and
 * redraws on the main thread. A MapSnapshot value fills the row; any other value resets it to the
 * empty state.
 */
package com.elrilix.whitelabel.controller.form

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.LocationPickerController
import com.elrilix.whitelabel.databinding.RowFormSyncExternalPickerBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.cancelRequest
import com.elrilix.whitelabel.extensions.setImageWithCenterCrop
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.MapSnapshot
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class AddressViewHolder(val rowFormSyncExternalPickerBinding: RowFormSyncExternalPickerBinding, override var mainController: FormController) :
        FieldBackedViewHolder<RowFormSyncExternalPickerBinding>(rowFormSyncExternalPickerBinding, mainController) {
    /**
     * Both faces are captured once, at construction, so makeTextDefault can restore them after
     * makeTextItalic has replaced them.
     */
    private val defaultTextViewTypeface: Typeface = rowFormSyncExternalPickerBinding.textView.typeface
    private val defaultBtnAddTypeface: Typeface = rowFormSyncExternalPickerBinding.btnAdd.typeface
    override val tvTitle: TextView get() {
        return rowFormSyncExternalPickerBinding.tvTitle
    }

    override val noteButton: View? get() {
        return rowFormSyncExternalPickerBinding.noteButton
    }

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        rowFormSyncExternalPickerBinding.btnAdd.setOnClickListener {
            mainController.viewModel.
                    analytics.
                    eventTapMobileFormAddLocation(mainController.viewModel.
                            form.
                            id.
                            toString())
            val fineLocationPermission = ActivityCompat.checkSelfPermission(mainController.activity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION)
            val coarseLocationPermission = ActivityCompat.checkSelfPermission(mainController.activity!!,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
            // && binds tighter than ||, so the dialog appears when neither fine nor coarse
            // permission is granted, or when location is off. Either permission alone is enough:
            // with fine denied, coarse granted and location on, the picker opens.
            if (fineLocationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED
                    || !mainController.isLocationEnabled()) {
                mainController.showDialog(
                        "Location Services are disabled:",
                        "Please turn on location services within settings on your device. ",
                        "OK")
                return@setOnClickListener
            }
            // The controller keeps this row's position while the picker is on screen; the clear
            // handler sets the same field before onLocationRemoved.
            mainController.rowListener = adapterPosition
            mainController.router
                    .pushController(RouterTransaction.with(LocationPickerController(LocationPickerViewModel.create(), mainController))
                            .pushChangeHandler(HorizontalChangeHandler())
                            .popChangeHandler(HorizontalChangeHandler()))
        }
        rowFormSyncExternalPickerBinding.btnAdd.setText(R.string.set_location)
        // Rows of view type ADDRESS get 15dip text; any other view type bound by this holder gets
        // 23dip.
        rowFormSyncExternalPickerBinding.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                when (viewModel.viewType) {
                    FormFieldViewModel.ViewType.ADDRESS   -> 15f
                    else                                  -> 23f
                })
        rowFormSyncExternalPickerBinding.btnClear.setOnClickListener {
            mainController.viewModel.
                    analytics.
                    eventTapMobileFormRemoveLocation(mainController.viewModel.
                            form.
                            id.
                            toString())
            // Clearing puts the required-field marking back on before the controller removes the
            // value.
            markRequiredField(true)
            mainController.rowListener = adapterPosition
            mainController.onLocationRemoved()
        }
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        // Passing the current typeface with Typeface.ITALIC keeps the family and adds italic;
        // makeTextDefault reverts using the faces saved at construction.
        rowFormSyncExternalPickerBinding.textView.setTypeface(rowFormSyncExternalPickerBinding.textView.typeface, Typeface.ITALIC)
        rowFormSyncExternalPickerBinding.btnAdd.setTypeface(rowFormSyncExternalPickerBinding.btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        rowFormSyncExternalPickerBinding.textView.setTypeface(defaultTextViewTypeface)
        rowFormSyncExternalPickerBinding.btnAdd.setTypeface(defaultBtnAddTypeface)
    }

    override fun onAttach() {
        super.onAttach()
        // A holder attached before any view model is bound has no value stream, so nothing is
        // subscribed.
        if (viewModel != null) registerListener()
    }

    private fun registerListener() {
        // combineLatest emits only after both the value stream and the connected stream have
        // emitted once, and then on every change of either. CombinePair packs each emission into a
        // Pair. The subscription is kept in compositeSubscription.
        val subscription = Observable.combineLatest(viewModel!!.currentValue.asObservable(), mainController.connected.asObservable(), CombinePair<Any, Boolean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onDataUpdate(it) }
        subscription.addToComposite(compositeSubscription)
    }

    private fun onDataUpdate(pair: Pair<*, Boolean>) {
        Log.d("TEST_ADDRESS", "AddressViewHolder onDataUpdate first: " + pair.first)
        Log.d("TEST_ADDRESS", "AddressViewHolder onDataUpdate second: " + pair.second)
        // The value is read again from the view model rather than from pair.first; only the
        // connected flag is taken from the emission. A null value and a non-MapSnapshot value both
        // lead to the empty layout.
        if (viewModel == null) return
        if (viewModel!!.currentValue.value == null) onEmptyValue()
        else if (viewModel!!.currentValue.value is MapSnapshot) onMapSnapshot(pair.second) else onEmptyValue()
    }

    /**
     * Empty state: only the add button is visible, the image and value containers are hidden, and
     * the text is cleared.
     */
    private fun onEmptyValue() {
        Log.d("TEST_ADDRESS", "AddressViewHolder onEmptyValue")
        rowFormSyncExternalPickerBinding.btnAdd.setVisible(true)
        rowFormSyncExternalPickerBinding.imgContainer.setVisible(false)
        rowFormSyncExternalPickerBinding.containerValue.setVisible(false)
        rowFormSyncExternalPickerBinding.textView.text = ""
    }

    private fun onMapSnapshot(connected: Boolean) {
        Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot connected:$connected")
        val snapshot = viewModel!!.currentValue.value as MapSnapshot
        Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot snapshot:" + snapshot.toLoggedString())
        // containerValue first follows isValid, and is then forced visible below when the address
        // is valid. The add button hides only for a valid address. For example, a snapshot that is
        // not valid but has a valid address still shows the value and hides add.
        rowFormSyncExternalPickerBinding.containerValue.setVisible(snapshot.isValid)
        rowFormSyncExternalPickerBinding.btnAdd.setVisible(!snapshot.hasValidAddress())
        if (snapshot.hasValidImage()) {
            Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot hasValidImage")
            rowFormSyncExternalPickerBinding.imgContainer.setVisible(true)
            // The spinner shows only while the image has no id yet and the controller reports a
            // connection; offline, the image is still loaded but without a spinner.
            rowFormSyncExternalPickerBinding.progress.setVisible(snapshot.image?.id == null && connected)
            rowFormSyncExternalPickerBinding.mapSnapshotView.setImageWithCenterCrop(snapshot.image!!, R.drawable.map_snapshot_picker_placeholder)
        } else {
            Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot hasInValidImage")
            rowFormSyncExternalPickerBinding.imgContainer.setVisible(false)
        }
        if (snapshot.hasValidAddress()) {
            Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot hasValidAddress")
            rowFormSyncExternalPickerBinding.containerValue.setVisible(true)
        }
        Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot display value: " + viewModel!!.displayValue())
        // The text comes from the view model's displayValue, not from the snapshot read above.
        rowFormSyncExternalPickerBinding.textView.text = viewModel!!.displayValue()
    }
    override fun onDetach() {
        // Stops any pending image load into the snapshot view before the base class detaches.
        rowFormSyncExternalPickerBinding.mapSnapshotView.cancelRequest()
        super.onDetach()
    }

}
