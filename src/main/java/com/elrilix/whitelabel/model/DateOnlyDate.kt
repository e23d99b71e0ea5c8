package com.elrilix.whitelabel.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** How the app shows a day, without the time: month/day/year. */
object DateOnlyDate {
    val dateFormat: DateFormat get() = SimpleDateFormat("MM/dd/yyyy", Locale.US)

    fun format(time: Long): String? = dateFormat.format(Date(time))
}
