package com.elrilix.whitelabel.viewmodel

/** The sections of a project, in their order; an expandable one offers new and existing items. */
enum class ProjectItemViewModel(val expandable: Boolean) {
    INSPECTIONS(true),
    MOBILE_FORMS(true),
    TOOLBOX_TALKS(true),
    PROCEDURES(false),
    PROCESS_FLOWS(false),
    SAFETY_DATA_SHEETS(false),
    FILE_CABINET(false)
}
