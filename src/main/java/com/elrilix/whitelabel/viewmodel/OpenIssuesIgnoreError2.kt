package com.elrilix.whitelabel.viewmodel

internal object OpenIssuesIgnoreError2 : (Throwable) -> Unit {
    /**
     * Discards the throwable and leaves all state unchanged.
     */
    override fun invoke(it: Throwable) { }
}
