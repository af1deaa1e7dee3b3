/*
 * Robolectric tests of the activity's Play Core integrations. The first swaps in a
 * FakeAppUpdateManager that records the update type of each flow start. It checks that a plain
 * resume starts none, then leaves an immediate update downloading and expects the next resume to
 * start an immediate flow again. The second calls an InAppReviewRequest three times and expects
 * the review request in the log only after the third call, with the shared counter at 3.
 */
package com.belsavel

import android.os.Looper
import androidx.compose.runtime.mutableIntStateOf
import calendar.CalendarViewModel
import androidx.activity.result.*
import com.google.android.play.core.appupdate.*
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import review.ReviewController
import ui.InAppReviewRequest

@RunWith(RobolectricTestRunner::class)
class PlayServicesTest {
    /**
     * The activity is only created here, so the fake can be installed before start and resume run.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).create()
    private val activity = controller.get()

    @Test fun resumeRestartsAnUpdateInProgressAsImmediate() {
        val started = mutableListOf<Int>()
        val fake = object : FakeAppUpdateManager(activity) {
            override fun startUpdateFlowForResult(
                info: AppUpdateInfo,
                launcher: ActivityResultLauncher<IntentSenderRequest>,
                options: AppUpdateOptions,
            ) = super.startUpdateFlowForResult(info, launcher, options).also { started += options.appUpdateType() }
        }
        activity.appUpdateManager = fake
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Int>(), started)

        // The update is marked available with version code 2 and the immediate type allowed.
        fake.setUpdateAvailable(2, AppUpdateType.IMMEDIATE)
        fake.startUpdateFlowForResult(fake.appUpdateInfo.result, activity.activityResultLauncher, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))
        fake.userAcceptsUpdate()
        fake.downloadStarts()
        // The flow started just above is cleared, so only a start caused by the resume is counted.
        started.clear()
        // Pausing and then resuming runs the activity's resume handling again while the download
        // is in progress.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(AppUpdateType.IMMEDIATE), started)
    }

    @Test fun inAppReviewIsRequestedOnTheThirdCall() {
        val counter = mutableIntStateOf(0)
        // Passing true makes the request behave as for an app installed from the Play Store.
        val request = InAppReviewRequest(true, CalendarViewModel(), activity, ReviewController(activity), counter)
        fun requested() = ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview" in it.msg }
        runBlocking { request(); request() }
        assertFalse(requested())
        runBlocking { request() }
        assertTrue(requested())
        assertEquals(3, counter.intValue)
    }
}
