// Part of the stand-in server (see StubServer.kt): the calls of toolbox talks. Talks belong to the
// projects of the user; a posted talk is checked against its topic and project, and its pictures
// must have been uploaded first.
package com.elrilix.whitelabel.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Registers the toolbox-talk handlers on the server's route table; each handler except the topic
 * list works from the user id that c.me() returns.
 */
fun StubServer.toolboxRoutes() {
    routes["GET /api/toolbox-topics"] = { c -> c.me(); list("toolbox_topics") }
    routes["GET /api/toolbox-talks"] = { c -> talks(c.me()) }
    routes["POST /api/toolbox-talks"] = { c -> postTalk(c.me(), c.body) }
    routes["POST /api/toolbox-talks/"] = { c -> talkAction(c.me(), c.path.removePrefix("/api/toolbox-talks/")) }
}

/**
 * A talk is visible if its project is one of the user's projects, whoever created it.
 */
private fun StubServer.talks(me: Long): List<JsonObject> {
    val projects = projectIds(me)
    return list("toolbox_talks").filter { it.long("project") in projects }
}

/** The items of the array that are not deleted; [picture] gives an item's picture, which must have been uploaded. */
private fun StubServer.kept(input: JsonObject, key: String, picture: (JsonObject) -> JsonObject?) = JsonArray().apply {
    // An item is dropped if its picture, or the item itself when it has no picture, is marked
    // deleted. Every remaining item needs a picture with an id, so a signature without an image or
    // with an image lacking an id gives 400.
    input.getAsJsonArray(key)?.map { it.asJsonObject }?.filter { !(picture(it) ?: it).bool("is_deleted") }?.forEach { item ->
        if (picture(item)?.long("id") == null) throw StubServer.Refused(400, "Pictures must be uploaded first.")
        add(item)
    }
}

private fun StubServer.postTalk(me: Long, input: JsonObject): Any {
    if (input.long("project") !in projectIds(me)) throw StubServer.Refused(400, "No such project.")
    if (list("toolbox_topics").none { it.long("id") == input.long("topic") }) throw StubServer.Refused(400, "No such topic.")
    val talks = data.getAsJsonArray("toolbox_talks")
    // A posted id must match a talk the user can see, or the call fails with 404; without an id a
    // new talk is created.
    val existing = input.long("id")?.let { id -> talks(me).firstOrNull { it.long("id") == id } ?: throw StubServer.Refused(404, "No such talk.") }
    val notes = JsonArray()
    // Deleted notes are dropped, and kept notes without an id get a fresh one.
    input.getAsJsonArray("notes")?.map { it.asJsonObject }?.filter { !it.bool("is_deleted") }?.forEach { note ->
        notes.add(JsonObject().apply {
            addProperty("id", note.long("id") ?: nextId.incrementAndGet())
            addProperty("text", note.text("text"))
            addProperty("is_deleted", false)
        })
    }
    val stored = JsonObject()
    // Only these five fields are taken from the input; a missing one is stored as JSON null.
    listOf("project", "topic", "submitted", "lat", "lon").forEach { stored.add(it, input.get(it)) }
    // On an update the id, owner and creation time of the stored talk are kept; a new talk gets
    // the next id, the caller as owner and the current time to the second.
    stored.addProperty("id", existing?.long("id") ?: nextId.incrementAndGet())
    stored.addProperty("user", existing?.long("user") ?: me)
    stored.addProperty("created_at", existing?.text("created_at") ?: Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
    stored.add("notes", notes)
    stored.add("images", kept(input, "images") { it })
    stored.add("signatures", kept(input, "signatures") { it.getAsJsonObject("image") })
    // The old entry is taken out and the new one appended, so an updated talk moves to the end of
    // the list.
    if (existing != null) talks.remove(existing)
    talks.add(stored)
    return stored
}

/** "ID/email" sends the talk to the user; "ID/invite" gives the address at which others sign it. */
private fun StubServer.talkAction(me: Long, action: String): Any {
    // "12/email" gives id 12 and verb "email"; an id that is not a number becomes null and ends in
    // 404.
    val (id, verb) = action.split("/").let { it.first().toLongOrNull() to it.getOrNull(1) }
    val talk = talks(me).firstOrNull { it.long("id") == id } ?: throw StubServer.Refused(404, "No such talk.")
    return when (verb) {
        "email" -> {
            // For 2 notes, 1 image and no signatures the sum is 3, so the mail is recorded; only
            // all three empty is refused.
            val counts = listOf("notes", "images", "signatures").map { talk.getAsJsonArray(it).size() }
            if (counts.sum() == 0) throw StubServer.Refused(400, "The talk has nothing to send.")
            val topic = list("toolbox_topics").first { it.long("id") == talk.long("topic") }.text("name")
            val email = list("users").first { it.long("id") == me }.text("email")
            // The mail is only added to the mails list as an address and text pair.
            mails += email to "Toolbox talk \"$topic\" with ${counts[0]} notes, ${counts[1]} photos and ${counts[2]} signatures"
            mapOf("message" to "The toolbox talk was sent to $email.")
        }
        "invite" -> mapOf("url" to "${url}toolbox-talks/$id/sign")
        else -> throw StubServer.Refused(404, "No such call")
    }
}
