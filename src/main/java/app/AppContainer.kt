package app

import androidx.lifecycle.ViewModelStore
import com.lanritia.VideoChatInteractor
import com.services.TranslationStateModel

/**
 * The app's shared dependencies as the screens reach them: the ViewModelStore the screens share
 * and the language settings, both those of the interactor.
 */
class AppContainer private constructor() {
    companion object {
        val shared = AppContainer()
    }

    /**
     * Read on every access and never kept, so it follows whatever store the interactor holds now.
     */
    val viewModelStore: ViewModelStore
        get() = VideoChatInteractor.shared().viewModelStore

    val settings: TranslationStateModel
        get() = VideoChatInteractor.shared().translationStateModel
}
