/*
 * Turns a date-picker choice into US-locale month/day/year text and hands it to a callback.
 */
package com.elrilix.whitelabel.util

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Gives the picked date as text, month/day/year ("03/07/2025"). */
class FormattedDateSetListener(private val onDate: (String) -> Unit) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear goes to Calendar.set unchanged, so it must be zero-based, as Calendar's
        // months are: 2 prints as 03.
        val calendar = Calendar.getInstance().apply { set(year, monthOfYear, dayOfMonth) }
        onDate(SimpleDateFormat("MM/dd/yyyy", Locale.US).format(calendar.time))
    }
}
