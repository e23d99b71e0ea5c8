package com.elrilix.whitelabel.model

/** A question as this app (the client app) asks it: the question and the category it is asked in. */
data class ClientAppQuestion(
    override var _id: Long?,
    override var id: Long?,
    val question: Long,
    val category: Long
) : ExternalDbModel
