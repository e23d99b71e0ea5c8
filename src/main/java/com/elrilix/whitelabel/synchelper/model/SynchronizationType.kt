/*
 * Lists the kinds of records that take part in synchronization. Each kind has a string stored in
 * the database and a separate integer id. The companion object turns a stored string back into a
 * constant. It also maps signature, sketch and image owner types onto the matching constant.
 */
package com.elrilix.whitelabel.synchelper.model

import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.SketchOwnerType

/**
 * fromDbValue reads dbValue back, so each constant's dbValue must stay unique and match what is
 * already stored; id is an independent integer key.
 */
enum class SynchronizationType(val dbValue: String, val id: Int) {

    REPORT(dbValue = "report", id = 1),
    REPORT_FIELD(dbValue = "reportField", id = 2),
    SIGNATURE(dbValue = "signature", id = 3),
    SKETCH(dbValue = "sketch", id = 4),
    MAP_SNAPSHOT(dbValue = "map_snapshot", id = 5),
    IMAGE(dbValue = "image", id = 6),
    MULTI_ANSWER(dbValue = "reportField2MultiAnswer", id = 7),
    TOOLBOX_TALK(dbValue = "toolboxTalk", id = 8),
    TOOLBOX_NOTE(dbValue = "toolboxNote", id = 9),
    NOTE(dbValue = "note", id = 10),
    CORRECTIVE_ACTION(dbValue = "correctiveAction", id = 11),
    INTERNAL_ASSIGNEE(dbValue = "internalAssignee", id = 12),
    ANSWER(dbValue = "answer", id = 13),
    OBSERVATION(dbValue = "observation", id = 14),
    LESSON(dbValue = "lesson", id = 15),
    EXTERNAL_ASSIGNEE(dbValue = "externalAssignee", id = 16),
    OBSERVATION_NOTE(dbValue = "observationNote", id = 17),
    FILE_ATTACHMENT(dbValue = "file", id = 18),
    PARTY_OBSERVED_ANSWER(dbValue = "partyObservedAnswer", id = 19),
    /**
     * The arguments here are positional but mean the same as the named ones above: dbValue
     * "observationWildcard", id 20.
     */
    OBSERVATION_WILDCARD("observationWildcard", 20);

    companion object {
        /**
         * A null input returns null. Otherwise it checks every constant's dbValue and returns the
         * first match, or null if none match. For example, "reportField" gives REPORT_FIELD, while
         * "ReportField" gives null because the comparison is case-sensitive.
         */
        fun fromDbValue(value: String?) = value?.let { dbValue -> values().filter { it.dbValue == dbValue } }?.firstOrNull()

        /**
         * Each signature owner maps to the constant with the same name.
         */
        fun fromSignatureOwner(ownerType: SignatureOwnerType) = when (ownerType) {
            SignatureOwnerType.ANSWER -> ANSWER
            SignatureOwnerType.OBSERVATION -> OBSERVATION
            SignatureOwnerType.REPORT_FIELD -> REPORT_FIELD
            SignatureOwnerType.TOOLBOX_TALK -> TOOLBOX_TALK
        }

        fun fromSketchOwner(ownerType: SketchOwnerType) = when (ownerType) {
            SketchOwnerType.ANSWER -> ANSWER
            SketchOwnerType.OBSERVATION -> OBSERVATION
            SketchOwnerType.REPORT_FIELD -> REPORT_FIELD
            SketchOwnerType.TOOLBOX_TALK -> TOOLBOX_TALK
        }

        /**
         * The result type is nullable, because one owner type has no sync type.
         */
        fun fromImageOwner(ownerType: ImageOwnerType) = when (ownerType) {
            ImageOwnerType.SIGNATURE -> SIGNATURE
            ImageOwnerType.SKETCH -> SKETCH
            ImageOwnerType.ANSWER -> ANSWER
            ImageOwnerType.LESSON -> LESSON
            ImageOwnerType.REPORT_FIELD -> REPORT_FIELD
            ImageOwnerType.TOOLBOX_TALK -> TOOLBOX_TALK
            // An image owned by a map snapshot is returned as REPORT_FIELD, not as the
            // MAP_SNAPSHOT constant.
            ImageOwnerType.MAP_SNAPSHOT -> REPORT_FIELD
            // Question reference images have no sync type, so callers must handle null here.
            ImageOwnerType.QUESTION_REFERENCE -> null
        }
    }
}
