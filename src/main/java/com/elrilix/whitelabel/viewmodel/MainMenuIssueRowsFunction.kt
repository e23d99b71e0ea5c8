package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Question

import kotlin.Triple

/**
 * Drops a row when its question is null or no non-deleted observation matches. A null deleted flag
 * counts as not deleted. The first observation matching the external id or the local _id wins.
 */
internal class MainMenuIssueRowsFunction(private val issueAnswerQuestions: List<Triple<Issue, MinimalAnswer, Question?>>) :
    (List<Observation>) -> List<IssueRowMinimalViewModel> {
    override fun invoke(observations: List<Observation>): List<IssueRowMinimalViewModel> {
        return issueAnswerQuestions.mapNotNull { triple ->
            triple.third?.let { question ->
                observations.find { obs -> obs.deleted != true && (obs.id == triple.second.externalObservationId || obs._id == triple.second.observationId) }?.let { observation ->
                    IssueRowMinimalViewModel(
                        triple.first,
                        triple.second,
                        question,
                        observation.project,
                        observation.user?.id
                    )
                }
            }
        }
    }
}
