package com.elrilix.whitelabel.util

/** Platform-free arguments of a view model; the controller keeps them in its Bundle. */
class JvmBundle(val values: MutableMap<String, Any?> = HashMap()) {

    fun put(key: String, value: Any?): JvmBundle {
        values[key] = value
        return this
    }

    fun long(key: String): Long? = values[key] as Long?

    fun string(key: String): String? = values[key] as String?

    fun boolean(key: String): Boolean? = values[key] as Boolean?

    fun boolean(key: String, default: Boolean): Boolean = boolean(key) ?: default
}
