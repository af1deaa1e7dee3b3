package outcome

import android.os.OutcomeReceiver
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ContinuationCallback<R>(
    private val continuation: Continuation<R>,
) : OutcomeReceiver<R, Exception> {
    override fun onResult(result: R) = continuation.resume(result)

    override fun onError(error: Exception) = continuation.resumeWithException(error)
}
