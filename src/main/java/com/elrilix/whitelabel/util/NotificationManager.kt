package com.elrilix.whitelabel.util

/** What push notifications told the app: [isOpenIssueCountChanged] turns true when the open issues changed on the server. */
class NotificationManager {
    private val openIssueCountChanged = Variable(false)

    fun isOpenIssueCountChanged(): Variable<Boolean> = openIssueCountChanged
}
