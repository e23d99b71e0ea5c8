package com.elrilix.whitelabel.model

/** Someone an answer is assigned to: a user of the company ([user]) or an outside contact ([externalUser]). */
data class GeneralAssigned(val name: String, val user: Long?, val externalUser: Long?)
