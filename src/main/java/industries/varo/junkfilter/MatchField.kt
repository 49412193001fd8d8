package industries.varo.junkfilter

/** Which part of a message a rule evaluates against. */
enum class MatchField(val label: String) {
    /**
     * Each constant must also have a chip in MainActivity's fieldChips map.
     */
    MESSAGE("Message text"),
    SENDER("Sender"),
    EITHER("Sender or message"),
}
