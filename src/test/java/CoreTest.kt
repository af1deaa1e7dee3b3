/*
 * Unit tests for the coroutine step classes, the default provider and locale keys. checkSteps
 * drives a coroutine built by the given factory: the first resume runs the block, which suspends;
 * the second resume passes its value to the completion; the third must reach the completion as an
 * IllegalStateException. A fresh coroutine resumed first with an exception must hand that
 * exception to the completion without running its block.
 */
import coroutines.InterceptedCoroutine
import coroutines.UninterceptedCoroutine
import defaults.DefaultProvider
import java.util.Locale
import kotlin.coroutines.*
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import locale.LocaleTag
import org.junit.Assert.*
import org.junit.Test

class CoreTest {
    /** Lets an intercepted continuation be released after each step. */
    private object PassThrough : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
        /**
         * Returning the same continuation adds no dispatch, so every step runs at once on the test
         * thread.
         */
        override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
    }

    private fun checkSteps(context: CoroutineContext, create: (Continuation<Any?>, (Any?, Continuation<Any?>) -> Any?) -> Continuation<Any?>) {
        val results = mutableListOf<Result<Any?>>()
        val completion = Continuation<Any?>(context) { results += it }
        var runs = 0
        // Because the block returns COROUTINE_SUSPENDED, the first resume leaves the coroutine
        // waiting and the next resume completes it.
        val coroutine = create(completion) { _, _ -> runs++; COROUTINE_SUSPENDED }
        coroutine.resume(Unit)
        coroutine.resume("value")
        coroutine.resume("again")
        assertEquals(1, runs)
        assertEquals("value", results[0].getOrThrow())
        // The third resume must not throw at the caller; the failure has to arrive at the
        // completion as its result.
        assertTrue(results[1].exceptionOrNull() is IllegalStateException)

        val failure = IllegalArgumentException("first")
        create(completion) { _, _ -> runs++ }.resumeWithException(failure)
        // runs is still 1, which shows that the block of a coroutine resumed with an exception
        // never runs.
        assertEquals(1, runs)
        assertEquals(failure, results[2].exceptionOrNull())
    }

    @Test fun coroutineStepsRunTheBlockOnceThenReturnTheValue() {
        checkSteps(EmptyCoroutineContext) { completion, block -> UninterceptedCoroutine(completion, completion, block) }
        checkSteps(PassThrough) { completion, block -> InterceptedCoroutine(completion, PassThrough, block, completion) }
    }

    @Test fun defaultProviderFailsWithItsMessage() {
        val error = assertThrows(IllegalStateException::class.java) { DefaultProvider() }
        assertTrue(error.message!!.contains("(Unexpected call to default provider)"))
    }

    @Test fun localesWithEqualTagsAreOneKey() {
        // The two locales are built in different ways but share the tag en-US, so the set must
        // hold one key.
        val keys = setOf(LocaleTag(Locale("en", "US")), LocaleTag(Locale.forLanguageTag("en-US")))
        assertEquals(1, keys.size)
        assertNotEquals(LocaleTag(Locale.US), LocaleTag(Locale.UK))
    }
}
