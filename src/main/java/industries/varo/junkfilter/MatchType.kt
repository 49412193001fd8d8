package industries.varo.junkfilter

/** How a rule's pattern is matched against a message's text. */
enum class MatchType(val label: String) {
    /** The pattern must appear as a standalone word, not inside a longer word. */
    WHOLE_WORD("Whole word"),

    /** The pattern may appear anywhere, including inside a longer word. */
    CONTAINS("Contains"),

    /** The pattern is a full regular expression. */
    REGEX("Regular expression"),
}
