/*
 * Temperature form row that reuses the units row, offering Fahrenheit, Celsius and Kelvin, each
 * mapped to its displayed symbol.
 */
package com.elrilix.whitelabel.controller.form

import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormUnitsBinding

class TemperatureViewHolder(val rowFormUnitsBinding: RowFormUnitsBinding,
                            override var mainController: FormController) :
        UnitsViewHolder(rowFormUnitsBinding, mainController,
                mapOf("Fahrenheit" to "ºF", "Celsius" to "ºC", "Kelvin" to "K"))
