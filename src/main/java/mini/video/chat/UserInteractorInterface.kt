package mini.video.chat

import com.lanritia.BanModel
import com.model.messages.MessageModel
import com.services.TranslationStateModel

/**
 * What VideoChatInteractor reports to the main screen besides the dialog events of
 * com.lanritia.UserInteractorHandler: a ban from the lobby login, the partner's translation
 * settings, and whether the partner's audio, video and messages may be shown.
 */
interface UserInteractorInterface {
    fun changeAudioRoute(route: AudioOutputRoute)
    fun processAlert(string: String?)
    fun processBan(control: BanModel)
    /**
     * This and the next two take nullable models, so implementations must handle null.
     */
    fun processTranslationInfo(model: TranslationResultModel?)
    fun processTranslationState(model: TranslationStateModel?)
    fun updateMessages(model: MessageModel?)
    /**
     * reason is non-null, unlike the alert text and the models above.
     */
    fun onUpdateIsAllowTranslationAndAudioCall(b: Boolean, reason: String)
}
