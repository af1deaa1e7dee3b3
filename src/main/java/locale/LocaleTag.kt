package locale

import java.util.Locale

/**
 * Equality and hashing go by language tag, so locales with equal tags act as one key.
 */
internal class LocaleTag(
    val locale: Locale,
) {
    /**
     * Compares two locales by their language tags
     *
     * @param other The reference object with which to compare.
     * @return `true` if [other] is a [LocaleTag] with the same language tag; `false` otherwise.
     */
    override fun equals(
        other: Any?,
    ): Boolean {
        if (other == null) {
            return false
        }
        // Null and type checks come first, so the cast below is safe.
        if (other !is LocaleTag) {
            return false
        }
        if (this === other) {
            return true
        }
        return this.locale.toLanguageTag() == other.locale.toLanguageTag()
    }

    /**
     * Computes a hash code for a locale
     *
     * @return A hash code value for this object.
     */
    override fun hashCode(): Int {
        // Hashes the same tag that equals compares, keeping the equals and hashCode contract.
        return this.locale.toLanguageTag().hashCode()
    }

    /**
     * Converts a locale into its language tag
     *
     * @return A string representation of this object.
     */
    override fun toString(): String {
        return this.locale.toLanguageTag()
    }
}
