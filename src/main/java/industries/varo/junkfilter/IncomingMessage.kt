package industries.varo.junkfilter

/** One line of text from a notification, with who sent it. */
data class IncomingMessage(val sender: String, val text: String)
