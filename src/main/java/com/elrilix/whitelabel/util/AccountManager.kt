package com.elrilix.whitelabel.util

import android.content.Context
import com.elrilix.whitelabel.model.User
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton

/** The logged-in user and the session token; kept in preferences so a restart keeps the session. */
@Singleton
class AccountManager @Inject constructor(context: Context, private val gson: Gson) {
    private val prefs = context.getSharedPreferences("account", Context.MODE_PRIVATE)

    val user: User? get() = prefs.getString(USER, null)?.let { gson.fromJson(it, User::class.java) }

    val notificationManager = NotificationManager()

    fun logIn(user: User) {
        prefs.edit().putString(USER, gson.toJson(user)).apply()
    }

    /** Ends the session: the next start begins at login. */
    fun logOut() {
        prefs.edit().remove(USER).apply()
    }

    companion object {
        private const val USER = "user"
    }
}
