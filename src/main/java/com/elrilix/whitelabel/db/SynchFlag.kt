package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.synchelper.model.SynchronizationType

/** A part of a row that still has to be sent to the server. */
data class SynchFlag(val type: SynchronizationType)
