package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic

/** A row of the talk list: the talk and the topic it was held on. */
data class ToolboxTopicTalkPair(val topic: ToolboxTopic, val talk: ToolboxTalk)
