package com.elrilix.whitelabel.model

/** A news item (a safety topic), for all projects or for the listed ones. */
data class SafetyTopic(
    override var _id: Long?,
    override var id: Long?,
    val title: String,
    val content: String,
    val projects: List<MinimalProject>?
) : ExternalDbModel
