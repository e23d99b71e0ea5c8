/*
 * Stateless function object that turns typed date text into an ISO8601Date through its
 * simple-date-format parser.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.model.ISO8601Date

internal object ReactiveDateParser : (CharSequence) -> ISO8601Date {
    override fun invoke(chars: CharSequence): ISO8601Date =
            ISO8601Date.fromSimpleDateFormat(chars.toString())
}
