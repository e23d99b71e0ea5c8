package com.elrilix.whitelabel.model

/** A safety goal of the user: how much of its target is done. */
data class Goal(val id: Long?, val name: String, val target: Int, val achieved: Int)
