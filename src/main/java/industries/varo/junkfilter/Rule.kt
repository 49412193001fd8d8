package industries.varo.junkfilter

import java.util.UUID

/**
 * A single blocking rule the user has defined.
 *
 * A rule only describes what to find; [RuleMatcher] decides whether a notification matches.
 */
data class Rule(
    val id: String = UUID.randomUUID().toString(),
    val pattern: String,
    val type: MatchType = MatchType.WHOLE_WORD,
    val field: MatchField = MatchField.MESSAGE,
    val ignoreCase: Boolean = true,
    /** Disabled rules are skipped by [RuleMatcher]. */
    val enabled: Boolean = true,
) {
    /**
     * Compiles to a [Regex], or null for an empty or invalid pattern.
     *
     * The word-boundary lookarounds are Unicode-aware (`\p{L}\p{N}`) so that "presidential"
     * does not match the word "President", while Cyrillic or accented words are still handled
     * correctly. `\b` alone treats non-ASCII letters as non-word characters.
     */
    fun toRegex(): Regex? {
        // An empty pattern would match every message, so it is treated as no rule.
        if (pattern.isEmpty()) return null
        val options = if (ignoreCase) setOf(RegexOption.IGNORE_CASE) else emptySet()
        val source = when (type) {
            // Escaping makes characters such as "." or "+" match literally.
            MatchType.CONTAINS -> Regex.escape(pattern)
            MatchType.WHOLE_WORD ->
                "(?<![\\p{L}\\p{N}])${Regex.escape(pattern)}(?![\\p{L}\\p{N}])"
            // The pattern is used as written, with ignoreCase still added as an option.
            MatchType.REGEX -> pattern
        }
        // An invalid pattern yields null, so such a rule simply does not match.
        return try {
            Regex(source, options)
        } catch (e: Exception) {
            null
        }
    }

    /** Human-readable settings shown under the pattern in the rule list. */
    fun detail(): String {
        val case = if (ignoreCase) "any case" else "exact case"
        return "${type.label.lowercase()} · ${field.label.lowercase()} · $case"
    }

    /** Single-line form for places that have no room for two. */
    fun summary(): String = "\"$pattern\" · ${detail()}"
}
