package com.elrilix.whitelabel.model

/** A category of questions. */
data class Category(override var _id: Long?, override var id: Long?, val name: String?) : ExternalDbModel
