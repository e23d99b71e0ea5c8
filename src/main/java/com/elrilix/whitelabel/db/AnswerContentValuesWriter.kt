/*
 * Copies the persisted fields of an Answer into ContentValues, keyed by AnswerTable column names,
 * and ignores the cursor argument. Scalar fields go through put. Assignee lists, sync flags,
 * metadata, notes, corrective actions and party-observed answers are stored as JSON through
 * putJson, and AnswerFromCursor decodes them with jsonOrNull.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.Answer

val AnswerContentValuesWriter: (ContentValues, AnswerTable.Companion, Answer, Cursor?) -> Unit = { contentValues, table, model, _ ->
    with(contentValues) {
        // observationId is added only when it is non-null. A null leaves OBSERVATION_ID out of the
        // values, so an update keeps the column's current value instead of clearing it.
        model.observationId?.also { put(table.OBSERVATION_ID, it) }
        put(table.USER, model.user)
        put(table.EXTERNAL_OBSERVATION_ID, model.externalObservationId)
        // The enum is stored as its dbValue string, and AnswerFromCursor turns it back with
        // AnswerValue.fromDbValue.
        put(table.ANSWER, model.answer.dbValue)
        put(table.SEVERITY, model.severity)
        put(table.QUESTION_ID, model.externalQuestionId)
        put(table.SET_ID, model.setId)
        put(table.REFERENCE, model.reference)
        putJson(table.INTERNAL_ASSIGNEES, model.internalAssignes)
        putJson(table.EXTERNAL_ASSIGNEES, model.externalAssignes)
        putJson(table.SYNCHRONIZED, model.synchFlags)
        put(table.ASSIGNED_TO, model.assignedTo)
        put(table.CLIENT_OBJECT_KEY, model.clientObjectKey)
        put(table.LAT, model.lat)
        put(table.LNG, model.lng)
        put(table.LOCATION_ACCURACY, model.locationRadius)
        put(table.LOCATION_AGE, model.locationAge)
        putJson(table.METADATA, model.metadata)
        put(table.LAST_ANSWER_CHANGED, model.lastAnswerChanged)
        put(table.CATEGORY_ID, model.categoryId)
        put(table.DUE_DATE, model.dueDate)
        putJson(table.NOTES, model.notes)
        putJson(table.CORRECTIVE_ACTIONS, model.correctiveActions)
        putJson(table.PARTY_OBSERVED, model.partyObservedAnswerList)
    }
}
