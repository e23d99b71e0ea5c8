// Part of the stand-in server (see StubServer.kt): the calls of mobile forms and reports. Reports
// belong to the projects of the user; a posted report is checked against its form, and its pictures
// and files must have been uploaded first.
package com.elrilix.whitelabel.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64

fun StubServer.formsRoutes() {
    // Works on copies, so the full addresses go into what is sent while the stored forms keep
    // their paths. Without the copy, each request would put url in front once more.
    routes["GET /api/forms"] = { c -> forms(c.me()).map { form -> form.deepCopy().apply { withImageAddresses(this) } } }
    // Gives every report of the user's projects, whoever wrote it.
    routes["GET /api/reports"] = { c -> val projects = projectIds(c.me()); list("reports").filter { it.long("project") in projects } }
    routes["POST /api/reports"] = { c -> postReport(c.me(), c.body) }
    // The key ends in '/', so a request to '/api/reports/12/email' reaches reportAction with
    // '12/email'.
    routes["POST /api/reports/"] = { c -> reportAction(c.me(), c.path.removePrefix("/api/reports/")) }
    // me() only demands a session; the upload itself is not tied to the user.
    routes["POST /api/files"] = { c -> c.me(); postFile(c.body) }
}

/**
 * Keeps forms whose project_ids name at least one of the user's projects; every form must have
 * that array.
 */
private fun StubServer.forms(me: Long): List<JsonObject> {
    val projects = projectIds(me)
    return list("forms").filter { form -> form.getAsJsonArray("project_ids").any { it.asLong in projects } }
}

/** Reference pictures are kept by path; the app gets the whole address. */
private fun StubServer.withImageAddresses(form: JsonObject) = form.getAsJsonArray("fields").map { it.asJsonObject }
    .mapNotNull { it.getAsJsonObject("image_reference") }
    .forEach { reference -> reference.addProperty("image", url + reference.text("image")) }

private fun StubServer.postReport(me: Long, input: JsonObject): Any {
    val form = forms(me).firstOrNull { it.long("id") == input.long("form") } ?: throw StubServer.Refused(400, "No such form.")
    // Take a form used in projects 3 and 7, posted by a user of project 7 alone. It passes for
    // project 7 and is refused for project 3.
    if (form.getAsJsonArray("project_ids").none { it.asLong == input.long("project") } || input.long("project") !in projectIds(me))
        throw StubServer.Refused(400, "The form is not used in this project.")
    // The title is trimmed first, so a title of spaces is refused.
    if (input.text("title").isEmpty()) throw StubServer.Refused(400, "A report needs a title.")
    val reports = data.getAsJsonArray("reports")
    // An id that is given must name a stored report, or the reply is 404; no id means a new
    // report.
    val existing = input.long("id")?.let { id -> reports.map { it.asJsonObject }.firstOrNull { it.long("id") == id } ?: throw StubServer.Refused(404, "No such report.") }
    // A deleted report is taken out if it was stored, and the input goes back as it came; with no
    // id nothing is stored.
    if (input.bool("deleted")) {
        if (existing != null) reports.remove(existing)
        return input
    }
    val formFields = form.getAsJsonArray("fields").map { it.asJsonObject.long("id") }.toSet()
    val fields = JsonArray()
    // Fields are optional, but each one must be a field of the form.
    input.getAsJsonArray("fields")?.map { it.asJsonObject }?.forEach { field ->
        if (field.long("form_field") !in formFields) throw StubServer.Refused(400, "No such form field.")
        // An item of images, signatures or sketches is either a wrapper holding an image object or
        // the image itself; a map snapshot adds its image.
        val pictures = listOf("images", "signatures", "sketches").flatMap { key -> field.getAsJsonArray(key)?.map { it.asJsonObject } ?: listOf() }
            .map { it.getAsJsonObject("image") ?: it } + listOfNotNull(field.getAsJsonObject("map_snapshot")?.getAsJsonObject("image"))
        // Every picture and file needs the id that POST /api/images or POST /api/files hands out.
        if (pictures.any { it.long("id") == null } || field.getAsJsonArray("files")?.any { it.asJsonObject.long("id") == null } == true)
            throw StubServer.Refused(400, "Pictures and files must be uploaded first.")
        // The stored copy keeps the field's own id or gets a new one.
        fields.add(field.deepCopy().apply { addProperty("id", field.long("id") ?: nextId.incrementAndGet()) })
    }
    val stored = JsonObject()
    // Only these members are kept from the input; one it lacks is stored as JSON null.
    listOf("form", "project", "title", "completed", "lat", "lon").forEach { stored.add(it, input.get(it)) }
    // An update keeps the stored id, author and creation time. A new report gets the caller as
    // author and the current UTC time, to whole seconds.
    stored.addProperty("id", existing?.long("id") ?: nextId.incrementAndGet())
    stored.addProperty("user", existing?.long("user") ?: me)
    stored.addProperty("created_at", existing?.text("created_at") ?: Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
    stored.add("fields", fields)
    // The old version is replaced, and the report moves to the end of the list.
    if (existing != null) reports.remove(existing)
    reports.add(stored)
    return stored
}

/** "ID/email" sends the report to the user; "ID/copy" makes a new report with its fields. */
private fun StubServer.reportAction(me: Long, action: String): Any {
    // '12/email' gives 12 and 'email'. '12' alone gives no verb and ends in 404, and a non-numeric
    // id matches no report.
    val (id, verb) = action.split("/").let { it.first().toLongOrNull() to it.getOrNull(1) }
    // Only reports in the user's projects can be mailed or copied.
    val report = list("reports").firstOrNull { it.long("id") == id && it.long("project") in projectIds(me) }
        ?: throw StubServer.Refused(404, "No such report.")
    return when (verb) {
        "email" -> {
            val email = list("users").first { it.long("id") == me }.text("email")
            // The mail goes to the caller's stored address and gives the title and the number of
            // fields.
            mails += email to "Report \"${report.text("title")}\" with ${report.getAsJsonArray("fields").size()} fields"
            mapOf("message" to "The report was sent to $email.")
        }
        "copy" -> report.deepCopy().apply {
            // The copy is deep, so the original is untouched. It gets a new id, the caller as
            // author, completed set to false, the current time and a new id for each field, and it
            // is stored and returned.
            addProperty("id", nextId.incrementAndGet())
            addProperty("user", me)
            addProperty("completed", false)
            addProperty("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
            getAsJsonArray("fields").forEach { it.asJsonObject.addProperty("id", nextId.incrementAndGet()) }
            data.getAsJsonArray("reports").add(this)
        }
        else -> throw StubServer.Refused(404, "No such call")
    }
}

/**
 * Kept in the same map as uploaded images, so the file is served at media/name. It replaces an
 * earlier upload of that name and comes ahead of a seeded picture of that name.
 */
private fun StubServer.postFile(input: JsonObject): Any {
    val name = input.text("name")
    val bytes = runCatching { Base64.getDecoder().decode(input.text("data")) }.getOrNull()
    if (name.isEmpty() || bytes == null || bytes.isEmpty()) throw StubServer.Refused(400, "A file needs a name and data.")
    images[name] = bytes
    return mapOf("id" to nextId.incrementAndGet(), "name" to name, "url" to "${url}media/$name")
}
