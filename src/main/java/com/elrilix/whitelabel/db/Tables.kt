/*
 * Declares the app's local SQLite tables as companion objects: each names its table, lists its
 * columns with their SQL types through column, and offers ready StorIO Query objects that bind
 * values as ? arguments instead of pasting them into the SQL. Tables built on JsonTable override
 * write to copy chosen model fields into ContentValues through the typed put extensions. Every
 * column a write fills is one that a query of the same table filters on, so a field a new query
 * needs must be added to write as well. Some queries are vals built once; those declared with
 * get() are built anew on each read.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.pushtorefresh.storio.sqlite.queries.Query

/**
 * Unlike the JsonTable tables, declares no write; its NOT NULL columns (answer, severity, question
 * id, client object key, category id) make SQLite refuse a row that lacks any of them.
 */
class AnswerTable {
    companion object : Table("answer") {
        val OBSERVATION_ID = column("observation_id", "INTEGER")
        val USER = column("user", "INTEGER")
        val EXTERNAL_OBSERVATION_ID = column("external_observation_id", "INTEGER")
        val ANSWER = column("answer", "TEXT NOT NULL")
        val SEVERITY = column("severity", "INTEGER NOT NULL")
        val QUESTION_ID = column("question_id", "INTEGER NOT NULL")
        val SET_ID = column("set_id", "INTEGER")
        val REFERENCE = column("reference", "TEXT")
        val INTERNAL_ASSIGNEES = column("internal_assignees", "TEXT")
        val EXTERNAL_ASSIGNEES = column("external_assignees", "TEXT")
        val SYNCHRONIZED = column("synchronized", "TEXT")
        val ASSIGNED_TO = column("assigned_to", "TEXT")
        val CLIENT_OBJECT_KEY = column("client_object_key", "TEXT NOT NULL")
        val LAT = column("lat", "REAL")
        val LNG = column("lng", "REAL")
        val LOCATION_ACCURACY = column("location_accuracy", "REAL")
        val LOCATION_AGE = column("location_age", "REAL")
        val METADATA = column("metadata", "TEXT")
        val LAST_ANSWER_CHANGED = column("last_answer_changed", "INTEGER")
        val CATEGORY_ID = column("category_id", "INTEGER NOT NULL")
        val DUE_DATE = column("due_date", "INTEGER")
        val NOTES = column("notes", "TEXT")
        val CORRECTIVE_ACTIONS = column("corrective_actions", "TEXT")
        val PARTY_OBSERVED = column("party_observed", "TEXT")

        /** The answers changed here that the server does not have yet. */
        val DIRTY_QUERY: Query = Query.builder().table(name).where("${DIRTY_AT.name} IS NOT NULL").build()

        /**
         * Matches OBSERVATION_ID only; a row that has just EXTERNAL_OBSERVATION_ID set is not
         * found by it.
         */
        fun observationQuery(observationId: Long): Query = Query.builder().table(name)
            .where("${OBSERVATION_ID.name} = ?").whereArgs(observationId).build()
    }
}

class QuestionTable {
    companion object : Table("question") {
        val NAME = column("name", "TEXT NOT NULL")
        /**
         * Stored as sort_order: a bare order column would clash with the SQL ORDER keyword and
         * need quoting in every query.
         */
        val ORDER = column("sort_order", "INTEGER NOT NULL")
        val CATEGORY_ID = column("category_id", "INTEGER NOT NULL")
        val CUSTOM_CATEGORY_IDS = column("custom_category_ids", "TEXT")
        val EXCLUDED_PROJECT_IDS = column("excluded_project_ids", "TEXT")
        val CLIENTAPPQUESTION_CATEGORY = column("clientappquestion_category", "TEXT")
        val DESCRIPTION = column("description", "TEXT")
        val IMAGE_URL = column("image_url", "TEXT")
    }
}

class ImageTable {
    companion object : JsonTable<Image>("image", Image::class.java) {
        val OWNER_TYPE = column("owner_type", "TEXT")
        val OWNER_ID = column("owner_id", "INTEGER")

        /**
         * Writes the enum's name, the same text ownerQuery binds; an image with no owner type gets
         * NULL there and is matched by no ownerQuery.
         */
        override fun write(values: ContentValues, model: Image) {
            values.put(OWNER_TYPE, model.ownerType?.name)
            values.put(OWNER_ID, model.ownerId)
        }

        /**
         * Both conditions must hold, so the same owner id under another type (an ANSWER 7 and a
         * SKETCH 7) names a different owner.
         */
        fun ownerQuery(type: ImageOwnerType, ownerId: Long): Query = Query.builder().table(name)
            .where("${OWNER_TYPE.name} = ? AND ${OWNER_ID.name} = ?").whereArgs(type.name, ownerId).build()
    }
}

/**
 * Declares no columns or queries of its own beyond what JsonTable gives; the same holds for the
 * other tables declared in one line.
 */
class ClientAppQuestionTable {
    companion object : JsonTable<ClientAppQuestion>("client_app_question", ClientAppQuestion::class.java)
}

class ProjectTable {
    companion object : JsonTable<Project>("project", Project::class.java)
}

class CategoryTable {
    companion object : JsonTable<Category>("category", Category::class.java)
}

class ObservationTable {
    /**
     * idsExternalIdsQuery makes one ? per id and binds the ids first, then the external ids, in
     * placeholder order: ids [3, 5] and external ids [9] give ROW_ID IN (?, ?) OR EXTERNAL_ID IN
     * (?) with arguments 3, 5, 9.
     */
    companion object : JsonTable<Observation>("observation", Observation::class.java) {
        val PROJECT_ID = column("project_id", "INTEGER")

        override fun write(values: ContentValues, model: Observation) = values.put(PROJECT_ID, model.project.id)

        /** The observations of these local ids or these server ids. */
        fun idsExternalIdsQuery(ids: List<Long>, externalIds: List<Long>): Query = Query.builder().table(name)
            .where("${ROW_ID.name} IN (${ids.joinToString { "?" }}) OR ${EXTERNAL_ID.name} IN (${externalIds.joinToString { "?" }})")
            .whereArgs(*(ids + externalIds).toTypedArray()).build()

        /**
         * Matches the value write stored from model.project.id.
         */
        fun projectQuery(projectId: Long): Query = Query.builder().table(name)
            .where("${PROJECT_ID.name} = ?").whereArgs(projectId).build()

        /** The observations made here that the server does not have yet. */
        val NOT_POSTED_QUERY: Query get() = Query.builder().table(name).where("${EXTERNAL_ID.name} IS NULL").build()
    }
}

class ExternalUserTable {
    companion object : JsonTable<ExternalUser>("external_user", ExternalUser::class.java)
}

class IssueTable {
    companion object : JsonTable<Issue>("issue", Issue::class.java) {
        val RESOLVED = column("resolved", "INTEGER")

        /**
         * The Boolean put overload stores resolved as 1 or 0, so the 0 bound in UNRESOLVED_QUERY
         * picks exactly the issues written with resolved false.
         */
        override fun write(values: ContentValues, model: Issue) = values.put(RESOLVED, model.resolved)

        val UNRESOLVED_QUERY: Query = Query.builder().table(name).where("${RESOLVED.name} = ?").whereArgs(0).build()
    }
}

class InternalUserTable {
    companion object : JsonTable<InternalUser>("internal_user", InternalUser::class.java) {
        /**
         * The same Query object as ALL, under another name.
         */
        val ALL_USERS: Query = ALL
    }
}

class SafetyTopicTable {
    companion object : JsonTable<SafetyTopic>("safety_topic", SafetyTopic::class.java) {
        val IMMEDIATE = column("immediate", "INTEGER")
        val VIEWED = column("viewed", "INTEGER")

        /**
         * Writes both flags so that IMMEDIATE_QUERY and NOT_VIEWED_QUERY can select on them.
         */
        override fun write(values: ContentValues, model: SafetyTopic) {
            values.put(IMMEDIATE, model.immediate)
            values.put(VIEWED, model.viewed)
        }

        val IMMEDIATE_QUERY: Query = Query.builder().table(name).where("${IMMEDIATE.name} = ?").whereArgs(1).build()
        /**
         * Unviewed topics come in ROW_ID order, ascending as SQL orders by default.
         */
        val NOT_VIEWED_QUERY: Query = Query.builder().table(name).where("${VIEWED.name} = ?").whereArgs(0).orderBy(ROW_ID.name).build()
    }
}

class ToolboxTopicTable {
    companion object : JsonTable<ToolboxTopic>("toolbox_topic", ToolboxTopic::class.java)
}

class ToolboxTalkTable {
    companion object : JsonTable<ToolboxTalk>("toolbox_talk", ToolboxTalk::class.java) {
        val PROJECT_ID = column("project_id", "INTEGER")

        /**
         * projectQuery matches the projectId written here.
         */
        override fun write(values: ContentValues, model: ToolboxTalk) = values.put(PROJECT_ID, model.projectId)

        /** The talks changed here that the server does not have yet. */
        val DIRTY_QUERY: Query = Query.builder().table(name).where("${DIRTY_AT.name} IS NOT NULL").build()

        /** The talks of the project (its server id). */
        fun projectQuery(projectId: Long): Query = Query.builder().table(name)
            .where("${PROJECT_ID.name} = ?").whereArgs(projectId).build()
    }
}

class FormTable {
    companion object : JsonTable<Form>("form", Form::class.java)
}

class ReportTable {
    companion object : JsonTable<Report>("report", Report::class.java) {
        val PROJECT_ID = column("project_id", "INTEGER")
        val DELETED = column("deleted", "INTEGER")

        /**
         * PROJECT_ID holds the report's externalProjectId, so callers of projectQuery pass the
         * server's project id.
         */
        override fun write(values: ContentValues, model: Report) {
            values.put(PROJECT_ID, model.externalProjectId)
            values.put(DELETED, model.deleted)
        }

        /** The project's reports that are not deleted. */
        fun projectQuery(projectId: Long?): Query = Query.builder().table(name)
            .where("${PROJECT_ID.name} = ? AND ${DELETED.name} = ?").whereArgs(projectId, 0).build()

        /** The reports changed here that the server does not have yet. */
        val DIRTY_QUERY: Query get() = Query.builder().table(name).where("${DIRTY_AT.name} IS NOT NULL").build()
    }
}
