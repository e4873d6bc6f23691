/*
 * Applies window insets to one of five screen types chosen by kind. The insets combine display
 * cutouts and system bars, and target is cast to HeaderView, SettingsView, VideoChatView,
 * ErrorSnackbarView or, for any other kind, SocialLoginView. Each branch turns the inset edges
 * into heights, paddings or margins on child views. It then reassigns layout params so the change
 * takes effect, and returns the same insets object unchanged.
 */
package app.ui.listeners

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import com.ui.minichat.views.HeaderView
import com.ui.minichat.views.SettingsView
import com.ui.minichat.views.VideoChatView
import com.ui.minichat.views.errorSnackbar.ErrorSnackbarView
import com.ui.minichat.views.socialLogin.SocialLoginView
import com.utils.DeviceInfoUtil
import com.utils.extensions.toPx
import mini.video.chat.R

class WindowInsetsDispatcher(val target: ViewGroup, val kind: Int) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        return when (kind) {
            // Kind must match the target's concrete type, or the cast throws ClassCastException.
            0 -> when (val g = target as HeaderView) {
                else -> {
                    val navInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars())
                    val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
                    // Phones grow the header by the top inset so its content clears the status bar
                    // or cutout: a 56px header_height with a 24px inset gives 80px. Tablets keep
                    // the base height.
                    if (!DeviceInfoUtil.INSTANCE.isTablet()) {
                        layoutParams.height = g.resources.getDimensionPixelOffset(R.dimen.header_height) + navInsets.top
                    } else
                        layoutParams.height = g.resources.getDimensionPixelOffset(R.dimen.header_height)
                    // Reassigning layoutParams requests a new layout, while only changing fields
                    // on the existing object would not.
                    view.layoutParams = layoutParams
                    insets
                }
            }
            1 -> when (val g = target as SettingsView) {
                else -> {
                    val navInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars())
                    // Top padding stays 0, so only the sides and the bottom are kept clear of
                    // system bars and cutouts.
                    g.settingsContentView.setPadding(navInsets.left, 0, navInsets.right, navInsets.bottom)
                    insets
                }
            }
            2 -> when (val g = target as VideoChatView) {
                else -> {
                    val navInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars())
                    // insetRect is overwritten on every dispatch, so it always holds the most
                    // recent edges.
                    g.insetRect.top =  navInsets.top
                    g.insetRect.left = navInsets.left
                    g.insetRect.right = navInsets.right
                    g.insetRect.bottom = navInsets.bottom

                    // Only portrait lifts the controls above the bottom bar. Landscape resets the
                    // margin to 0 so a value left from an earlier portrait pass does not remain.
                    if (g.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                        val controllerLayoutParams = g.mainLinearLayout.layoutParams as FrameLayout.LayoutParams
                        controllerLayoutParams.bottomMargin = navInsets.bottom
                        g.mainLinearLayout.layoutParams = controllerLayoutParams
                    } else {
                        val controllerLayoutParams = g.mainLinearLayout.layoutParams as FrameLayout.LayoutParams
                        controllerLayoutParams.bottomMargin = 0
                        g.mainLinearLayout.layoutParams = controllerLayoutParams
                    }

                    val spotLayoutParams = g.logoContainerLayout.layoutParams as ConstraintLayout.LayoutParams
                    spotLayoutParams.topMargin = navInsets.top
                    g.logoContainerLayout.layoutParams = spotLayoutParams

                    val settingsLayoutParams = g.settingsButton.layoutParams as ConstraintLayout.LayoutParams
                    settingsLayoutParams.topMargin = navInsets.top
                    g.settingsButton.layoutParams = settingsLayoutParams
                    
                    val reportLayoutParams = g.reportButton.layoutParams as FrameLayout.LayoutParams
                    // The margin never drops below 8.toPx: with a top inset of 0 the button keeps
                    // that gap, and a larger inset such as a tall cutout wins.
                    reportLayoutParams.topMargin = maxOf(navInsets.top, 8.toPx)
                    g.reportButton.layoutParams = reportLayoutParams

                    val watermarkLp = g.watermarkLogo.layoutParams as FrameLayout.LayoutParams
                    watermarkLp.topMargin = maxOf(navInsets.top, 8.toPx)
                    g.watermarkLogo.layoutParams = watermarkLp

                    // Called last, after every margin above has been written, so it works with the
                    // updated params.
                    g.relayoutAfterLayout()

                    insets
                }
            }
            3 -> when (val g = target as ErrorSnackbarView) {
                else -> {
                    val navInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars())

                    // Same portrait-only rule as the chat screen: the list's bottom padding clears
                    // the bottom bar in portrait and is reset to 0 in landscape.
                    if (g.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                        g.recyclerView.setPadding(0, 0, 0, navInsets.bottom)
                    else {
                        g.recyclerView.setPadding(0, 0, 0, 0)
                    }
                    insets
                }
            }
            else -> when (val g = target as SocialLoginView) {
                else -> {
                    val navInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars())
                    val layoutParams = g.waterMarkLogo.layoutParams as FrameLayout.LayoutParams
                    // The logo sits pt8 below the top inset and pt8 from the left edge. The left
                    // inset itself is not added.
                    layoutParams.topMargin = navInsets.top + g.resources.getDimensionPixelSize(R.dimen.pt8)
                    layoutParams.leftMargin = g.resources.getDimensionPixelSize(R.dimen.pt8)
                    g.waterMarkLogo.layoutParams = layoutParams

                    val loginBottomLayoutParams =
                        g.loginBottomLinearLayout.layoutParams as ConstraintLayout.LayoutParams
                    // The bottom margin equals the bottom inset exactly, with no extra gap.
                    loginBottomLayoutParams.bottomMargin = navInsets.bottom
                    g.loginBottomLinearLayout.layoutParams = loginBottomLayoutParams
                    insets
                }
            }
        }
    }
}
