/*
 * Groups thirteen configuration sections into one mutable holder. Every section defaults to its
 * own no-argument instance, so a bare FirebaseConfigModel() already carries a complete default
 * configuration. Callers can then replace single sections without building the others.
 */
package com.services

/**
 * copy() from the data class is shallow: the copy shares the nested section objects with the
 * original, so mutating a section through one is visible through both.
 */
data class FirebaseConfigModel(var socialSettings: SocialSettingsModel = SocialSettingsModel(),
                               var reconnection: ReconnectionModel = ReconnectionModel(),
                               var videochatFeatures: VideochatFeaturesModel = VideochatFeaturesModel(),
                               var unbanConditions: UnbanConditionsModel = UnbanConditionsModel(),
                               var urlConfig: URLConfigModel = URLConfigModel(),
                               var servers: TurnServersModel = TurnServersModel(),
                               var ratingModel: RatingModel = RatingModel(),
                               var bitrate: BitrateModel = BitrateModel(),
                               var translation: TranslationSettingsModel = TranslationSettingsModel(),
                               var socialPermissions: SocialPermissionsModel = SocialPermissionsModel(),
                               var videochatUserIgnoreFilter: VideochatUserIgnoreFilterModel = VideochatUserIgnoreFilterModel(),
                               var errorSpawnModel: ErrorSpawnModel = ErrorSpawnModel(),
                               var testOptions: TestOptions = TestOptions()
)
