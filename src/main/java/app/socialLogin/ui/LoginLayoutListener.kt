/*
 * Runs once after a layout pass and chooses how to place the welcome text and the agreement block
 * inside loginBottomLinearLayout, based on how much height is left over. It removes itself before
 * doing anything, so the layout passes caused by its own layoutParams writes don't run it again.
 */
package app.socialLogin.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ui.minichat.views.socialLogin.SocialLoginView
import com.utils.extensions.toPx

class LoginLayoutListener(
    private val initialHeight: Int,
    private val view: SocialLoginView
) : View.OnLayoutChangeListener
{
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        v.removeOnLayoutChangeListener(this)
        // For example, a welcome height of 100, an initialHeight of 300 and an agreement height of
        // 80 occupy 480 px, which leaves 120 px in a 600 px container.
        val occupiedHeight =
            view.welcomeToMinichatTextView.height + initialHeight + view.bottomAgreementConstraintLayout.height
        val availablePadding = view.loginBottomLinearLayout.height - occupiedHeight
        // Move items further apart if more than 64dp of free space is left.
        val hasAvailablePadding = availablePadding > 64.toPx
        if (hasAvailablePadding) {
            with(view.welcomeToMinichatTextView.layoutParams as ConstraintLayout.LayoutParams) {
                // A bias of 1 with a 32 dp bottom margin places the welcome text at the bottom of
                // its constrained space.
                verticalBias = 1f
                bottomMargin = 32.toPx
                view.welcomeToMinichatTextView.layoutParams = this // dumb, but that's how this API works
            }
            with(view.bottomAgreementConstraintLayout.layoutParams as ConstraintLayout.LayoutParams) {
                // A bias of 0 with a 32 dp top margin places the agreement block at the top of its
                // space.
                verticalBias = 0f
                topMargin = 32.toPx
                view.bottomAgreementConstraintLayout.layoutParams = this // dumb, but that's how this API works
            }
        } else {
            // Centers both views and clears the margins, which also undoes the other branch.
            with(view.welcomeToMinichatTextView.layoutParams as ConstraintLayout.LayoutParams) {
                verticalBias = 0.5f
                bottomMargin = 0
                view.welcomeToMinichatTextView.layoutParams = this // see comment above
            }
            with(view.bottomAgreementConstraintLayout.layoutParams as ConstraintLayout.LayoutParams) {
                verticalBias = 0.5f
                topMargin = 0.toPx
                view.bottomAgreementConstraintLayout.layoutParams = this // see comment above
            }
        }
    }
}
