package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Observable
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

/** The app's server API: JSON over HTTP at the address in [Config]; errors carry the server's message. */
@Singleton
class NetworkService @Inject constructor(
    private val config: Config,
    private val accountManager: AccountManager,
    private val gson: Gson
) {
    private val client = OkHttpClient.Builder().addInterceptor(UserAgentInterceptor("WhiteLabel")).build()

    fun login(username: String, password: String): Observable<User> =
        post("login", mapOf("username" to username, "password" to password), User::class.java)

    fun sendUsername(email: String): Observable<String> =
        post("forgot-username", mapOf("email" to email), JsonObject::class.java).map { it["message"].asString }

    fun resetPassword(username: String): Observable<String> =
        post("reset-password", mapOf("username" to username), JsonObject::class.java).map { it["message"].asString }

    private fun <T> post(path: String, body: Any, type: Class<T>): Observable<T> = Observable.fromCallable {
        val request = Request.Builder().url(config.serverUrl.trimEnd('/') + "/api/" + path)
            .post(gson.toJson(body).toRequestBody(JSON))
        accountManager.user?.token?.let { request.header("Authorization", "Token $it") }
        client.newCall(request.build()).execute().use { response ->
            val text = response.body!!.string()
            if (!response.isSuccessful) {
                throw IOException(gson.fromJson(text, JsonObject::class.java)?.get("message")?.asString ?: response.message)
            }
            gson.fromJson(text, type)
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
    }
}
