/*
 * Translation limits, defaulting to 8 words and 40 characters, plus an optional array of disabled
 * countries.
 */
package com.services

data class TranslationSettingsModel(
    var maxWordsToTrans: Int = 8,
    var maxLenStrToTrans: Int = 40,
    var disabledCountriesForTranslate: Array<String>? = null,
)
