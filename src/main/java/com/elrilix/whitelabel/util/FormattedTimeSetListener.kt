/*
 * Turns a time-picker choice into US-locale 12-hour text and hands it to a callback.
 */
package com.elrilix.whitelabel.util

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Gives the picked time as text on the 12-hour clock ("02:05 PM"). */
class FormattedTimeSetListener(private val onTime: (String) -> Unit) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
        // Only hour and minute are set, and seconds are ignored. For example, 14 and 5 print as
        // 02:05 PM, and hour 0 prints as 12.
        val calendar = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hourOfDay); set(Calendar.MINUTE, minute) }
        onTime(SimpleDateFormat("hh:mm a", Locale.US).format(calendar.time))
    }
}
