/*
 * A layout modifier node that draws its content scaled and shifted by a ZoomState, and feeds that
 * state from the two pointer-input nodes it delegates to. One input loop handles taps: a single
 * tap, a double tap, or a double tap whose second press drags vertically to zoom with one finger.
 * The other turns pans and pinches past the touch slop into applyGesture calls and cancels the
 * pointers only when the content actually moved. Each measure passes the new size to the ZoomState
 * before placement applies the scale and offset.
 */
package zoom

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNode
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import com.belsavel.ui.component.zoomable.awaitZoomGesture
import com.belsavel.ui.component.zoomable.cancelPointerInputs
import kotlin.math.abs
import kotlinx.coroutines.launch

internal class ZoomableNode(
    var zoomState: ZoomState,
    var zoomEnabled: Boolean,
    var enableOneFingerZoom: Boolean,
    var scrollGesturePropagation: ScrollGesturePropagation,
    var onTap: ((Offset) -> Unit)?,
    var onDoubleTap: (suspend (Offset) -> Unit)?,
) : DelegatingNode(), LayoutModifierNode {
    var layoutSize = Size.Zero
        private set

    init {
        // Two separate input nodes give tap detection and zoom detection independent gesture loops
        // over the same pointer events.
        delegate(SuspendingPointerInputModifierNode { detectTaps() })
        delegate(SuspendingPointerInputModifierNode { detectZoom() })
    }

    /**
     * A tap, or a double tap; a double tap's second press dragged up or down zooms instead.
     */
    private suspend fun PointerInputScope.detectTaps() = awaitEachGesture {
        awaitFirstDown()
        // A null result means the press was cancelled or consumed, and then the gesture reports
        // nothing.
        val up = waitForUpOrCancellation() ?: return@awaitEachGesture
        // A single tap is reported only after the double-tap timeout passes with no second press,
        // so onTap always arrives late by that timeout.
        val second = withTimeoutOrNull(viewConfiguration.doubleTapTimeoutMillis) { awaitFirstDown() }
        if (second == null) {
            onTap?.invoke(up.position)
            return@awaitEachGesture
        }
        var dragged = false
        do {
            val change = awaitPointerEvent().changes.first()
            // Once the second press has moved vertically past the touch slop, dragged stays true
            // for the rest of the gesture.
            dragged = dragged || abs(change.position.y - second.position.y) > viewConfiguration.touchSlop
            if (dragged && zoomEnabled && enableOneFingerZoom) {
                // Each event's vertical movement becomes a zoom factor around the second press: 20
                // px down gives 1.1 and 20 px up gives 0.9. applyGesture then keeps the scale
                // between 1 and maxScale.
                zoomState.applyGesture(Offset.Zero, 1f + change.positionChange().y / 200f, second.position)
                change.consume()
            }
        } while (change.pressed)
        // Launching in the node's scope lets the double-tap action, such as an animated
        // toggleScale, run without holding up the next gesture.
        if (!dragged) onDoubleTap?.let { coroutineScope.launch { it(second.position) } }
    }

    /**
     * Pans and pinches past the touch slop; a move is consumed only while the content can still
     * move that way, so at the content's edge the drag goes on to an outer scroller.
     */
    private suspend fun PointerInputScope.detectZoom() = awaitEachGesture {
        // With requireUnconsumed set to false, the zoom loop starts even when another handler has
        // already consumed the down.
        awaitFirstDown(requireUnconsumed = false)
        awaitZoomGesture { event, isOverSlop ->
            val zoom = if (zoomEnabled) event.calculateZoom() else 1f
            // The centroid is unspecified once every pointer is up.
            val centroid = event.calculateCentroid()
            // At scale 1 the offset bounds are [0, 0], so a pan leaves the content still and
            // applyGesture returns false. The pointers are then not cancelled, and the drag can
            // turn the month instead.
            if (isOverSlop && centroid.isSpecified && zoomState.applyGesture(event.calculatePan(), zoom, centroid)) {
                cancelPointerInputs(event)
            }
        }
    }

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        val placeable = measurable.measure(constraints)
        // The size is handed to the ZoomState before placement so that its offset bounds use this
        // pass's size.
        layoutSize = Size(placeable.width.toFloat(), placeable.height.toFloat())
        zoomState.setLayoutSize(layoutSize)
        return layout(placeable.width, placeable.height) {
            // Reading the scale and offset inside the layer block means a zoom change updates only
            // the layer and does not measure again. With the origin at the top left, scale 2 and
            // offset (-100, 0) draw content x = 80 at 60.
            placeable.placeWithLayer(0, 0) {
                transformOrigin = TransformOrigin(0f, 0f)
                scaleX = zoomState.scale
                scaleY = zoomState.scale
                translationX = zoomState.offset.x
                translationY = zoomState.offset.y
            }
        }
    }
}
