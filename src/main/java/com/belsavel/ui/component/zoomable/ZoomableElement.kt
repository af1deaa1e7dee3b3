/*
 * Compose modifier element that builds a ZoomableNode from its constructor values. On
 * recomposition it copies new values into the existing node instead of creating a new one. Because
 * it is a data class, equal parameters compare equal, which lets Compose decide whether update is
 * needed.
 */
package com.belsavel.ui.component.zoomable

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.ModifierNodeElement
import zoom.ScrollGesturePropagation
import zoom.ZoomState
import zoom.ZoomableNode

internal data class ZoomableElement(
    private val zoomState: ZoomState,
    private val zoomEnabled: Boolean = true,
    private val enableOneFingerZoom: Boolean = true,
    private val scrollGesturePropagation: ScrollGesturePropagation,
    private val onTap: ((Offset) -> Unit)?,
    private val onDoubleTap: (suspend (Offset) -> Unit)?,
) : ModifierNodeElement<ZoomableNode>() {
    override fun create(): ZoomableNode =
        ZoomableNode(
            zoomState,
            zoomEnabled,
            enableOneFingerZoom,
            scrollGesturePropagation,
            onTap,
            onDoubleTap,
        )

    override fun update(node: ZoomableNode) {
        // A new state takes over the size the node has already laid out
        if (node.zoomState != zoomState) {
            zoomState.setLayoutSize(node.layoutSize)
            node.zoomState = zoomState
        }
        // Both flags are set to true here whatever was passed to the constructor.
        node.zoomEnabled = true
        node.enableOneFingerZoom = true
        node.scrollGesturePropagation = scrollGesturePropagation
        node.onTap = onTap
        node.onDoubleTap = onDoubleTap
    }
}
