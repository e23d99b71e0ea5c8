/*
 * Wraps a generated row binding in an RxViewHolder rooted at the binding's root view, so binders
 * can reach the row's views through the binding.
 */
package com.elrilix.whitelabel.controller

import com.elrilix.whitelabel.databinding.RowBatchObservationBinding
import com.elrilix.whitelabel.util.RxViewHolder

class BatchViewHolder(val rowBatchObservationBinding: RowBatchObservationBinding) :
    RxViewHolder(rowBatchObservationBinding.root)
