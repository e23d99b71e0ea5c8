/*
 * Builds an Answer from the cursor's current row, one AnswerTable column per field. This is the
 * read side of AnswerContentValuesWriter. The row id is passed in by the caller rather than read
 * here. The external id, dirty flag and update time come from the shared externalId, dirty and
 * updatedAt helpers. Each JSON column for which jsonOrNull yields null becomes an empty list, or
 * an empty mutable map for metadata, so none of these collection fields is null.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.boolean
import com.elrilix.whitelabel.extensions.doubleOrNull
import com.elrilix.whitelabel.extensions.int
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.ISO8601Date

/**
 * The positional arguments must stay in the Answer constructor's order, and from metadata on they
 * are passed by name. SET_ID is checked with longOrNull, then read again with long, so a null set
 * id becomes 0L. A null LAST_ANSWER_CHANGED reads as false. A non-null DUE_DATE long is wrapped in
 * ISO8601Date, and a null one stays null.
 */
val AnswerFromCursor: (AnswerTable.Companion, Cursor, Long?) -> Answer = { table, cursor, id ->
    Answer(
        id,
        externalId(cursor),
        longOrNull(cursor, table.USER),
        dirty(cursor),
        string(cursor, table.ANSWER).let { AnswerValue.fromDbValue(it) },
        longOrNull(cursor, table.OBSERVATION_ID),
        int(cursor, table.SEVERITY),
        long(cursor, table.QUESTION_ID),
        // a missing set id is read as 0
        if (longOrNull(cursor, table.SET_ID) == null) 0L else long(cursor, table.SET_ID),
        updatedAt(cursor),
        string(cursor, table.CLIENT_OBJECT_KEY),
        doubleOrNull(cursor, table.LAT),
        doubleOrNull(cursor, table.LNG),
        doubleOrNull(cursor, table.LOCATION_ACCURACY),
        doubleOrNull(cursor, table.LOCATION_AGE),
        longOrNull(cursor, table.EXTERNAL_OBSERVATION_ID),
        stringOrNull(cursor, table.REFERENCE),
        jsonOrNull<List<InAssignee2Answer>>(cursor, table.INTERNAL_ASSIGNEES) ?: emptyList(),
        jsonOrNull<List<ExAssignee2Answer>>(cursor, table.EXTERNAL_ASSIGNEES) ?: emptyList(),
        jsonOrNull<List<CorrectiveAction>>(cursor, table.CORRECTIVE_ACTIONS) ?: emptyList(),
        jsonOrNull<List<Note>>(cursor, table.NOTES) ?: emptyList(),
        jsonOrNull<List<SynchFlag>>(cursor, table.SYNCHRONIZED) ?: emptyList(),
        stringOrNull(cursor, table.ASSIGNED_TO),
        metadata = jsonOrNull<MutableMap<String, Any?>>(cursor, table.METADATA) ?: mutableMapOf(),
        lastAnswerChanged = if (isNull(cursor, table.LAST_ANSWER_CHANGED)) false else boolean(cursor, table.LAST_ANSWER_CHANGED),
        categoryId = long(cursor, table.CATEGORY_ID),
        dueDate = longOrNull(cursor, table.DUE_DATE)?.let { ISO8601Date(it) },
        partyObservedAnswerList = jsonOrNull<List<PartyObservedAnswer>>(cursor, table.PARTY_OBSERVED) ?: emptyList()
    )
}
