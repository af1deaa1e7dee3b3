/*
 * Acts as a click handler that animates a pager one page back or forward. invoke returns at once
 * while the animation runs in a coroutine launched in the given scope.
 */
package ui

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PageScrollAction(

    private val direction: Int,
    private val state: PagerState,
    private val scope: CoroutineScope,

): () -> Unit {
    override fun invoke() {
        // Direction 0 scrolls back one page, any other direction forward one page
        when (direction) {
            0 -> scope.launch {
                // currentPage is read when the coroutine starts, so each tap steps from the page
                // current at that moment.
                state.animateScrollToPage(state.currentPage - 1)
            }
            else -> scope.launch {
                state.animateScrollToPage(state.currentPage + 1)
            }
        }
    }
}
