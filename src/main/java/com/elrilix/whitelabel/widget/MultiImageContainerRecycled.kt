package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet

/** The row of photos of a toolbox talk: the same row as the synced pictures of forms. */
class MultiImageContainerRecycled(context: Context, attrs: AttributeSet?) : SyncMultiImageContainerRecycled(context, attrs)
