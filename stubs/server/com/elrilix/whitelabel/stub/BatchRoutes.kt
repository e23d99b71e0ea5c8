// Stand-in server calls for batch reports (see StubServer.kt).
package com.elrilix.whitelabel.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** One report made of several of the user's observations, kept under a new id and e-mailed to the user when asked. */
fun StubServer.batchRoutes() {
    // The ids must form a non-empty array, and each must be an observation the user can see;
    // otherwise the reply is 400, naming the first unknown id. Duplicate ids are kept. The title
    // is trimmed, a blank one becomes 'Combined report', and a title over 64 characters is
    // refused.
    routes["POST /api/batch-reports"] = { c ->
        val me = c.me()
        val ids = c.body.get("observations")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong }.orEmpty()
        if (ids.isEmpty()) throw StubServer.Refused(400, "Choose at least one observation.")
        val observations = ids.map { id -> observations(me).firstOrNull { it.long("id") == id } ?: throw StubServer.Refused(400, "No such observation $id.") }
        val title = c.body.text("title").ifEmpty { "Combined report" }
        if (title.length > 64) throw StubServer.Refused(400, "A title has at most 64 characters.")
        val report = JsonObject().apply {
            addProperty("id", nextId.incrementAndGet())
            addProperty("title", title)
            addProperty("user", me)
            // Keeps the ids in the order given, with any duplicates.
            add("observations", JsonArray().apply { ids.forEach { add(it) } })
            // With email set, a mail goes to the user's stored address. It holds the title, then
            // one line per observation: its project name, its performed date or else its creation
            // time, and its answers as 'question: answer' joined by '; '.
            addProperty("emailed", c.body.bool("email"))
        }
        if (!data.has("batch_reports")) data.add("batch_reports", JsonArray())
        data.getAsJsonArray("batch_reports").add(report)
        if (c.body.bool("email")) mails += list("users").first { it.long("id") == me }.text("email") to (listOf(title) + observations.map { o ->
            val answers = list("answers").filter { it.long("observation") == o.long("id") }
                .map { a -> "${list("questions").firstOrNull { it.long("id") == a.long("question") }?.text("name")}: ${a.text("answer")}" }
            "${o.getAsJsonObject("project").text("name")}, ${o.text("performed_date").ifEmpty { o.text("created_at") }}: ${answers.joinToString("; ")}"
        }).joinToString("\n")
        report
    }
}
