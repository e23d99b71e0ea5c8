/*
 * Singleton factory that inflates a user row from the parent's context and returns it wrapped in
 * the controller's users view holder.
 */
package com.elrilix.whitelabel.controller

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elrilix.whitelabel.databinding.RowAssignInternalUserBinding

internal object UserViewHolderCreator : (ViewGroup) -> AssignExternalController.UsersViewHolder {
        override fun invoke(parent: ViewGroup): AssignExternalController.UsersViewHolder {
            // The false flag keeps the row detached from the parent, which is used only for the
            // layout params.
            return AssignExternalController.UsersViewHolder(
                RowAssignInternalUserBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

    }
