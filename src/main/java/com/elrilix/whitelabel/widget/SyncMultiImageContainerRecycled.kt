package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The row of pictures (signatures) of a form or talk, each with its sync state. */
class SyncMultiImageContainerRecycled(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
