package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.extensions.boolean
import com.elrilix.whitelabel.extensions.isNull
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.model.ActiveModel
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ExternalDbModel
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.UpdatedAtModel
import com.elrilix.whitelabel.util.gson
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver
import com.pushtorefresh.storio.sqlite.operations.put.PutResolver
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery
import com.pushtorefresh.storio.sqlite.queries.InsertQuery
import com.pushtorefresh.storio.sqlite.queries.Query
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping

/** The columns every table has: the local row id, the server's id and the sync state. */
val ROW_ID = Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT")
val EXTERNAL_ID = Column("id", "INTEGER")
val DIRTY_AT = Column("dirty_at", "INTEGER")
val UPDATED_AT = Column("updated_at", "INTEGER")
val ACTIVE = Column("is_active", "INTEGER")

fun externalId(cursor: Cursor): Long? = longOrNull(cursor, EXTERNAL_ID)

/** When the row was changed here and not yet sent, or null when it is in step with the server. */
fun dirty(cursor: Cursor): Long? = longOrNull(cursor, DIRTY_AT)

fun updatedAt(cursor: Cursor): ISO8601Date? = longOrNull(cursor, UPDATED_AT)?.let { ISO8601Date(it) }

fun active(cursor: Cursor): Boolean = isNull(cursor, ACTIVE) || boolean(cursor, ACTIVE)

/** A table: its name, its columns in order, and the queries all tables share. */
abstract class Table(val name: String) {
    val columns = arrayListOf(ROW_ID, EXTERNAL_ID, DIRTY_AT, UPDATED_AT, ACTIVE)

    protected fun column(name: String, type: String) = Column(name, type).also { columns += it }

    val createSql: String get() = "CREATE TABLE $name (${columns.joinToString { "${it.name} ${it.type}" }})"

    fun idQuery(id: Long): Query = Query.builder().table(name).where("${ROW_ID.name} = ?").whereArgs(id).build()

    fun externalIdsQuery(ids: List<Long?>): Query = Query.builder().table(name)
        .where("${EXTERNAL_ID.name} IN (${ids.joinToString { "?" }})").whereArgs(*ids.toTypedArray()).build()

    val ALL: Query get() = Query.builder().table(name).build()

    /** Updates the row of the object's row id or server id, else inserts one; the row id is written back. */
    internal fun upsert(db: StorIOSQLite, model: ExternalDbModel, values: ContentValues): PutResult {
        val rowId = model._id ?: model.id?.let { serverId ->
            db.lowLevel().query(Query.builder().table(name).columns(ROW_ID.name)
                .where("${EXTERNAL_ID.name} = ?").whereArgs(serverId).build())
                .use { if (it.moveToFirst()) it.getLong(0) else null }
        }
        if (rowId != null) {
            db.lowLevel().update(UpdateQuery.builder().table(name).where("${ROW_ID.name} = ?").whereArgs(rowId).build(), values)
            model._id = rowId
            return PutResult.newUpdateResult(1, name)
        }
        model._id = db.lowLevel().insert(InsertQuery.builder().table(name).build(), values)
        return PutResult.newInsertResult(model._id!!, name)
    }
}

/** How objects of a class are read from and written to this table. */
fun <T : ExternalDbModel, C : Table> C.mapping(reader: (C, Cursor, Long?) -> T,
                                               writer: (ContentValues, C, T, Cursor?) -> Unit): SQLiteTypeMapping<T> {
    val table = this
    return SQLiteTypeMapping.builder<T>()
        .putResolver(object : PutResolver<T>() {
            override fun performPut(db: StorIOSQLite, model: T): PutResult {
                val values = ContentValues()
                values.put(EXTERNAL_ID, model.id)
                (model as? DirtyStateDbModel)?.let { values.put(DIRTY_AT, it.dirtyAt) }
                (model as? UpdatedAtModel)?.let { values.put(UPDATED_AT, it.updatedAt) }
                (model as? ActiveModel)?.let { values.put(ACTIVE, it.isActive) }
                writer(values, table, model, null)
                return table.upsert(db, model, values)
            }
        })
        .getResolver(object : DefaultGetResolver<T>() {
            override fun mapFromCursor(cursor: Cursor): T = reader(table, cursor, longOrNull(cursor, ROW_ID))
        })
        .deleteResolver(object : DefaultDeleteResolver<T>() {
            override fun mapToDeleteQuery(model: T): DeleteQuery =
                DeleteQuery.builder().table(table.name).where("${ROW_ID.name} = ?").whereArgs(model._id).build()
        })
        .build()
}

/** A table that keeps each object whole as JSON, beside the columns that queries need. */
abstract class JsonTable<T : ExternalDbModel>(name: String, private val type: Class<T>) : Table(name) {
    val JSON = column("json", "TEXT")

    /** Writes the columns beside the JSON. */
    protected open fun write(values: ContentValues, model: T) {}

    val typeMapping: SQLiteTypeMapping<T>
        get() = mapping({ _, cursor, id -> gson.fromJson(string(cursor, JSON), type).also { it._id = id } },
                        { values, _, model, _ -> values.putJson(JSON, model); write(values, model) })
}
