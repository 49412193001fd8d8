/*
 * Checks AppPrefs and CatchLog round trips by creating new instances over the same files. It
 * covers defaults first, then values written through one instance and read through another, and
 * the catch log's ordering and clearing.
 */
package industries.varo.junkfilter

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StorageTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun prefsStartWithDefaultsAndKeepWhatWasWritten() {
        val defaults = AppPrefs(app)
        assertEquals(listOf(true, false, false), listOf(defaults.filteringEnabled, defaults.markAsRead, defaults.disclosureAccepted))
        assertEquals(listOf("com.google.android.apps.messaging", "com.samsung.android.messaging"), defaults.packages)
        assertEquals(emptyList<Rule>(), defaults.rules)

        // The comma and quotes in this pattern survive because rules are stored as JSON. Every
        // non-default field is set, so each one is checked.
        val rules = listOf(
            Rule(pattern = "a, \"b\"", type = MatchType.REGEX, field = MatchField.EITHER, ignoreCase = false, enabled = false),
            Rule(pattern = "win"),
        )
        defaults.apply {
            filteringEnabled = false; markAsRead = true; disclosureAccepted = true
            packages = listOf("a.b"); this.rules = rules
        }
        val again = AppPrefs(app)
        assertEquals(listOf(false, true, true), listOf(again.filteringEnabled, again.markAsRead, again.disclosureAccepted))
        assertEquals(listOf("a.b"), again.packages)
        assertEquals(rules, again.rules)
        // An empty list is stored as an empty string, which the getter splits and filters to an
        // empty list instead of falling back to the default apps.
        again.packages = emptyList()
        assertEquals(emptyList<String>(), AppPrefs(app).packages)
    }

    @Test
    fun catchLogKeepsEntriesNewestFirstUntilCleared() {
        val older = CaughtMessage("Bank", "Pay now", "\"pay\"", 1_000L, false)
        val newer = CaughtMessage("Shop", "Sale", "\"sale\"", 2_000L, true)
        CatchLog(app).add(older)
        CatchLog(app).add(newer)
        assertEquals(listOf(newer, older), CatchLog(app).all())
        CatchLog(app).clear()
        assertEquals(emptyList<CaughtMessage>(), CatchLog(app).all())
    }
}
