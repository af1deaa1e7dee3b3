/*
 * Draws a full-width horizontal line on a Compose canvas whose height equals the stroke thickness.
 * Each null styling argument falls back to a default: the theme's outlineVariant colour, the
 * default stroke cap, or full opacity.
 */
package M

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

object g {
    /**
     * A horizontal rule across the width; a [thickness] of 0 dp draws one pixel, and each null
     * takes its default.
     */
    @Composable
    fun a(modifier: Modifier?, color: Color?, cap: StrokeCap?, thickness: Float, pathEffect: PathEffect?, alpha: Float?) {
        val lineColor = color ?: MaterialTheme.colorScheme.outlineVariant
        Canvas((modifier ?: Modifier).fillMaxWidth().height(thickness.dp)) {
            // The line runs along the vertical middle so a stroke as thick as the canvas fills it
            // exactly: at 2 dp it is centred at 1 dp and covers 0 to 2 dp.
            val y = size.height / 2
            drawLine(lineColor, Offset(0f, y), Offset(size.width, y), thickness.dp.toPx(), cap ?: Stroke.DefaultCap, pathEffect, alpha ?: 1f)
        }
    }
}
