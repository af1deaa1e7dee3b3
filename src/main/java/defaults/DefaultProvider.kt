package defaults

/**
 * Typed as returning Nothing, so every call ends in Diagnostics.fail.
 */
object DefaultProvider: () -> Nothing {
    override fun invoke(): Nothing {
        Diagnostics.fail(
            "Unexpected call to default provider",
        )
    }
}
