package repositories

import app.ui.lists.LanguageList
import com.model.uimodels.LangModel

/**
 * The languages the app offers (LanguageList's, with the selected one marked by LocaleManager).
 */
class LanguageRepository private constructor() {
    companion object {
        /**
         * The only instance; the private constructor keeps others from being made.
         */
        val shared = LanguageRepository()
    }

    val loadedLang: ArrayList<LangModel>
        get() = LanguageList.LANGUAGES
}
