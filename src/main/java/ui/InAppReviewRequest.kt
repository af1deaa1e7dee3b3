/*
 * Chooses how to ask for a review each time it is invoked. With isInAppReview set, it counts calls
 * in a shared counter and starts the Play in-app review flow on the third; otherwise it runs
 * ReviewRequestJob with the prompter inside a coroutine scope and suspends until that finishes.
 */
package ui

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableIntState
import calendar.CalendarViewModel
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.coroutineScope
import review.ReviewController
import review.ReviewRequestJob

internal class InAppReviewRequest(
    private val isInAppReview: Boolean,
    private val viewModel: CalendarViewModel,
    private val context: Context,
    private val prompter: ReviewController,
    private val counter: MutableIntState,
) {
    suspend operator fun invoke() {
        if (isInAppReview) {
            // The counter is a caller-owned MutableIntState, so the count persists across
            // instances that share it, and calls four, five and later never match again.
            counter.intValue++
            // The in-app review flow is requested on the third call only
            if (counter.intValue == 3) {

                (context as? Activity)?.let { activity ->
                    val manager = ReviewManagerFactory.create(activity.applicationContext)
                    // Reached only when context is an Activity; otherwise nothing is requested,
                    // though the count still advances, and a failed request skips the launch.
                    manager.requestReviewFlow().addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            manager.launchReviewFlow(activity, task.result)
                        }
                    }
                }
            }
        }
        // Exactly one of the two paths runs per call.
        if (!isInAppReview) coroutineScope(ReviewRequestJob(prompter))
    }
}
