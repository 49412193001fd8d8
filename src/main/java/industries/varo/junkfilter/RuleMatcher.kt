package industries.varo.junkfilter

/**
 * Decides which enabled rule (if any) a notification's messages trigger.
 */
object RuleMatcher {

    /** Returns the first matching rule, or null when none fire. Disabled rules are skipped. */
    fun firstMatch(rules: List<Rule>, messages: List<IncomingMessage>): RuleMatch? {
        // Rules are tried in list order, so an earlier rule wins even if a later one matches an
        // earlier line.
        for (rule in rules) {
            if (!rule.enabled) continue
            val regex = rule.toRegex() ?: continue
            for (message in messages) {
                val matched = when (rule.field) {
                    MatchField.MESSAGE -> regex.containsMatchIn(message.text)
                    MatchField.SENDER -> regex.containsMatchIn(message.sender)
                    // The text is tested first; the sender is searched only when the text does not
                    // match.
                    MatchField.EITHER ->
                        regex.containsMatchIn(message.text) || regex.containsMatchIn(message.sender)
                }
                if (matched) {
                    return RuleMatch(rule, message)
                }
            }
        }
        return null
    }
}
