// Stand-in server calls for observations, their answers' parts and outside contacts (see StubServer.kt).
package com.elrilix.whitelabel.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun StubServer.observationsRoutes() {
    // Any logged-in user gets every outside contact.
    routes["GET /api/external-users"] = { c -> c.me(); list("external_users") }
    routes["POST /api/external-users"] = { c ->
        c.me()
        val email = c.body.text("email")
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw StubServer.Refused(400, "Please enter a valid e-mail address.")
        if (list("external_users").any { it.text("email").equals(email, ignoreCase = true) }) throw StubServer.Refused(400, "This contact exists already.")
        store("external_users", JsonObject().apply { addProperty("first_name", c.body.text("first_name")); addProperty("email", email) })
    }
    // The project comes from body.project.id and must be one of the user's.
    routes["POST /api/observations"] = { c ->
        val me = c.me()
        val project = projects(me).firstOrNull { it.long("id") == c.body.getAsJsonObject("project")?.long("id") }
            ?: throw StubServer.Refused(400, "No such project.")
        val user = list("users").first { it.long("id") == me }
        store("observations", JsonObject().apply {
            // Copied, so the observation keeps its project as it was then, and observations(me)
            // reads project.id from it.
            add("project", project.deepCopy())
            // Only the user's id, username and names are embedded.
            add("user", JsonObject().apply { listOf("id", "username", "first_name", "last_name").forEach { add(it, user.get(it)) } })
            addProperty("deleted", false)
            // Both dates are stored as sent; an absent one becomes JSON null.
            add("created_at", c.body.get("created_at"))
            add("performed_date", c.body.get("performed_date"))
        })
    }
    // the notes, corrective actions and parties observed that answers name by id
    listOf("notes" to "notes", "corrective-actions" to "corrective_actions", "party-observed" to "party_observed").forEach { (path, key) ->
        routes["POST /api/$path"] = { c ->
            c.me()
            if (c.body.text("text").isEmpty()) throw StubServer.Refused(400, "A text is required.")
            store(key, JsonObject().apply { addProperty("text", c.body.text("text")); addProperty("is_deleted", false) })
        }
    }
    // Takes the base answer call from StubServer, which this route wraps. getValue throws if it is
    // missing, so this must run after the map is built.
    val postAnswer = routes.getValue("POST /api/answers")
    // The ids of notes, corrective actions, parties observed and outside contacts are all checked
    // before anything is stored, so a refusal leaves the answers unchanged.
    routes["POST /api/answers"] = { c ->
        val parts = mapOf("notes" to "notes", "corrective_actions" to "corrective_actions", "party_observed" to "party_observed")
            .mapValues { (input, key) -> ids(c.body, input).map { id -> list(key).firstOrNull { it.long("id") == id } ?: throw StubServer.Refused(400, "No such $input $id.") } }
        val external = c.body.get("external_assignees")?.takeIf { it.isJsonArray }?.asJsonArray
        external?.forEach { a -> if (list("external_users").none { it.long("id") == a.asJsonObject.long("external_user") }) throw StubServer.Refused(400, "No such contact.") }
        (postAnswer(c) as JsonObject).apply {
            // The whole part objects go in, replacing the empty arrays that postAnswer set. The
            // object is the stored answer itself, so these changes land in the data.
            add("notes", JsonArray().apply { parts.getValue("notes").forEach { add(it) } })
            add("corrective_actions", JsonArray().apply { parts.getValue("corrective_actions").forEach { add(it) } })
            // Parties observed go out under this member name.
            add("answer_party_observed_answer_list", JsonArray().apply { parts.getValue("party_observed").forEach { add(it) } })
            // Gives ids in place to internal assignees that have none.
            getAsJsonArray("internal_assignees")?.let { withIds(it) }
            // When the input has external assignees, they replace the ones postAnswer kept from
            // the stored answer.
            external?.let { add("external_assignees", withIds(it)) }
        }
    }
}

/** Stores the object under a new id and returns it. */
private fun StubServer.store(key: String, item: JsonObject): JsonObject {
    if (!data.has(key)) data.add(key, JsonArray())
    item.addProperty("id", nextId.incrementAndGet())
    data.getAsJsonArray(key).add(item)
    return item
}

/**
 * A missing or non-array member gives no ids.
 */
private fun StubServer.ids(body: JsonObject, key: String): List<Long> =
    body.get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong }.orEmpty()

/** Gives each new assignee of an answer its id. */
private fun StubServer.withIds(assignees: JsonArray) = assignees.onEach {
    // Only assignees without an id get one, so ids from earlier posts are kept; the same array is
    // returned.
    if (it.asJsonObject.long("id") == null) it.asJsonObject.addProperty("id", nextId.incrementAndGet())
}
