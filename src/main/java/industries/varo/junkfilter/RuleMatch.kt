package industries.varo.junkfilter

/** A rule together with the line it matched. */
data class RuleMatch(val rule: Rule, val message: IncomingMessage)
