/*
 * Renders a form row whose value is picked outside the row: a date or time dialog, or a pushed
 * location screen for address fields. bind wires the add and clear buttons and sets the button
 * label and text size by view type. onAttach subscribes to the field's current value, so each
 * change switches between the add button and the value container and refreshes the required
 * marker. Picked values reach the view model through the base class's updateCurrentValue, and the
 * subscription then renders them.
 */
package com.elrilix.whitelabel.controller.form

import android.content.pm.PackageManager
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.LocationPickerController
import com.elrilix.whitelabel.databinding.RowFormExternalPickerBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.util.FormattedDateSetListener
import com.elrilix.whitelabel.util.FormattedTimeSetListener
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.Calendar

class ExternalPickerViewHolder(val rowFormExternalPickerBinding: RowFormExternalPickerBinding, override var mainController: FormController) : FieldBackedViewHolder<RowFormExternalPickerBinding>(rowFormExternalPickerBinding, mainController) {

    /**
     * These typefaces are captured at construction, before any italic styling, so makeTextDefault
     * can undo makeTextItalic, which derives its italic face from whatever face is current.
     */
    private val defaultTextViewTypeface = rowFormExternalPickerBinding.textView.typeface
    private val defaultBtnAddTypeface = rowFormExternalPickerBinding.btnAdd.typeface

    override val tvTitle: TextView
        get() = rowFormExternalPickerBinding.tvTitle

    override val noteButton: View?
        get() = rowFormExternalPickerBinding.noteButton

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        rowFormExternalPickerBinding.btnAdd.setOnClickListener {
            val calendar = Calendar.getInstance()
            if (viewModel.viewType == FormFieldViewModel.ViewType.ADDRESS) {
                val fineLocationPermission = ActivityCompat.checkSelfPermission(mainController.activity!!, android.Manifest.permission.ACCESS_FINE_LOCATION)
                val coarseLocationPermission = ActivityCompat.checkSelfPermission(mainController.activity!!, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                // Because && binds tighter than ||, the dialog shows when both location
                // permissions are denied, or when location is off even if one permission is
                // granted.
                if (fineLocationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED || !mainController.isLocationEnabled()) {
                    mainController.showDialog(
                            "Location Services are disabled:",
                            "Please turn on location services within settings on your device. ",
                            "OK")
                } else {
                    // Stores this row's adapter position on the shared controller before the
                    // location screen is pushed.
                    mainController.rowListener = adapterPosition
                    mainController.router.pushController(RouterTransaction.with(LocationPickerController(LocationPickerViewModel.create(), mainController))
                            .pushChangeHandler(HorizontalChangeHandler())
                            .popChangeHandler(HorizontalChangeHandler()))
                }
            } else if (viewModel.viewType == FormFieldViewModel.ViewType.TIME) {
                // The dialog opens in 12-hour mode (last argument false) at the current hour and
                // minute, and the listener hands its result to updateCurrentValue.
                val dialog = TimePickerDialog.newInstance(
                        FormattedTimeSetListener(::updateCurrentValue), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false)
                dialog.show((mainController.activity!! as AppCompatActivity).supportFragmentManager, "time")
            } else {
                // Every view type other than ADDRESS and TIME lands here, opening a date picker
                // preset to today from the same Calendar.
                val dialog = DatePickerDialog.newInstance(
                        FormattedDateSetListener(::updateCurrentValue), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
                dialog.show((mainController.activity!! as AppCompatActivity).supportFragmentManager, "date")
            }
        }
        // Only DATE, TIME and ADDRESS are accepted; any other type throws here, after the click
        // listener above has already been set.
        rowFormExternalPickerBinding.btnAdd.setText(when (viewModel.viewType) {
            FormFieldViewModel.ViewType.DATE -> R.string.add_date
            FormFieldViewModel.ViewType.TIME -> R.string.add_time
            FormFieldViewModel.ViewType.ADDRESS -> R.string.set_location
            else -> throw RuntimeException("Invalid view type: ${viewModel.viewType}")
        })
        // Address text is sized at 15 density-independent units, and date and time text at 23.
        rowFormExternalPickerBinding.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, when (viewModel.viewType) {
            FormFieldViewModel.ViewType.ADDRESS -> 15f
            else -> 23f
        })
        rowFormExternalPickerBinding.btnClear.setOnClickListener {
            // Marks the title as required before clearing; the null value then makes the
            // subscription hide the value container and show the add button again.
            markRequiredField(true)
            updateCurrentValue(null)
        }
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        rowFormExternalPickerBinding.textView.setTypeface(rowFormExternalPickerBinding.textView.typeface, Typeface.ITALIC)
        rowFormExternalPickerBinding.btnAdd.setTypeface(rowFormExternalPickerBinding.btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        rowFormExternalPickerBinding.textView.setTypeface(defaultTextViewTypeface)
        rowFormExternalPickerBinding.btnAdd.setTypeface(defaultBtnAddTypeface)
    }

    override fun onAttach() {
        super.onAttach()
        viewModel?.run {
            // super.onAttach has just replaced the subscription set, so this subscription joins a
            // live set and ends on detach.
            currentValue.asObservable()
                    .subscribe {
                        viewModel?.run{
                            // Exactly one of these two views is visible: the add button while the
                            // value is null, and the value container once it is set.
                            rowFormExternalPickerBinding.btnAdd.setVisible(currentValue.value == null)
                            rowFormExternalPickerBinding.containerValue.setVisible(currentValue.value != null)
                            rowFormExternalPickerBinding.textView.text = displayValue()
                            // A null or empty display string counts as a missing value;
                            // markRequiredField only changes the title for required fields.
                            markRequiredField(rowFormExternalPickerBinding.textView.text == null || rowFormExternalPickerBinding.textView.text.isEmpty())
                        }
                    }
                    .addToComposite(compositeSubscription)
        }
    }
}
