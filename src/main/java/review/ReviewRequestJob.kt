package review

import kotlinx.coroutines.CoroutineScope

/**
 * Runs the app's own prompt and returns once it is done.
 */
internal class ReviewRequestJob(
    private val prompter: ReviewController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = prompter.prompt()
}
