/*
 * Builds a Question from the cursor's current row. The caller supplies the id, and the external
 * id, active flag and update time come from shared helpers.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.int
import com.elrilix.whitelabel.extensions.long
import com.elrilix.whitelabel.extensions.longList
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Question

/**
 * The !! on externalId throws a NullPointerException when the row has no external id. The image
 * comes back only as an imageUrl string, not as the referenceImage object the writer took its url
 * from.
 */
val QuestionFromCursor: (QuestionTable.Companion, Cursor, Long?) -> Question = { table, cursor, id ->
    Question(
            id,
            externalId(cursor)!!,
            active(cursor),
            updatedAt(cursor),
            string(cursor, table.NAME),
            int(cursor, table.ORDER),
            long(cursor, table.CATEGORY_ID),
            longList(cursor, table.CUSTOM_CATEGORY_IDS),
            longList(cursor, table.EXCLUDED_PROJECT_IDS),
            clientAppQuestionCategoryListJson = stringOrNull(cursor, table.CLIENTAPPQUESTION_CATEGORY),
            description = stringOrNull(cursor, table.DESCRIPTION),
            imageUrl = stringOrNull(cursor, table.IMAGE_URL)
    )
}
