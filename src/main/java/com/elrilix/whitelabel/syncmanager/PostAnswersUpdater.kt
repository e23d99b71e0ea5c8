/*
 * After an answer is posted, builds the local copy to save, with dirtyAt cleared. If the swipe
 * prefs check returns true for this answer's id, the answer value is taken from the stored row
 * instead of the original. The result is passed to updateAnswer together with the posted answer's
 * id and setId.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import rx.Observable

class PostAnswersUpdater(private val manager: PostDataManager, private val originalAnswer: Answer) : (Answer) -> Observable<out Answer> {
    override fun invoke(answer: Answer) = manager.run {
        (
            if (swipePrefsUtil.setHasId(sharedPrefs, originalAnswer._id!!)) {
                // The !! throws if the swipe prefs report the id but no stored row exists for it.
                db.getBlocking(Answer::class.java, AnswerTable.idQuery(originalAnswer._id!!))!!
                    .let { originalAnswer.copy (answer = it.answer, dirtyAt = null) }
            } else {
                originalAnswer.copy (dirtyAt = null)
            }
        ).let { updateAnswer(it, Answer::class.java, answer.id, answer.setId) }
    }
}
