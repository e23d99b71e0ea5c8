/*
 * Runs the sync manager against the stub server and inspects what lands in the local database and
 * on the server. The helpers block on each sync and read whole tables back through StorIO,
 * matching rows by their server ids. The separate local _id is what links child rows, such as
 * answers and images, to their owners. Each case logs in first. The cases then cover a first
 * download, a repeated sync, assignees, uploading locally changed and new answers with their
 * photos, and an upload the server refuses.
 */
package com.elrilix.whitelabel

import com.elrilix.whitelabel.TestApp.server
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.IssueTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.SafetyTopic
import com.pushtorefresh.storio.sqlite.queries.Query
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    /**
     * A getter, so each use reads the database from the component as it is at that moment rather
     * than one captured earlier.
     */
    private val db get() = DaggerService.appComponent.db()

    /**
     * Blocks until the sync observable completes; single() fails the test unless exactly one value
     * is emitted.
     */
    private fun sync() = DaggerService.appComponent.syncManager().sync().toBlocking().single()

    /**
     * Reads every row of the named table with no filter, in the order the database returns them,
     * which the list comparisons below depend on.
     */
    private fun <T> all(type: Class<T>, table: String): List<T> =
        db.get().listOfObjects(type).withQuery(Query.builder().table(table).build()).prepare().executeAsBlocking()

    /**
     * Finds an answer by its server id. single fails if no row or more than one row carries that
     * id, so a duplicate left by syncing twice is caught.
     */
    private fun answer(serverId: Long): Answer = all(Answer::class.java, "answer").single { it.id == serverId }

    @Before
    fun logIn() {
        loggedIn()
    }

    @Test
    fun syncFillsTheDatabaseWithTheUsersDataAndASecondSyncUpdatesIt() {
        sync()
        // Counting after two syncs checks that the second pass updates existing rows instead of
        // inserting them again: there are still exactly four answers, 501 to 504.
        sync()
        assertEquals(listOf(101L, 102L), all(Project::class.java, "project").map { it.id })
        assertEquals(2, all(Category::class.java, "category").size)
        assertEquals(3, all(InternalUser::class.java, "internal_user").size)
        assertEquals(listOf(401L, 402L), all(Observation::class.java, "observation").map { it.id })
        assertEquals(setOf(501L, 502L, 503L, 504L), all(Answer::class.java, "answer").map { it.id }.toSet())
        assertEquals(3, db.get().listOfObjects(Issue::class.java).withQuery(IssueTable.UNRESOLVED_QUERY).prepare().executeAsBlocking().size)
        assertEquals(listOf(901L, 902L), all(SafetyTopic::class.java, "safety_topic").map { it.id })
        val observation = all(Observation::class.java, "observation").single { it.id == 401L }
        // Answers point at their observation by its local _id, so this checks that sync turned
        // server id 401 into the stored row's key.
        assertEquals(observation._id, answer(501).observationId)

        val questions = all(Question::class.java, "question")
        assertEquals(3, questions.size)
        val withReference = questions.single { it.id == 301L }
        // The question's image path is stored joined to the stub server's base url, which differs
        // on every launch.
        assertEquals("${server.url}media/harness.png", withReference.imageUrl)
        // The reference picture is found by owner type and the question's local _id, not by its
        // server id 301.
        val reference = db.getBlocking(Image::class.java, ImageTable.ownerQuery(ImageOwnerType.QUESTION_REFERENCE, withReference._id!!))
        assertEquals(801L, reference!!.id)
    }

    @Test
    fun assigneesAreReadBackSoAnIssueIsAssignedToMe() {
        sync()
        // Reads the lighter MinimalAnswer rows for answers 501 and 502 and keeps those assigned to
        // user 11. Only 501 should remain, and its stored assignee list should hold user 11 as its
        // single entry.
        val assigned = db.get().listOfObjects(MinimalAnswer::class.java).withQuery(AnswerTable.externalIdsQuery(listOf(501L, 502L)))
            .prepare().executeAsBlocking().filter { it.isAssignedMe(11L) }
        assertEquals(listOf(501L), assigned.map { it.id })
        assertEquals(11L, answer(501).internalAssignes.single().user)
    }

    @Test
    fun changedAnswersArePostedWithTheirPhotosAndComeBackClean() {
        sync()
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // A non-null dirtyAt is what makes sync post the row. After a successful post the test
        // expects it back as null.
        db.put().`object`(answer(503).copy(answer = AnswerValue.YES, dirtyAt = System.currentTimeMillis())).prepare().executeAsBlocking()
        // Copying 503 with _id and id cleared makes a row the server has never seen. The lines
        // below rely on the put filling in created._id.
        val created = answer(503).copy(_id = null, id = null, externalQuestionId = 303, clientObjectKey = "local-1",
            categoryId = 202, dirtyAt = System.currentTimeMillis())
        db.put().`object`(created).prepare().executeAsBlocking()
        val picture = File(context.filesDir, "walkway.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picture is tied to the new answer by its local _id, so sync has to upload the file
        // and put the server's image id on the posted answer.
        db.put().`object`(Image(filename = picture.path, ownerId = created._id, ownerType = ImageOwnerType.ANSWER)).prepare().executeAsBlocking()

        sync()

        val changed = answer(503)
        assertNull(changed.dirtyAt)
        assertEquals(AnswerValue.YES, changed.answer)
        val posted = db.getBlocking(Answer::class.java, AnswerTable.idQuery(created._id!!))!!
        assertNull(posted.dirtyAt)
        assertNotNull(posted.id)
        // The stub server stores the answer as JSON, with the YES value sent as the string "yes".
        assertEquals("yes", server.find("answers", 503)!!.asJsonObject["answer"].asString)
        val photo = db.getBlocking(Image::class.java, ImageTable.ownerQuery(ImageOwnerType.ANSWER, created._id!!))!!
        assertArrayEquals(byteArrayOf(1, 2, 3), server.images["walkway.png"])
        // The posted answer's photos array must hold exactly the server id that sync wrote back
        // onto the local image row.
        assertEquals(photo.id, server.find("answers", posted.id!!)!!.asJsonObject["photos"].asJsonArray.single().asLong)
    }

    @Test
    fun refusedPostStaysDirtyAndIsLogged() {
        sync()
        // Question 999 is one the stub server rejects, which makes the post of this changed answer
        // fail.
        db.put().`object`(answer(502).copy(answer = AnswerValue.FOLLOW_UP_REQUIRED, externalQuestionId = 999,
            dirtyAt = System.currentTimeMillis())).prepare().executeAsBlocking()

        sync()

        val refused = answer(502)
        // A refused post leaves the row dirty and keeps the locally chosen value instead of the
        // server's.
        assertNotNull(refused.dirtyAt)
        assertEquals(AnswerValue.FOLLOW_UP_REQUIRED, refused.answer)
        // The log may arrive after sync has returned, so the test polls for the error entry. The
        // latest log entry must also carry the app version name.
        TestApp.waitUntil { server.logs.any { it.first == "sync" && it.second["error"].asString == "No such question." } }
        assertTrue(server.logs.last().second.has("App Version Name"))
    }
}
