package zoom

import androidx.compose.ui.geometry.Offset

/**
 * How far one gesture has moved, and whether it has gone past [threshold].
 */
internal class TouchSlop(val threshold: Float) {
    var pan = Offset.Zero
    var past = false
}
