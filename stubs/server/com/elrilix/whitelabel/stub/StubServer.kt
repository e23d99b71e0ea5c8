// Stand-in for the app's backend server, which can't be had here: a small HTTP server on this
// machine that keeps its data in memory, seeded from stubs/server/seed.json, and answers the calls
// of the app's NetworkService. It checks what it gets and records what is sent to it.
package com.elrilix.whitelabel.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class StubServer(seed: File = File("stubs/server/seed.json")) {
    private val gson = Gson()
    private val data: JsonObject = gson.fromJson(seed.readText(), JsonObject::class.java)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val tokens = HashMap<String, Long>()

    /** The e-mails the server sent, as (to, text). */
    val mails: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(ArrayList())

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    private class Refused(val status: Int, message: String) : Exception(message)

    private val routes: Map<String, (JsonObject) -> Any> = mapOf(
        "POST /api/login" to ::login,
        "POST /api/forgot-username" to ::forgotUsername,
        "POST /api/reset-password" to ::resetPassword
    )

    fun start(): StubServer {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            val route = routes["${exchange.requestMethod} ${exchange.requestURI.path}"]
                ?: throw Refused(404, "No such call")
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val input = if (text.isBlank()) JsonObject() else gson.fromJson(text, JsonObject::class.java)
            200 to gson.toJson(route(input))
        } catch (e: Refused) {
            e.status to gson.toJson(mapOf("message" to e.message))
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun users() = data.getAsJsonArray("users").map { it.asJsonObject }

    private fun JsonObject.text(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty().trim()

    private fun login(input: JsonObject): Any {
        val username = input.text("username")
        val password = input.text("password")
        if (username.isEmpty() || password.isEmpty()) throw Refused(400, "Please enter your username and password.")
        val user = users().firstOrNull { it.text("username").equals(username, ignoreCase = true) && it.text("password") == password }
            ?: throw Refused(401, "The username or password is not correct.")
        val token = UUID.randomUUID().toString()
        tokens[token] = user["id"].asLong
        return user.deepCopy().apply { remove("password"); addProperty("token", token) }
    }

    private fun forgotUsername(input: JsonObject): Any {
        val email = input.text("email")
        val user = users().firstOrNull { it.text("email").equals(email, ignoreCase = true) }
            ?: throw Refused(404, "No account uses this e-mail address.")
        mails += email to "Your username is ${user.text("username")}"
        return mapOf("message" to "Your username was sent to $email.")
    }

    private fun resetPassword(input: JsonObject): Any {
        val username = input.text("username")
        val user = users().firstOrNull { it.text("username").equals(username, ignoreCase = true) }
            ?: throw Refused(404, "No account has this username.")
        mails += user.text("email") to "Follow this link to choose a new password."
        return mapOf("message" to "A password reset link was sent to your e-mail address.")
    }
}
