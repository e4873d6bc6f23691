/*
 * Sets a graphics layer to an unclipped rounded shape with a coloured shadow whose depth shrinks
 * as the elevation fraction grows.
 */
package app.touch

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Dp
import com.ui.minichat.buttons.VideoChatButton

class ShadowLayerBlock(
    private val button: VideoChatButton,
    private val elevationFraction: Float,
    private val cornerRadius: Float,
    private val shadowColor: Color
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
        // Elevation is (rippleCount + 1) × (1 − fraction) dp, so with rippleCount 3, fraction 0
        // gives 4 dp and fraction 1 gives none.
        shadowElevation = Dp(
                ((button.rippleCount + 1) * (1 - elevationFraction))
            ).toPx()
        shape = RoundedCornerShape(Dp(cornerRadius))
        clip = false
        ambientShadowColor = shadowColor
        spotShadowColor = shadowColor
        alpha = 1f
        }
    }
}
