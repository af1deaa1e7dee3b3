package measurement

import java.util.concurrent.Executor

/**
 * Variant 0 runs each callback at once on the calling thread.
 */
internal class CallbackExecutor(
    private val variant: Int,
) : Executor {
    override fun execute(command: Runnable) = command.run()
}
