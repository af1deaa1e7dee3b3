package zoom

import androidx.compose.animation.core.animate
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.lerp
import androidx.compose.ui.util.lerp

/**
 * The content is drawn at scale [scale] from its top left corner, then moved by [offset].
 */
internal class ZoomState(private val maxScale: Float = 5f) {
    var scale by mutableFloatStateOf(1f)
        private set
    var offset by mutableStateOf(Offset.Zero)
        private set
    private var layoutSize = Size.Zero

    fun setLayoutSize(size: Size) {
        layoutSize = size
        offset = bounded(offset, scale)
    }

    /**
     * Zooms by [zoom] around [centroid] and moves by [pan], keeping the content over its layout;
     * returns whether the content moved.
     */
    fun applyGesture(pan: Offset, zoom: Float, centroid: Offset): Boolean {
        val newScale = (scale * zoom).coerceIn(1f, maxScale)
        val newOffset = bounded(centroid - (centroid - offset) * (newScale / scale) + pan, newScale)
        val moved = newScale != scale || newOffset != offset
        scale = newScale
        offset = newOffset
        return moved
    }

    /**
     * Zooms in around [position], or back to scale 1 when already zoomed.
     */
    suspend fun toggleScale(position: Offset) {
        val startScale = scale
        val startOffset = offset
        val endScale = if (scale > 1f) 1f else maxScale / 2
        val endOffset = bounded(position - (position - offset) * (endScale / scale), endScale)
        animate(0f, 1f) { fraction, _ ->
            scale = lerp(startScale, endScale, fraction)
            offset = lerp(startOffset, endOffset, fraction)
        }
    }

    private fun bounded(offset: Offset, scale: Float) = Offset(
        offset.x.coerceIn(layoutSize.width * (1 - scale), 0f),
        offset.y.coerceIn(layoutSize.height * (1 - scale), 0f),
    )
}
