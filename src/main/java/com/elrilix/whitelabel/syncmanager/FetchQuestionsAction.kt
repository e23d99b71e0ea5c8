/*
 * Saves fetched questions and then the reference image of each question, tagged with that question
 * as its owner. Client app questions are saved after that. An empty list skips its own writes. The
 * class is a (Unit) -> Unit function object, so it can run as a step in a sync chain.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListBlocking
import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Question

internal class FetchQuestionsAction(private val questions: List<Question>, private val manager: FetchDataManager, private val clientAppQuestions: List<ClientAppQuestion>) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {

        if(questions.isNotEmpty()) {
            // The keys of results() are the saved questions. The images are written in a second
            // batch, after the questions, because each image needs its question's _id.
            manager.db.putListBlocking(questions)
                .results().keys
                .filter { it.referenceImage != null }
                .map {
                    // apply changes the image object itself, setting ownerId to the question's _id
                    // and ownerType to QUESTION_REFERENCE, and then returns it.
                    it.referenceImage.apply {
                        this?.ownerId = it._id
                        this?.ownerType = ImageOwnerType.QUESTION_REFERENCE
                    }
                }
                .filterNotNull()
                .let { manager.db.putListBlocking(it) }
        }

        if(clientAppQuestions.isNotEmpty()) {
            manager.dbWriteList(clientAppQuestions)
        }
    }
}
