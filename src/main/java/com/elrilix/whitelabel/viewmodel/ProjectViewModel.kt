/*
 * Loads one project by the local id in the bundle. On an IO thread it then counts the distinct
 * questions across the project's categories, so the screen can tell whether a new observation
 * would ask more than MAX_QUESTIONS. The rows are every ProjectItemViewModel value in declaration
 * order, and title(item) gives each row its label. questionsCountInProject stays -1 until the
 * background count arrives, so questionsCountIsMoreThanMaximum returns false before then.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadata
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.schedulers.Schedulers
import javax.inject.Inject

/** A project's sections, and whether a new observation can start on it. */
class ProjectViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var analytics: Analytics

    val project: Project
    val dbMetadata: DbMetadata

    val rowItems: List<ProjectItemViewModel> = ProjectItemViewModel.values().toList()

    /** The row shown expanded, or -1. */
    val expandedPosition = Variable(-1)

    /** The most questions one observation may ask. */
    val maxQuestionsCount = Variable(MAX_QUESTIONS)

    /** The questions an observation on this project asks, or -1 until they are counted. */
    val questionsCountInProject = Variable(-1)

    /** The first category with questions for this project, or null when there is none. */
    var firstCategoryId: Long? = null

    val categoriesConfigDisplayName = "categories"
    val projectConfigDisplayName = "this project"

    init {
        DaggerService.appComponent.inject(this)
        // The bundle id and the stored project must both exist, or the !! throws. getBlocking
        // reads on the calling thread.
        project = db.getBlocking(Project::class.java, ProjectTable.idQuery(bundle.long(PROJECT_ID)!!))!!
        title = project.name
        dbMetadata = DbMetadata(db)
        // There is no observeOn, so firstCategoryId and questionsCountInProject are set from the
        // IO thread. A failure is only printed, and the count then stays -1.
        Observable.fromCallable { dbMetadata.categoryQuestions(project.id!!) }.subscribeOn(Schedulers.io())
            .subscribe({ categoryQuestions ->
                firstCategoryId = categoryQuestions.firstOrNull()?.first?.id
                // A question in two categories counts once. For example, categories with questions
                // {1, 2} and {2, 3} give 3.
                questionsCountInProject.value = categoryQuestions.flatMap { it.second }.distinct().size
            }, { it.printStackTrace() })
    }

    /**
     * With the default limit, 501 questions is over the maximum and 500 is not.
     */
    fun questionsCountIsMoreThanMaximum(): Boolean = questionsCountInProject.value > maxQuestionsCount.value

    fun title(item: ProjectItemViewModel): String = when (item) {
        ProjectItemViewModel.INSPECTIONS -> "Inspections"
        ProjectItemViewModel.MOBILE_FORMS -> "Mobile Forms"
        ProjectItemViewModel.TOOLBOX_TALKS -> "Toolbox Talks"
        ProjectItemViewModel.PROCEDURES -> "Procedures"
        ProjectItemViewModel.PROCESS_FLOWS -> "Process Flows"
        ProjectItemViewModel.SAFETY_DATA_SHEETS -> "Safety Data Sheets"
        ProjectItemViewModel.FILE_CABINET -> "File Cabinet"
    }

    companion object {
        private const val PROJECT_ID = "projectId"
        private const val MAX_QUESTIONS = 500

        /**
         * The bundle carries the local _id, which init looks up with ProjectTable.idQuery.
         */
        fun create(project: Project): ProjectViewModel = ProjectViewModel(JvmBundle().put(PROJECT_ID, project._id))
    }
}
