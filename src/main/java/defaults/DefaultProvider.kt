@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package defaults

import androidx.compose.runtime.composeRuntimeError

/**
 * Typed as returning Nothing, so every call ends in composeRuntimeError.
 */
object DefaultProvider: () -> Nothing {
    override fun invoke(): Nothing {
        composeRuntimeError(
            "Unexpected call to default provider",
        )
    }
}
