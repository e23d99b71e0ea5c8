// Stand-in server calls for the files area: the folders and documents of the user's projects, and
// each document's bytes at the address the file list gives (no session needed, as for a download
// link), from stubs/server/seed-files.json.
package com.elrilix.whitelabel.stub

import com.google.gson.JsonObject

fun StubServer.filesRoutes() {
    routes["GET /api/folders"] = { c -> list("folders").filter { it.long("project") in projectIds(c.me()) } }
    routes["GET /api/files"] = { c ->
        list("files").filter { it.long("project") in projectIds(c.me()) }.map { file ->
            JsonObject().apply {
                file.entrySet().filter { it.key != "content" }.forEach { (key, value) -> add(key, value) }
                addProperty("url", "${url}media/files/${file.long("id")}/${file.text("filename")}")
            }
        }
    }
    routes["GET /media/files/"] = { c ->
        val id = c.path.removePrefix("/media/files/").substringBefore("/").toLongOrNull()
        list("files").firstOrNull { it.long("id") == id }?.text("content")?.toByteArray()
            ?: throw StubServer.Refused(404, "No such file.")
    }
}
