// Stand-in for the kotterknife view binding delegates for Conductor (copy-in source, not served by a
// registry): the Controller form, which is all the app calls.
package conductor.butterknife

import android.view.View
import com.bluelinelabs.conductor.Controller
import kotlin.properties.ReadOnlyProperty

/** The view of the given id in the controller's current view, looked up on each read. */
fun <V : View> Controller.bindView(id: Int): ReadOnlyProperty<Controller, V> =
    ReadOnlyProperty { controller, property ->
        controller.view?.findViewById<V>(id) ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
    }
