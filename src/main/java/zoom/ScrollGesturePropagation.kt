package zoom

/**
 * When a drag goes on to an outer scroller: [ContentEdge] once the content can move no further.
 */
internal enum class ScrollGesturePropagation {
    ContentEdge,
}
