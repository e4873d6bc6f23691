/*
 * Holds social settings, with tabBarPriority defaulting to a TabBarPriorityModel whose fields are
 * all null.
 */
package com.services

data class SocialSettingsModel(
    var tabBarPriority: TabBarPriorityModel = TabBarPriorityModel()
)
