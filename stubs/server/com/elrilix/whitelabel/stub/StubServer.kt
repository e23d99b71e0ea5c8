// Stand-in for the app's backend server, which can't be had here: a small HTTP server on this
// machine that keeps its data in memory, seeded from stubs/server/seed.json, and answers the calls
// of the app's NetworkService for the user of the session token. It checks what it gets, stores
// what is posted with new ids, records the e-mails it sends and the log records it gets, and serves
// the pictures it holds (uploaded ones, and the seeds' own in stubs/server/media).
package com.elrilix.whitelabel.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Collections
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * Build it, then call start(), which adds the calls of the other route files and begins listening.
 * url works before that, since the socket is bound on creation. The seeds are read when the object
 * is built, so a missing folder fails here on the !! rather than in start().
 */
class StubServer(private val seeds: File = File("stubs/server")) {
    val gson = Gson()
    /** The seed files' arrays, by name; every stubs/server/seed*.json adds its own. */
    val data = JsonObject().apply {
        // Files are taken in path order, so seed-files.json comes before seed.json ('-' sorts
        // before '.'). A key seen first is added as it is. A key seen again must hold an array in
        // both files, and its items are appended: two files with 2 and 1 users give 3.
        seeds.listFiles { f -> f.name.startsWith("seed") && f.name.endsWith(".json") }!!.sorted().forEach { file ->
            gson.fromJson(file.readText(), JsonObject::class.java).entrySet().forEach { (key, value) ->
                if (has(key)) getAsJsonArray(key).addAll(value.asJsonArray) else add(key, value)
            }
        }
    }
    /**
     * Bound to the loopback address only. Port 0 lets the system pick a free port, which url reads
     * back; backlog 0 asks for the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    /**
     * Maps each session token to a user id and is filled by login only. Tokens never expire, a new
     * login leaves the old ones valid, and all of them go with the object.
     */
    private val tokens = HashMap<String, Long>()
    /**
     * One counter for every kind of posted record (answers, reports, files, contacts and so on),
     * so no two records posted in one run share an id. The first id handed out is 10001, since
     * incrementAndGet adds before it returns.
     */
    val nextId = AtomicLong(10_000)

    /** The e-mails the server sent, as (to, text). */
    val mails: MutableList<Pair<String, String>> = Collections.synchronizedList(ArrayList())
    /** The log records it got, as (endpoint, record). */
    val logs: MutableList<Pair<String, JsonObject>> = Collections.synchronizedList(ArrayList())
    /** The uploaded pictures by file name. */
    val images: MutableMap<String, ByteArray> = Collections.synchronizedMap(HashMap())

    /**
     * Ends in '/', so callers append paths such as 'media/name' with no leading slash.
     */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /**
     * Thrown by a call to end it with this HTTP status; handle sends the message as the reply's
     * message member.
     */
    class Refused(val status: Int, message: String) : Exception(message)

    /**
     * One request as the routes see it. user is null when the token is missing or unknown, and
     * body is never null: a blank body arrives as an empty object.
     */
    class Call(val user: Long?, val path: String, val body: JsonObject, val query: String?) {
        /**
         * Routes that don't use the id still call this first, so they answer 401 without a valid
         * session.
         */
        fun me(): Long = user ?: throw Refused(401, "Please log in.")
    }

    /** The calls it answers, as "METHOD /path" (a key ending in "/" takes any path below it). */
    val routes: MutableMap<String, (Call) -> Any> = mutableMapOf(
        "POST /api/login" to { c -> login(c.body) },
        "POST /api/forgot-username" to { c -> forgotUsername(c.body) },
        "POST /api/reset-password" to { c -> resetPassword(c.body) },
        "GET /api/projects" to { c -> projects(c.me()) },
        "GET /api/categories" to { c -> c.me(); list("categories") },
        "GET /api/questions" to { c -> c.me(); list("questions").filter { it.bool("is_active") }.map { withImageAddress(it) } },
        "GET /api/client-app-questions" to { c -> c.me(); list("client_app_questions") },
        "GET /api/observations" to { c -> observations(c.me()) },
        "GET /api/answers" to { c -> answers(c.me()) },
        "GET /api/answers/assigned" to { c -> assigned(c.me()) },
        "GET /api/issues" to { c -> issues(c.me()) },
        "GET /api/internal-users" to { c -> c.me(); list("users").map { user(it, "first_name", "last_name", "company_name", "is_active") } },
        "GET /api/news" to { c -> news(c.me()) },
        "POST /api/answers" to { c -> postAnswer(c.me(), c.body) },
        "POST /api/images" to { c -> c.me(); postImage(c.body) },
        "GET /media/" to { c -> media(c.path.removePrefix("/media/")) },
        "POST /api/logs/" to { c -> logs += c.path.removePrefix("/api/logs/") to c.body; mapOf("message" to "logged") }
    )

    /**
     * Call this once: observationsRoutes wraps the current answer call, so a second run would wrap
     * it twice. It returns this, so creation and start can be chained.
     */
    fun start(): StubServer {
        // each area of the app adds its calls here
        hubRoutes()
        filesRoutes()
        // Needs the base map to be built already, because it reads the existing 'POST
        // /api/answers' entry in order to wrap it.
        observationsRoutes()
        batchRoutes()
        toolboxRoutes()
        formsRoutes()

        // One context takes every path, and handle routes from the routes map, so routes added
        // later still take effect.
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /**
     * Finds the route, parses the JSON body, looks up the user of the token and runs the route
     * under the server's lock. A Refused becomes its status and message.
     */
    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            val path = exchange.requestURI.path
            // An exact 'METHOD /path' key wins; otherwise the longest key that ends in '/' and
            // prefixes the request is taken. 'GET /media/files/3/a.pdf' matches both 'GET /media/'
            // and 'GET /media/files/', and the longer one wins. 'POST /api/reports/12/email'
            // reaches 'POST /api/reports/', since 'POST /api/reports' doesn't end in '/'. With no
            // match the reply is 404, before the body is read.
            val route = routes["${exchange.requestMethod} $path"]
                ?: routes.entries.filter { it.key.endsWith("/") && "${exchange.requestMethod} $path".startsWith(it.key) }.maxByOrNull { it.key.length }?.value
                ?: throw Refused(404, "No such call")
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // A blank body becomes an empty object, so routes read its members as absent.
            val input = if (text.isBlank()) JsonObject() else gson.fromJson(text, JsonObject::class.java)
            // Expects 'Authorization: Token <token>'. With no header the token is null, tokens
            // gives null, and Call.me() answers 401; a value without the prefix is looked up
            // whole.
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Token ")
            // Only one route runs at a time, because routes read and change data, tokens and the
            // lists with no locks of their own; find() takes the same lock. The query string is
            // handed over raw.
            synchronized(this) { 200 to route(Call(tokens[token], path, input, exchange.requestURI.query)) }
        } catch (e: Refused) {
            e.status to mapOf("message" to e.message)
        }
        // a call that gives bytes (a file's content) sends them as they are
        val bytes = if (body is ByteArray) body else gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", if (body is ByteArray) "application/octet-stream" else "application/json")
        // The length is known, so it is sent up front. By the HttpServer rule a length of 0, as
        // for an empty file, means chunked encoding, which still ends with no bytes.
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * Gives the stored objects themselves, not copies, so a route that changes an item changes the
     * data. The key must exist and hold only objects.
     */
    fun list(key: String): List<JsonObject> = data.getAsJsonArray(key).map { it.asJsonObject }

    /**
     * A missing or JSON null member gives an empty string. The result is trimmed, so '  Ann '
     * reads as 'Ann' and a value of spaces as empty; a number reads as its text, 5 as '5'.
     */
    fun JsonObject.text(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty().trim()

    /**
     * Gives null for a missing or JSON null member; a numeric string such as '12' also reads as
     * 12.
     */
    fun JsonObject.long(key: String): Long? = get(key)?.takeIf { !it.isJsonNull }?.asLong

    /**
     * True only when the member is true; a missing or JSON null member gives false.
     */
    fun JsonObject.bool(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asBoolean == true

    /**
     * Returns a new object with the id and only the named keys; a named key the record lacks is
     * added as JSON null.
     */
    private fun user(user: JsonObject, vararg keys: String) = JsonObject().apply {
        addProperty("id", user.long("id"))
        keys.forEach { add(it, user.get(it)) }
    }

    /**
     * The username matches without regard to case and the password exactly; text() trims both
     * first.
     */
    private fun login(input: JsonObject): Any {
        val username = input.text("username")
        val password = input.text("password")
        if (username.isEmpty() || password.isEmpty()) throw Refused(400, "Please enter your username and password.")
        val user = list("users").firstOrNull { it.text("username").equals(username, ignoreCase = true) && it.text("password") == password }
            ?: throw Refused(401, "The username or password is not correct.")
        // Every login makes a new random token, and earlier tokens of the same user stay valid.
        // The user record must have an id, or the !! throws.
        val token = UUID.randomUUID().toString()
        tokens[token] = user.long("id")!!
        return user(user, "username", "first_name", "last_name", "email").apply { addProperty("token", token) }
    }

    /**
     * Finds the address without regard to case and records the mail to the address as typed
     * (trimmed), not as stored.
     */
    private fun forgotUsername(input: JsonObject): Any {
        val email = input.text("email")
        val user = list("users").firstOrNull { it.text("email").equals(email, ignoreCase = true) }
            ?: throw Refused(404, "No account uses this e-mail address.")
        mails += email to "Your username is ${user.text("username")}"
        return mapOf("message" to "Your username was sent to $email.")
    }

    /**
     * Records a mail to the user's stored address; the password itself is not changed here.
     */
    private fun resetPassword(input: JsonObject): Any {
        val username = input.text("username")
        val user = list("users").firstOrNull { it.text("username").equals(username, ignoreCase = true) }
            ?: throw Refused(404, "No account has this username.")
        mails += user.text("email") to "Follow this link to choose a new password."
        return mapOf("message" to "A password reset link was sent to your e-mail address.")
    }

    /**
     * A project belongs to the user when its assigned_users array holds their id; each project
     * must have that array.
     */
    fun projects(me: Long) = list("projects").filter { p -> p.getAsJsonArray("assigned_users").any { it.asLong == me } }

    fun projectIds(me: Long) = projects(me).map { it.long("id") }.toSet()

    /**
     * Gives every observation in the user's projects, whoever made it; each observation must carry
     * a project object.
     */
    fun observations(me: Long) = list("observations").filter { it.getAsJsonObject("project").long("id") in projectIds(me) }

    private fun answers(me: Long): List<JsonObject> {
        val observationIds = observations(me).map { it.long("id") }.toSet()
        return list("answers").filter { it.long("observation") in observationIds }
    }

    /**
     * Gives answers, in any project, in which the user is an internal assignee that is not marked
     * deleted.
     */
    private fun assigned(me: Long) = list("answers").filter { answer ->
        answer.getAsJsonArray("internal_assignees").any { it.asJsonObject.long("user") == me && !it.asJsonObject.bool("is_deleted") }
    }

    /**
     * Takes the issues of the answers the user can see or is assigned to. The union is taken by
     * answer id, so an answer in both lists counts once.
     */
    private fun issues(me: Long): List<JsonObject> {
        val answerIds = (answers(me) + assigned(me)).map { it.long("id") }.toSet()
        return list("issues").filter { it.long("answer") in answerIds }
    }

    /**
     * A topic with no projects member, a non-array one or an empty array goes to everyone;
     * otherwise one of its projects must be the user's. On a copy, a string image_url gets url in
     * front, so the stored topic keeps its path.
     */
    private fun news(me: Long): List<JsonObject> {
        val projectIds = projectIds(me)
        return list("news").filter { topic ->
            val projects = topic.get("projects")?.takeIf { it.isJsonArray }?.asJsonArray
            projects == null || projects.size() == 0 || projects.any { it.asJsonObject.long("id") in projectIds }
        }.map { topic -> topic.deepCopy().apply { get("image_url")?.takeIf { it.isJsonPrimitive }?.let { addProperty("image_url", url + it.asString) } } }
    }

    /**
     * The checks come first: a client_object_key, a known question and an observation the user can
     * see. With an id, the call replaces the stored answer of that id, or answers 404 when there
     * is none; without one, it stores a new answer.
     */
    private fun postAnswer(me: Long, input: JsonObject): Any {
        if (input.text("client_object_key").isEmpty()) throw Refused(400, "client_object_key is required.")
        if (list("questions").none { it.long("id") == input.long("question") }) throw Refused(400, "No such question.")
        if (observations(me).none { it.long("id") == input.long("observation") }) throw Refused(400, "No such observation.")
        val answers = data.getAsJsonArray("answers")
        val existing = input.long("id")?.let { id -> answers.map { it.asJsonObject }.firstOrNull { it.long("id") == id } ?: throw Refused(404, "No such answer.") }
        val stored = JsonObject()
        // Only these input members are kept; a member the input lacks is stored as JSON null.
        listOf("answer", "severity", "question", "copy_sequence_number", "client_object_key", "lat", "lon", "location_radius",
            "location_age", "observation", "reference", "internal_assignees", "assigned_to", "lastAnswerChanged", "category",
            "issue_due_date").forEach { stored.add(it, input.get(it)) }
        // An update keeps the stored id and author, whoever sends it. date_updated is always the
        // current UTC time, to whole seconds.
        stored.addProperty("id", existing?.long("id") ?: nextId.incrementAndGet())
        stored.addProperty("user", existing?.long("user") ?: me)
        stored.addProperty("date_updated", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
        // External assignees come from the stored answer, not the input; the wrapping route in
        // ObservationsRoutes.kt sets them from the input when it has them.
        stored.add("external_assignees", existing?.get("external_assignees") ?: JsonArray())
        stored.add("photos", input.get("photos"))
        // Left empty; the wrapping route fills notes and corrective actions from the ids it
        // checked.
        stored.add("corrective_actions", JsonArray())
        stored.add("notes", JsonArray())
        // The old answer is removed and the new one added, so an updated answer moves to the end
        // of the list.
        if (existing != null) answers.remove(existing)
        answers.add(stored)
        return stored
    }

    /**
     * Bad Base64 gives null and then 400, as does an empty name or empty data. A second upload
     * under the same file name replaces the first, though each upload gets a new id.
     */
    private fun postImage(input: JsonObject): Any {
        val filename = input.text("filename")
        val bytes = runCatching { Base64.getDecoder().decode(input.text("data")) }.getOrNull()
        if (filename.isEmpty() || bytes == null || bytes.isEmpty()) throw Refused(400, "An image needs a file name and data.")
        images[filename] = bytes
        return mapOf("id" to nextId.incrementAndGet(), "filename" to filename, "url" to "${url}media/$filename")
    }

    /** A seeded reference picture is kept by path; the app gets the whole address. */
    private fun withImageAddress(question: JsonObject) = question.deepCopy().apply {
        get("reference_image")?.takeIf { it.isJsonObject }?.asJsonObject?.let { it.addProperty("url", url + it.text("url")) }
    }

    /** A picture by file name: an uploaded one, else one kept with the seeds in stubs/server/media. */
    private fun media(name: String): ByteArray = images[name]
        ?: File(seeds, "media/$name").takeIf { it.isFile }?.readBytes() ?: throw Refused(404, "No such picture.")

    /** A copy of a stored object, for checks from outside. */
    fun find(key: String, id: Long): JsonElement? = synchronized(this) { list(key).firstOrNull { it.long("id") == id }?.deepCopy() }
}
