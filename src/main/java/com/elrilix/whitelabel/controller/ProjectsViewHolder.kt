/*
 * A row holder that passes the projects entry binding's root to RxViewHolder and keeps the
 * binding.
 */
package com.elrilix.whitelabel.controller

import com.elrilix.whitelabel.databinding.RowProjectsEntryBinding
import com.elrilix.whitelabel.util.RxViewHolder

class ProjectsViewHolder(binding: RowProjectsEntryBinding) :
    RxViewHolder(binding.root) {

    val rowProjectsEntryBinding = binding
}
