package industries.varo.junkfilter

/** A message the filter dismissed, as kept in the [CatchLog]. [time] is in epoch milliseconds. */
data class CaughtMessage(
    val sender: String,
    val text: String,
    /** The matching rule's [Rule.summary]. */
    val rule: String,
    val time: Long,
    val markedRead: Boolean,
)
