package com.elrilix.whitelabel.viewmodel.form

import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FormField
import com.elrilix.whitelabel.model.FormFieldOption
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.MapSnapshot
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.model.SketchImage
import com.elrilix.whitelabel.util.Variable

/**
 * A row that holds a value of the report: text (also numbers with units, dates, times and the
 * two-button choice), a [FormFieldOption], a list of [ReportField2MultiAnswer], images,
 * signatures, sketches, files, or a [MapSnapshot]. [groupCopy] is the copy of a repeated group.
 */
class FieldBackedFormFieldViewModel(viewType: ViewType, data: Data, val formField: FormField, val groupCopy: Int,
                                    val reportField: ReportField?, initialValue: Any?,
                                    private val onChanged: (FieldBackedFormFieldViewModel) -> Unit) :
    FormFieldViewModel(viewType, data) {

    val currentValue = Variable(initialValue)

    val title: String get() = formField.title

    val required: Boolean get() = formField.required

    val options: List<FormFieldOption> get() = formField.options.sortedBy { it.order }

    fun displayValue(): String = when (val value = currentValue.value) {
        null, is List<*> -> ""
        is MapSnapshot -> value.address ?: ""
        else -> value.toString()
    }

    /** Whether the field has a value; a multiple choice counts its checked options only. */
    fun hasValue(): Boolean = when (val value = currentValue.value) {
        null -> false
        is String -> value.isNotBlank()
        is List<*> -> value.any { it !is ReportField2MultiAnswer || !it.isDeleted }
        is MapSnapshot -> value.isValid
        else -> true
    }

    fun isValidCurrentValue() = !required || hasValue()

    /** The fields of a repeatable group are shown in italics. */
    fun useItalic() = formField.groupId != null

    /** A photo of the row is removed when [newValue] is true. */
    @Suppress("UNCHECKED_CAST")
    fun updateImageForm(image: Image, newValue: Boolean) {
        if (newValue) currentValue.value = (currentValue.value as List<Image>).filter { it != image }
    }

    /** The value was changed in place: the report keeps it. */
    fun notifyDateChanged() = onChanged(this)

    /** The report's field with this row's value. */
    @Suppress("UNCHECKED_CAST")
    fun toReportField(): ReportField {
        val field = reportField ?: ReportField(formFieldId = formField.id, groupCopy = groupCopy)
        val value = currentValue.value
        return when (viewType) {
            ViewType.MULTIPLE_OPTIONS -> field.copy(multiAnswers = (value as List<ReportField2MultiAnswer>?).orEmpty().toList())
            ViewType.PHOTOS -> field.copy(images = (value as List<Image>?).orEmpty())
            ViewType.SIGNATURES -> field.copy(signatures = (value as List<SignatureImage>?).orEmpty())
            ViewType.SKETCHES -> field.copy(sketches = (value as List<SketchImage>?).orEmpty())
            ViewType.ADDRESS -> field.copy(mapSnapshot = value as MapSnapshot?)
            ViewType.FILE_ATTACHMENTS -> field.copy(files = (value as List<FileAttachment>?).orEmpty())
            else -> field.copy(value = value?.toString())
        }
    }

    companion object {
        /** The value a row starts with, from the report's field. */
        fun valueOf(viewType: ViewType, formField: FormField, reportField: ReportField?): Any? = when (viewType) {
            ViewType.MULTIPLE_OPTIONS -> reportField?.multiAnswers?.toMutableList()
            ViewType.PHOTOS -> reportField?.images.orEmpty()
            ViewType.SIGNATURES -> reportField?.signatures.orEmpty()
            ViewType.SKETCHES -> reportField?.sketches.orEmpty()
            ViewType.ADDRESS -> reportField?.mapSnapshot
            ViewType.FILE_ATTACHMENTS -> reportField?.files.orEmpty()
            ViewType.OPTIONS, ViewType.NESTED_OPTIONS -> reportField?.value?.let { value -> formField.options.firstOrNull { it.name == value } }
            else -> reportField?.value
        }
    }
}
