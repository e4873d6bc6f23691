package mini.video.chat

/** The partner's translation settings from its dialog data: whether it asks for translation, and its language. */
data class TranslationResultModel(val translate: Boolean, val language: String)
