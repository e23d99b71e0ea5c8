/*
 * Answers the goal, time card and lessons learned calls from the seeded lists, each for the user
 * of the session. Goals are rebuilt with a count of what the user did. Time cards and lessons go
 * out as copies with their project's name added.
 */
package com.elrilix.whitelabel.stub

import com.google.gson.JsonObject

/** The calls of the goals, time card and lessons learned screens. */
fun StubServer.hubRoutes() {
    routes["GET /api/goals"] = { c -> goals(c.me()) }
    routes["GET /api/time-cards"] = { c -> timeCards(c.me()) }
    // A lesson with no project goes to everyone; an unknown project gives a null project_name.
    routes["GET /api/lessons"] = { c ->
        val projects = projects(c.me())
        list("lessons").filter { it.long("project") == null || it.long("project") in projectIds(c.me()) }
            .map { lesson -> lesson.deepCopy().apply { addProperty("project_name", projects.firstOrNull { it.long("id") == lesson.long("project") }?.text("name")) } }
    }
}

/** A goal's progress counts what the user did: their observations or their answers. */
private fun StubServer.goals(me: Long) = list("goals").filter { it.long("user") == me }.map { goal ->
    val achieved = when (goal.text("metric")) {
        "observations" -> list("observations").count { it.getAsJsonObject("user")?.long("id") == me }
        "answers" -> list("answers").count { it.long("user") == me }
        else -> throw StubServer.Refused(500, "Unknown goal metric")
    }
    // Observations are counted by their user in any project, answers by their author. An unknown
    // metric fails the whole call with 500.
    JsonObject().apply {
        addProperty("id", goal.long("id"))
        addProperty("name", goal.text("name"))
        addProperty("target", goal.long("target"))
        addProperty("achieved", achieved)
    }
}

private fun StubServer.timeCards(me: Long) = list("time_cards").filter { it.long("user") == me }.map { card ->
    card.deepCopy().apply { addProperty("project_name", list("projects").first { it.long("id") == card.long("project") }.text("name")) }
}
