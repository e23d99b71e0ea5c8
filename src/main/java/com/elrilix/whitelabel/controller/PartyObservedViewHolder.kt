/*
 * A row holder that passes its binding's root to RxViewHolder and keeps the binding for later view
 * access.
 */
package com.elrilix.whitelabel.controller

import com.elrilix.whitelabel.databinding.RowPartyObservedEntryBinding
import com.elrilix.whitelabel.util.RxViewHolder

class PartyObservedViewHolder(binding: RowPartyObservedEntryBinding) :
    RxViewHolder(binding.root) {

    val rowPartyObservedEntryBinding = binding
}
