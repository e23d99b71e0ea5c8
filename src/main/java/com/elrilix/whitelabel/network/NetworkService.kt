package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Folder
import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.Goal
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.ProjectFile
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rx.Observable
import java.io.IOException
import java.lang.reflect.Type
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

    fun projects(): Observable<List<Project>> = getList("projects")

    fun questions(): Observable<List<Question>> = getList("questions")

    fun clientAppQuestions(): Observable<List<ClientAppQuestion>> = getList("client-app-questions")

    fun categories(): Observable<List<Category>> = getList("categories")

    fun observations(): Observable<List<Observation>> = getList("observations")

    fun answers(): Observable<List<Answer>> = getList("answers")

    fun answersAssignedToMe(): Observable<List<Answer>> = getList("answers/assigned")

    fun issues(): Observable<List<Issue>> = getList("issues")

    fun internalUsers(): Observable<List<InternalUser>> = getList("internal-users")

    fun news(): Observable<List<SafetyTopic>> = getList("news")

    fun goals(): Observable<List<Goal>> = getList("goals")

    fun timeCards(): Observable<List<TimeCard>> = getList("time-cards")

    fun lessons(): Observable<List<Lesson>> = getList("lessons")
    /** The documents of the user's projects, each with the address of its bytes. */
    fun files(): Observable<List<ProjectFile>> = getList("files")

    fun folders(): Observable<List<Folder>> = getList("folders")

    fun toolboxTopics(): Observable<List<ToolboxTopic>> = getList("toolbox-topics")

    fun toolboxTalks(): Observable<List<ToolboxTalk>> = getList("toolbox-talks")

    /** Stores a new or changed talk with its notes and pictures; returns it with the server's ids. */
    fun postToolboxTalk(talk: ToolboxTalk): Observable<ToolboxTalk> = post("toolbox-talks", talk, ToolboxTalk::class.java)

    /** The server e-mails the talk to the user. */
    fun emailToolboxTalk(id: Long): Observable<String> =
        post("toolbox-talks/$id/email", mapOf<String, Any>(), JsonObject::class.java).map { it["message"].asString }

    /** The address at which others sign the talk. */
    fun toolboxTalkInvite(id: Long): Observable<String> =
        post("toolbox-talks/$id/invite", mapOf<String, Any>(), JsonObject::class.java).map { it["url"].asString }

    /** Returns the stored answer with its server id and copy number. */
    fun postAnswer(answer: POSTAnswer): Observable<Answer> = post("answers", answer, Answer::class.java)

    /** Uploads a picture (Base64 data); returns it with its server id and address. */
    fun postImage(filename: String, data: String): Observable<Image> =
        post("images", mapOf("filename" to filename, "data" to data), Image::class.java)

    fun externalUsers(): Observable<List<ExternalUser>> = getList("external-users")

    /** Adds a contact by e-mail address; returns it with its server id. */
    fun postExternalUser(user: ExternalUser): Observable<ExternalUser> = post("external-users", user, ExternalUser::class.java)

    /** Returns the stored observation with its server id. */
    fun postObservation(observation: Observation): Observable<Observation> = post("observations", observation, Observation::class.java)

    fun postNote(text: String): Observable<Note> = post("notes", mapOf("text" to text), Note::class.java)

    fun postCorrectiveAction(text: String): Observable<CorrectiveAction> =
        post("corrective-actions", mapOf("text" to text), CorrectiveAction::class.java)

    fun postPartyObserved(text: String): Observable<PartyObservedAnswer> =
        post("party-observed", mapOf("text" to text), PartyObservedAnswer::class.java)
    /** Makes one report of the observations (server ids), e-mailed to the user when [email] is set. */
    fun createBatchReport(observationIds: List<Long>, title: String?, email: Boolean): Observable<Unit> =
        post("batch-reports", mapOf("observations" to observationIds, "title" to title, "email" to email), JsonObject::class.java).map { }
    fun forms(): Observable<List<Form>> = getList("forms")

    fun reports(): Observable<List<Report>> = getList("reports")

    /** Stores a new or changed report with its fields; returns it with the server's ids. */
    fun postReport(report: Report): Observable<Report> = post("reports", report, Report::class.java)

    /** The server e-mails the report to the user. */
    fun emailReport(id: Long): Observable<String> =
        post("reports/$id/email", mapOf<String, Any>(), JsonObject::class.java).map { it["message"].asString }

    /** The server makes a new report with the fields of this one. */
    fun copyReport(id: Long): Observable<Report> = post("reports/$id/copy", mapOf<String, Any>(), Report::class.java)

    /** Uploads a file (Base64 data); returns its server id and address. */
    fun postFile(name: String, data: String): Observable<FileAttachment> =
        post("files", mapOf("name" to name, "data" to data), FileAttachment::class.java)

    private inline fun <reified T> getList(path: String): Observable<List<T>> =
        call(path, null, object : TypeToken<List<T>>() {}.type)

    private fun <T> post(path: String, body: Any, type: Class<T>): Observable<T> = call(path, body, type)

    private fun <T> call(path: String, body: Any?, type: Type): Observable<T> = Observable.fromCallable {
        val request = Request.Builder().url(config.serverUrl.trimEnd('/') + "/api/" + path)
        body?.let { request.post(gson.toJson(it).toRequestBody(JSON)) }
        accountManager.user?.token?.let { request.header("Authorization", "Token $it") }
        client.newCall(request.build()).execute().use { response ->
            val text = response.body!!.string()
            if (!response.isSuccessful) {
                throw IOException(gson.fromJson(text, JsonObject::class.java)?.get("message")?.asString ?: response.message)
            }
            gson.fromJson<T>(text, type)
        }
    }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaTypeOrNull()
    }
}
