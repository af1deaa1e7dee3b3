/*
 * Same two-step state machine with no context of its own. RestrictedContinuationImpl requires the
 * completion to use EmptyCoroutineContext, so it cannot be intercepted. The label moves 0 to 1 to
 * 2, and a third resume throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

class UninterceptedCoroutine(
    completion: Continuation<Any?>,
    val receiver: Continuation<Any?>,
    val block: Function2<Any?, Continuation<Any?>, Any?>
) : RestrictedContinuationImpl(completion) {

    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                return block.invoke(receiver, this)
            }
            1 -> {
                label = 2
                // Returns the value the suspended block was resumed with, or throws its exception.
                return result.getOrThrow()
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
