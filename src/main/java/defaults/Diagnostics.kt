package defaults

internal object Diagnostics {
    fun fail(message: String): Nothing = throw IllegalStateException(message)
}
