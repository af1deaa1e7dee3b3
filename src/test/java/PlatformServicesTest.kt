/*
 * Robolectric tests for the measurement client and the autofill host. The first test registers
 * MeasurementService as a system package that answers the measurement action, so every client call
 * reaches it through a bound service and completes. The second registers nothing and expects the
 * lookup failure to come out of the suspending call. A shadow of AutofillManager records
 * notifyViewEntered calls, so the third test can check the view, virtual id and bounds that were
 * passed on.
 */
import adservices.MeasurementService
import android.adservices.measurement.*
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.*
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.autofill.AutofillManager
import androidx.test.core.app.ApplicationProvider
import autofill.AutofillHost
import autofill.AutofillViewEnteredFunction
import kotlinx.coroutines.runBlocking
import measurement.MeasurementClient
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The Config applies the EnteredViews shadow to every test in this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlatformServicesTest.EnteredViews::class])
class PlatformServicesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val uri = Uri.parse("https://ads.example")

    @Test fun everyCallCompletesThroughTheService() {
        // Installed as the system would install AdServices: a system package answering the action.
        val service = ComponentName("com.android.adservices.api", "MeasurementService")
        val resolved = ResolveInfo().apply {
            serviceInfo = ServiceInfo().apply {
                packageName = service.packageName
                name = service.className
                applicationInfo = ApplicationInfo().apply { flags = ApplicationInfo.FLAG_SYSTEM }
            }
        }
        // Tying the resolve info to this action means a query for the intent finds the component.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("android.adservices.MEASUREMENT_SERVICE"), resolved)
        // Binding to that component name returns this MeasurementService as the binder.
        shadowOf(app).setComponentNameAndServiceForBindService(service, MeasurementService())

        val client = MeasurementClient(app)
        runBlocking {
            // MeasurementService reports the enabled state, so this checks that the status travels
            // back through the client unchanged.
            assertEquals(MeasurementManager.MEASUREMENT_API_STATE_ENABLED, client.fetchApiStatus())
            client.registerSource(uri, null)
            client.registerTrigger(uri)
            client.registerWebSource(WebSourceRegistrationRequest.Builder(listOf(WebSourceParams.Builder(uri).build()), uri).build())
            client.registerWebTrigger(WebTriggerRegistrationRequest.Builder(listOf(WebTriggerParams.Builder(uri).build()), uri).build())
            client.deleteRegistrations(DeletionRequest.Builder().build())
        }
    }

    @Test fun withoutTheServiceTheErrorReachesTheCaller() {
        val client = MeasurementClient(app)
        val error = assertThrows(IllegalStateException::class.java) {
            runBlocking { client.deleteRegistrations(DeletionRequest.Builder().build()) }
        }
        // The message must match exactly, not just contain the text.
        assertEquals("Unable to find the service", error.message)
    }

    /** Records what the platform AutofillManager is told. */
    @Implements(AutofillManager::class)
    class EnteredViews {
        @Implementation
        fun notifyViewEntered(view: View, virtualId: Int, bounds: Rect) {
            // Robolectric calls this in place of the platform method and records each call.
            entered += Triple(view, virtualId, bounds)
        }

        companion object {
            /**
             * Robolectric creates the shadow instances itself, so the test reads the calls through
             * this list in the companion object.
             */
            val entered = mutableListOf<Triple<View, Int, Rect>>()
        }
    }

    @Test fun enteringAViewTellsTheAutofillManagerItsBounds() {
        val view = View(app)
        // The host is given virtual id 7, and the four numbers become Rect(left 1, top 2, right
        // 30, bottom 40).
        AutofillViewEnteredFunction(AutofillHost(view), 7)(1, 2, 30, 40)
        assertEquals(listOf(Triple(view, 7, Rect(1, 2, 30, 40))), EnteredViews.entered)
    }
}
