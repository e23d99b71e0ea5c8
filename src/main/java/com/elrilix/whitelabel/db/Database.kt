/*
 * Builds the app's StorIO access object over one SQLite file and registers how each model class is
 * stored. The table list drives the schema: the open helper runs each table's CREATE statement
 * when the file is first made. create then pairs each model class with a type mapping. Most use
 * their table's own typeMapping, while answers and questions use the generic mapping with their
 * own reader and writer, and two classes share the answer table.
 */
package com.elrilix.whitelabel.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Folder
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.ProjectFile
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite

/** The app's SQLite database: one schema of all tables, and how each model maps to its table. */
object Database {
    /**
     * onCreate walks this list in order. A table left out here gets no CREATE TABLE, so its
     * mapping below would point at a table that does not exist.
     */
    private val tables = listOf(AnswerTable, QuestionTable, ImageTable, ClientAppQuestionTable, ProjectTable,
        CategoryTable, ObservationTable, IssueTable, InternalUserTable, SafetyTopicTable, ProjectFileTable, FolderTable,
        ExternalUserTable, ToolboxTopicTable, ToolboxTalkTable, FormTable, ReportTable)

    /**
     * SQLiteOpenHelper runs onCreate only when app.db does not yet exist, so columns or tables
     * added later are created only on fresh installs.
     */
    private class OpenHelper(context: Context) : SQLiteOpenHelper(context, "app.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) = tables.forEach { db.execSQL(it.createSql) }
        // Empty: raising the version from 1 runs this and leaves every existing table as it is.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * Each call builds a new open helper and StorIOSQLite over the same file. MinimalAnswer reads
     * rows of the answer table through its own reader, but its writer throws, so putting a
     * MinimalAnswer fails with UnsupportedOperationException while gets work.
     */
    @JvmStatic
    fun create(context: Context): StorIOSQLite = DefaultStorIOSQLite.builder()
        .sqliteOpenHelper(OpenHelper(context))
        .addTypeMapping(Answer::class.java, AnswerTable.mapping(AnswerFromCursor, AnswerContentValuesWriter))
        .addTypeMapping(MinimalAnswer::class.java, AnswerTable.mapping(MinimalAnswerFromCursor) { _, _, _, _ ->
            throw UnsupportedOperationException("MinimalAnswer is read-only") })
        .addTypeMapping(Question::class.java, QuestionTable.mapping(QuestionFromCursor, QuestionContentValuesWriter))
        .addTypeMapping(Image::class.java, ImageTable.typeMapping)
        .addTypeMapping(ClientAppQuestion::class.java, ClientAppQuestionTable.typeMapping)
        .addTypeMapping(Project::class.java, ProjectTable.typeMapping)
        .addTypeMapping(Category::class.java, CategoryTable.typeMapping)
        .addTypeMapping(Observation::class.java, ObservationTable.typeMapping)
        .addTypeMapping(Issue::class.java, IssueTable.typeMapping)
        .addTypeMapping(InternalUser::class.java, InternalUserTable.typeMapping)
        .addTypeMapping(SafetyTopic::class.java, SafetyTopicTable.typeMapping)
        .addTypeMapping(ProjectFile::class.java, ProjectFileTable.typeMapping)
        .addTypeMapping(Folder::class.java, FolderTable.typeMapping)
        .addTypeMapping(ExternalUser::class.java, ExternalUserTable.typeMapping)
        .addTypeMapping(ToolboxTopic::class.java, ToolboxTopicTable.typeMapping)
        .addTypeMapping(ToolboxTalk::class.java, ToolboxTalkTable.typeMapping)
        .addTypeMapping(Form::class.java, FormTable.typeMapping)
        .addTypeMapping(Report::class.java, ReportTable.typeMapping)
        .build()
}
