package com.elrilix.whitelabel.model

/** A row of the local database. */
interface DbModel {
    var _id: Long?
}

/** A local row of a server object: [id] is the server's id, null until the server has it. */
interface ExternalDbModel : DbModel {
    var id: Long?
}

/** [dirtyAt] is when the row was changed here, or null once the server has the change. */
interface DirtyStateDbModel : ExternalDbModel {
    var dirtyAt: Long?
}

interface UpdatedAtModel {
    var updatedAt: ISO8601Date?
}

interface ActiveModel {
    val isActive: Boolean
}
