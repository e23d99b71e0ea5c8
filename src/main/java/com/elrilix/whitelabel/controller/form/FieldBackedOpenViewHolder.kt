/*
 * A paragraph-style form row that keeps the base field-backed behaviour and only supplies its own
 * title view.
 */
package com.elrilix.whitelabel.controller.form

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.databinding.RowFormParagraphBinding

class FieldBackedOpenViewHolder(val rowFormParagraphBinding: RowFormParagraphBinding, mainController: FormController) : FieldBackedViewHolder<RowFormParagraphBinding>(rowFormParagraphBinding, mainController) {

    override var mainController: FormController = mainController

    override val tvTitle: TextView
        get() = rowFormParagraphBinding.tvTitle

    /**
     * Returning null leaves the row with no note button, so the base class's note handling does
     * nothing.
     */
    override val noteButton: View?
        get() = null
}
