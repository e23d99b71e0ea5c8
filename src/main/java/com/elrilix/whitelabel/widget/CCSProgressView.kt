package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The app's spinner, shown while data it waits for is fetched. */
class CCSProgressView(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
