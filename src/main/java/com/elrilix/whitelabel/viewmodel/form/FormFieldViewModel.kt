package com.elrilix.whitelabel.viewmodel.form

/** A row of a form screen; [data] tells which form field it shows and the header it stands under. */
open class FormFieldViewModel(val viewType: ViewType, val data: Data) {

    open val isHeader: Boolean get() = false

    /** [headerId] is the id of the header the row stands under (a header's own id), or -1. */
    class Data(val fieldId: Long?, val headerId: Int)

    /** The kinds of rows; a form field's type is the lower-case name of one. */
    enum class ViewType(val typeIndex: Int) {
        HEADER(0), TEXT(1), DATE(2), TIME(3), PHOTOS(4), SIGNATURES(5), ADDRESS(6), OPTIONS(7), COMPLETE_BUTTONS(8),
        PARAGRAPH(9), QUESTION_GROUP(10), REPORT_TITLE(11), NUMBER(12), CURRENCY(13), DIMENSION(14), MASS(15),
        TEMPERATURE(16), MULTIPLE_OPTIONS(17), RADIO_BUTTON(18), IMAGE_REFERENCE(19), SKETCHES(20), NESTED_OPTIONS(21),
        DIVIDER(22), FILE_ATTACHMENTS(23);

        companion object {
            fun fromTypeIndex(typeIndex: Int): ViewType = values().first { it.typeIndex == typeIndex }
        }
    }
}
