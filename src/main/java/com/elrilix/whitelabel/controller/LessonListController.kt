/*
 * Uses the searchable list as it stands, with no tap action; the two constructors only pass their
 * argument on.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.viewmodel.LessonListViewModel

/** The lessons learned on the user's projects. */
class LessonListController : SearchableListController<Lesson, LessonListViewModel> {

    constructor(viewModel: LessonListViewModel) : super(viewModel)

    constructor(bundle: Bundle) : super(bundle)
}
