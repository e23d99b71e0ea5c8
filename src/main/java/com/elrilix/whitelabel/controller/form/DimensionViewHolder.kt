/*
 * Supplies UnitsViewHolder with length, area and volume unit names mapped to the symbols shown for
 * them.
 */
package com.elrilix.whitelabel.controller.form

import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormUnitsBinding

/**
 * Entries from Meter to Mile are lengths; the squared and cubed symbols cover area and volume.
 */
class DimensionViewHolder(val rowFormUnitsBinding: RowFormUnitsBinding, override var mainController: FormController) :
    UnitsViewHolder(
        rowFormUnitsBinding, mainController, mapOf(
            "Meter" to "m",
            "Centimeter" to "cm",
            "Millimeter" to "mm",
            "Kilometer" to "km",
            "Feet" to "ft",
            "Inches" to "in",
            "Mile" to "mi",
            "Square Feet" to "ft\u00b2",
            "Square Meters" to "m\u00b2",
            "Cubic Feet" to "ft\u00b3",
            "Cubic Meters" to "m\u00b3"
        )
    )
