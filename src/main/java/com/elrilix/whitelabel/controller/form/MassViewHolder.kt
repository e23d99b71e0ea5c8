/*
 * Binds a mass units row by giving the shared units holder a map from four unit display names to
 * their short symbols.
 */
package com.elrilix.whitelabel.controller.form

import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormUnitsBinding

class MassViewHolder(val rowFormUnitsBinding: RowFormUnitsBinding, override var mainController: FormController) : UnitsViewHolder(rowFormUnitsBinding, mainController, mapOf("Metric Ton" to "t", "Kilogram" to "kg", "Gram" to "g", "Pounds" to "lbs"))
