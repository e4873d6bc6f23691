package macros

import android.content.Intent
import android.graphics.Bitmap
import com.lanritia.DeveloperModeUtils
import com.lanritia.VideoChatInteractor
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.model.uimodels.countryModel.CountryModel
import kotlin.jvm.internal.Ref
import org.webrtc.EglRenderer
import org.webrtc.managers.StreamManager

/**
 * Runs one of several unrelated deferred actions chosen by opcode (11: the interactor's "are you
 * there?" popup, 13: a long press on a country, any other: the preview frame capture), passing
 * target, arg1 and arg2 to it. Each branch casts its values to fixed types, so a mismatched opcode
 * and argument set fails with ClassCastException when run.
 */
class DispatchRunnable(val target: Any?, val opcode: Int, val arg1: Any?, val arg2: Any?) : Runnable{

    override fun run() {
        when (opcode) {
            11 -> VideoChatInteractor.runNoFaceScreenshot(target as Bitmap, arg1 as AreYouThereModel, arg2 as VideoChatInteractor)
            // Handles a picked country: flags the shared boolean ref when the code matches the
            // developer country code, then steps developer mode forward on a match or resets it
            // otherwise.
            13 -> {
                val itemModel = target as CountryModel
                val developerIsPassed = arg1 as Ref.BooleanRef
                // Throws NullPointerException when the country code is null, so the later
                // comparison only runs on a non-null code.
                if (itemModel.countryCode!!.equals(DeveloperModeUtils.INSTANCE.developerCountryCode)) {
                    developerIsPassed.element = true
                }
                // The intent is built and then dropped; nothing reads it afterwards.
                Intent().putExtra("countryCode", itemModel)
                // Repeats the match test from above, so the flag and the developer mode step
                // always agree.
                if (itemModel.countryCode == DeveloperModeUtils.INSTANCE.developerCountryCode) {
                    DeveloperModeUtils.INSTANCE.stepToDeveloperModeByContry()
                } else {
                    DeveloperModeUtils.INSTANCE.reset()
                }
            }
            else -> StreamManager.startPreviewCapture(target as Array<EglRenderer.FrameListener?>, arg1 as StreamManager,
                    arg2 as StreamManager.BitmaCaptureInterface)
        }
    }
}
