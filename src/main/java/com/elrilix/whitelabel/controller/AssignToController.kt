package com.elrilix.whitelabel.controller

/** What the assign screens share. */
object AssignToController {
    const val REQUEST_PERMISSION_CONTACTS = 11
}
