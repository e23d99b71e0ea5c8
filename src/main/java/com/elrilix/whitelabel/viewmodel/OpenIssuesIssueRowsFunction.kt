/*
 * Builds issue rows by joining each issue-answer-question triple with the observation its answer
 * belongs to. Triples without a question, or whose answer matches no live observation, are
 * dropped.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Question

internal class OpenIssuesIssueRowsFunction(private val issueAnswerQuestions: List<Triple<Issue, MinimalAnswer, Question?>>) :
    (List<Observation>) -> List<IssueRowMinimalViewModel> {
    override fun invoke(observations: List<Observation>): List<IssueRowMinimalViewModel> {
        return issueAnswerQuestions.mapNotNull { triple ->
            triple.third?.let { question ->
                observations.find { obs ->
                    obs.deleted != true && (obs.id == triple.second.externalObservationId || obs._id == triple.second.observationId)
                }?.let { observation ->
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
