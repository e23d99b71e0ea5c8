package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Question
import com.pushtorefresh.storio.sqlite.StorIOSQLite

/** What the database holds about the questions a project's observations ask. */
class DbMetadata(private val db: StorIOSQLite) {

    /**
     * The project's categories, each with its active questions in order. A question is asked in its
     * category and in its custom categories, unless it excludes the project.
     */
    fun categoryQuestions(projectId: Long): List<Pair<Category, List<Question>>> {
        val questions = db.get().listOfObjects(Question::class.java).withQuery(QuestionTable.ALL).prepare().executeAsBlocking()
            .filter { it.isActive && it.excludedProjectIds?.contains(projectId) != true }
        return db.get().listOfObjects(Category::class.java).withQuery(CategoryTable.ALL).prepare().executeAsBlocking()
            .map { category -> category to questions.filter { it.categoryId == category.id || it.customCategoryIds?.contains(category.id) == true }
                .sortedBy { it.order } }
            .filter { it.second.isNotEmpty() }
    }
}
