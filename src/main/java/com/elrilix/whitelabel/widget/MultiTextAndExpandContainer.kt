package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet

/** A list of editable texts that grows below with picks from suggestions. */
class MultiTextAndExpandContainer(context: Context, attrs: AttributeSet?) : MultiTextContainer(context, attrs)
