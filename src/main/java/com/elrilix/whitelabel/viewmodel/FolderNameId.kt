package com.elrilix.whitelabel.viewmodel

/** A folder to choose in a spinner, which shows its name. */
data class FolderNameId(val id: Long?, val name: String) {
    override fun toString() = name
}
