/*
 * Draws an empty Box for a VideoChatButton whose vertical offset and shadow follow the button's
 * shadowElevation value. Each invocation reads that fraction once and hands it to a
 * ShadowLayerBlock, which sets the graphics layer's shadow.
 */
package app.touch

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ui.minichat.buttons.VideoChatButton

class ButtonContentComposable(
    private val button: VideoChatButton,
    private val cornerRadius: Float,
    private val shadowColor: Color
) {
    @Composable
    operator fun invoke() {
        // The Box moves down by rippleCount times this fraction; for example, rippleCount 3 and
        // fraction 0.5 shift it by 1.5 dp.
        val elevationFraction = button.shadowElevation.value
        val modifier = Modifier
            .padding(start = 4.dp, top = 4.dp, end = 4.dp, bottom = 1.dp)
            .offset(
                x = 0.dp,
                y = Dp(button.rippleCount * elevationFraction)
            )
            .graphicsLayer(
                block = ShadowLayerBlock(
                    button = button,
                    elevationFraction = elevationFraction,
                    cornerRadius = cornerRadius,
                    shadowColor = shadowColor
                )
            )
        Box(modifier = modifier) { }
    }
}
