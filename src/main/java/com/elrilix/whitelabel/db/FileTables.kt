/*
 * Declares the tables for project files and folders. Each stores the whole object as JSON plus
 * project and type columns, so rows can be filtered by project and file type without parsing JSON.
 * Each write fills those two columns, and projectQuery selects on them.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.model.FileType
import com.elrilix.whitelabel.model.Folder
import com.elrilix.whitelabel.model.ProjectFile
import com.pushtorefresh.storio.sqlite.queries.Query

class ProjectFileTable {
    companion object : JsonTable<ProjectFile>("project_file", ProjectFile::class.java) {
        val PROJECT = column("project", "INTEGER")
        val TYPE = column("type", "TEXT")

        override fun write(values: ContentValues, model: ProjectFile) {
            values.put(PROJECT, model.project)
            // The type is stored as its enum name, so renaming a FileType constant stops
            // projectQuery from matching rows already saved.
            values.put(TYPE, model.type.name)
        }

        fun projectQuery(projectId: Long, type: FileType): Query = Query.builder().table(name)
            .where("${PROJECT.name} = ? AND ${TYPE.name} = ?").whereArgs(projectId, type.name).build()
    }
}

class FolderTable {
    companion object : JsonTable<Folder>("folder", Folder::class.java) {
        val PROJECT = column("project", "INTEGER")
        val TYPE = column("type", "TEXT")

        override fun write(values: ContentValues, model: Folder) {
            values.put(PROJECT, model.project)
            values.put(TYPE, model.type.name)
        }

        fun projectQuery(projectId: Long, type: FileType): Query = Query.builder().table(name)
            .where("${PROJECT.name} = ? AND ${TYPE.name} = ?").whereArgs(projectId, type.name).build()
    }
}
