/*
 * Mutable translation state: three flags that start as false, plus the translateFrom and
 * translateTo strings.
 */
package com.services

data class TranslationStateModel(
    var requireTranslateMessages: Boolean = false,
    var requireTranslateMessagesFromOtherSide: Boolean = false,
    var disableTrans: Boolean = false,
    var translateFrom: String = "",
    var translateTo: String = ""
)
