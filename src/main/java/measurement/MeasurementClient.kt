/*
 * Wraps the platform's callback-based Measurement API in suspend functions. Each call builds a
 * fresh CallbackExecutor and turns the suspended continuation into an OutcomeReceiver, so the
 * coroutine resumes with the platform's result or throws the error it reports. One
 * MeasurementManager is taken from the given context at construction and shared by all calls,
 * which need no particular order.
 */
package measurement

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.adservices.measurement.WebSourceRegistrationRequest
import android.adservices.measurement.WebTriggerRegistrationRequest
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import kotlinx.coroutines.suspendCancellableCoroutine

internal class MeasurementClient(
    context: Context,
) {
    /**
     * Resolved once per instance; a null from getSystemService would throw here, because the
     * property type is non-null.
     */
    private val manager: MeasurementManager = context.getSystemService(MeasurementManager::class.java)

    /**
     * Resumes with the integer status the manager hands to the receiver.
     */
    suspend fun fetchApiStatus(): Int = suspendCancellableCoroutine { continuation ->
        manager.getMeasurementApiStatus(
            CallbackExecutor(0),
            continuation.asOutcomeReceiver(),
        )
    }

    /**
     * A null input is passed to the manager unchanged.
     */
    suspend fun registerSource(
        request: Uri,
        input: InputEvent?,
    ) {
        // The result is typed Any and discarded, so the function returns Unit once the platform
        // reports success.
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerSource(
                request,
                input,
                CallbackExecutor(0),
                continuation.asOutcomeReceiver(),
            )
        }
    }

    suspend fun registerTrigger(
        request: Uri,
    ) {
        suspendCancellableCoroutine<Any> { continuation ->
            manager.registerTrigger(
                request,
                CallbackExecutor(0),
                continuation.asOutcomeReceiver(),
            )
        }
    }

    /**
     * Unlike the two methods above, this and the next two return the receiver's value instead of
     * Unit.
     */
    suspend fun registerWebSource(
        request: WebSourceRegistrationRequest,
    ) = suspendCancellableCoroutine<Any> {
        manager.registerWebSource(request, CallbackExecutor(0), it.asOutcomeReceiver())
    }

    suspend fun registerWebTrigger(
        request: WebTriggerRegistrationRequest,
    ) = suspendCancellableCoroutine<Any> {
        manager.registerWebTrigger(request, CallbackExecutor(0), it.asOutcomeReceiver())
    }

    suspend fun deleteRegistrations(
        request: DeletionRequest,
    ) = suspendCancellableCoroutine<Any> {
        manager.deleteRegistrations(request, CallbackExecutor(0), it.asOutcomeReceiver())
    }
}
