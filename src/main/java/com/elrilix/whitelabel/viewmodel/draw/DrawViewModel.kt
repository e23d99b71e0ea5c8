package com.elrilix.whitelabel.viewmodel.draw

import android.content.Context
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.ViewModel
import javax.inject.Inject

/**
 * A drawing with a name, such as a signature and the signer. The names given before are offered
 * again; [title] tells the kind of drawing.
 */
open class DrawViewModel(bundle: JvmBundle, title: String) : ViewModel(bundle) {

    @Inject
    lateinit var context: Context

    val name = Variable("")
    /** Whether something is drawn. */
    var signed = false
    val namesSet: Collection<String>?

    private val prefs get() = context.getSharedPreferences("draw_names", Context.MODE_PRIVATE)

    init {
        DaggerService.appComponent.inject(this)
        this.title = title
        namesSet = prefs.getStringSet(title, setOf())
    }

    /** Keeps the name for the next drawing of this kind. */
    fun onFinish() {
        if (name.value.isNotBlank()) prefs.edit().putStringSet(title, (namesSet.orEmpty() + name.value.trim()).toSet()).apply()
    }
}
