/*
 * A Boolean callback that discards every value it receives.
 */
package com.elrilix.whitelabel.controller

internal object IgnoredBooleanObserver : (Boolean) -> Unit {
    override operator fun invoke(input: Boolean) {}
}
