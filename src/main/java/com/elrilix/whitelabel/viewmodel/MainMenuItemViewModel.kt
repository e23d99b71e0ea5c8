package com.elrilix.whitelabel.viewmodel

import androidx.annotation.DrawableRes
import com.elrilix.whitelabel.R

/** The main menu's items, in their order, with their icons. */
enum class MainMenuItemViewModel(@DrawableRes val image: Int) {
    PROJECTS(R.drawable.ic_menu_projects),
    OPEN_ISSUES(R.drawable.ic_menu_open_issues),
    ANALYTICS(R.drawable.ic_menu_goals),
    TIMECARD(R.drawable.ic_menu_timecard),
    LESSONS_LEARNED(R.drawable.ic_menu_lessons_learned),
    BATCH_REPORTING(R.drawable.ic_menu_batch_reporting)
}
