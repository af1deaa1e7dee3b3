package com.belsavel.ui.component.zoomable

import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.util.fastAny
import androidx.compose.ui.util.fastForEach
import zoom.ScrollGesturePropagation
import zoom.TouchSlop
import zoom.ZoomState

/**
 * Consume every [PointerInputChange] within an event whose position changed, so they will not be delivered to other items.
 */
internal fun cancelPointerInputs(event: PointerEvent) {
    event.changes.fastForEach { change ->
        if (change.positionChange() != Offset.Zero) {
            change.consume()
        }
    }
}

/**
 * Passes each pointer event to [onGesture] together with whether the gesture has moved past the touch slop,
 * until no pointer is pressed any more or a change has been consumed elsewhere.
 */
internal suspend fun AwaitPointerEventScope.awaitZoomGesture(
    onGesture: (event: PointerEvent, isOverSlop: Boolean) -> Unit,
) {
    // Slop tracking starts fresh for each gesture.
    val touchSlop = TouchSlop(viewConfiguration.touchSlop)
    do {
        val event = awaitPointerEvent(PointerEventPass.Main)
        // Once another handler consumes a change, the whole gesture is given up.
        if (event.changes.fastAny { it.isConsumed }) {
            return
        }
        val isOverSlop = if (touchSlop.past) {
            true
        } else {
            // More than one pointer counts as past the slop at once
            if (event.changes.size > 1) {
                touchSlop.past = true
            } else {
                // Pan adds up across events, so a slow drag still passes the slop. With a
                // threshold of 8, moves of 3, 3 and 3 give 9, which passes on the third event.
                touchSlop.pan = touchSlop.pan + event.calculatePan()
                // The check is a strict comparison, so a distance exactly equal to the threshold
                // still counts as within the slop.
                touchSlop.past = touchSlop.pan.getDistance() > touchSlop.threshold
            }
            touchSlop.past
        }
        onGesture(event, isOverSlop)
        if (!isOverSlop) {
            // Below the slop, an outer scroller gets the chance to claim the event in the final
            // pass first.
            val finalEvent = awaitPointerEvent(PointerEventPass.Final)
            if (finalEvent.changes.fastAny { it.isConsumed }) {
                return
            }
        }
    } while (event.changes.fastAny { it.pressed })
}

internal fun Modifier.zoomable(
    zoomState: ZoomState,
): Modifier =
    this.then(
        ZoomableElement(
            zoomState = zoomState,
            zoomEnabled = true,
            enableOneFingerZoom = true,
            scrollGesturePropagation = ScrollGesturePropagation.ContentEdge,
            onTap = {},
            onDoubleTap = { zoomState.toggleScale(it) },
        ),
    )
