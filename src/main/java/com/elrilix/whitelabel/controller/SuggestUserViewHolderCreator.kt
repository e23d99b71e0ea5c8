/*
 * Singleton factory that inflates a suggestion row from the parent's context and wraps its binding
 * in the controller's suggestion view holder.
 */
package com.elrilix.whitelabel.controller

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elrilix.whitelabel.databinding.RowSuggestAssignInternalUserBinding

internal object SuggestUserViewHolderCreator : (ViewGroup) -> AssignExternalController.UserSuggestViewHolder {
        override fun invoke(parent: ViewGroup): AssignExternalController.UserSuggestViewHolder {
            // Passing false leaves attaching the row to the caller, while the parent still sets
            // the layout params of the inflated root.
            return AssignExternalController.UserSuggestViewHolder(
                RowSuggestAssignInternalUserBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }
