/*
 * Writes a Question's columns into ContentValues for QuestionTable and ignores the cursor
 * argument. QuestionFromCursor reads these columns back.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.Question

val QuestionContentValuesWriter: (ContentValues, QuestionTable.Companion, Question, Cursor?) -> Unit = { contentValues, table, model, _ ->
    with(contentValues) {
        put(table.NAME, model.name)
        put(table.ORDER, model.order)
        put(table.CATEGORY_ID, model.categoryId)
        // The custom category ids, excluded project ids and category JSON are put only when
        // non-null. A null leaves that column out, so an update does not clear it.
        model.customCategoryIds?.also { put(table.CUSTOM_CATEGORY_IDS, it) }
        model.excludedProjectIds?.also { put(table.EXCLUDED_PROJECT_IDS, it) }
        model.clientAppQuestionCategoryListJson?.also { put(table.CLIENTAPPQUESTION_CATEGORY, it) }
        put(table.DESCRIPTION, model.description)
        // Only the url is kept; QuestionFromCursor reads it back as imageUrl.
        put(table.IMAGE_URL, model.referenceImage?.url)
    }
}
