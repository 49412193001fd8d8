/*
 * Checks MessageExtractor and RuleMatcher directly, without the service. The extractor tests
 * compare (sender, text) pairs built from real notification styles. The rule tests run one or more
 * rules over IncomingMessage lists through RuleMatcher.firstMatch.
 */
package industries.varo.junkfilter

import android.app.Notification
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FilterRulesTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every notification gets the title "Title", so that is the sender these tests expect for
     * lines that carry no sender of their own.
     */
    private fun extract(builder: Notification.Builder) = MessageExtractor.extract(
        builder.setSmallIcon(android.R.drawable.sym_def_app_icon).setContentTitle("Title").build()
    ).map { it.sender to it.text }

    @Test
    fun extractorReadsMessagingStyleLinesFirst() {
        val style = NotificationCompat.MessagingStyle(Person.Builder().setName("Me").build())
            .setConversationTitle("Group")
            .addMessage("Hi", 1, Person.Builder().setName("Ann").build())
            .addMessage("Win cash", 2, null as Person?)
        val notification = NotificationCompat.Builder(app, "sms").setStyle(style)
            .setSmallIcon(android.R.drawable.sym_def_app_icon).setContentText("2 messages").build()
        // The line with a null person takes the conversation title "Group" as its sender. The
        // content text "2 messages" is not returned as a line.
        assertEquals(
            listOf("Ann" to "Hi", "Group" to "Win cash"),
            MessageExtractor.extract(notification).map { it.sender to it.text },
        )
    }

    @Test
    fun extractorReadsInboxLinesBigTextAndSkipsBlankText() {
        val inbox = Notification.InboxStyle().addLine("one").addLine("two")
        assertEquals(listOf("Title" to "one", "Title" to "two"), extract(Notification.Builder(app, "sms").setStyle(inbox)))
        val big = Notification.BigTextStyle().bigText("the whole text")
        // The big text replaces the short content text "the" rather than adding a second line.
        assertEquals(listOf("Title" to "the whole text"),
            extract(Notification.Builder(app, "sms").setContentText("the").setStyle(big)))
        assertEquals(emptyList<Pair<String, String>>(), extract(Notification.Builder(app, "sms").setContentText("  ")))
    }

    private fun matches(rule: Rule, text: String, sender: String = "") =
        RuleMatcher.firstMatch(listOf(rule), listOf(IncomingMessage(sender, text))) != null

    @Test
    fun rulesMatchWholeWordsLiteralTextAndCase() {
        val word = Rule(pattern = "prize")
        assertEquals(true, matches(word, "Claim your PRIZE now"))
        // "prizes" and "prizeé" both fail because a letter right after the pattern, accented or
        // not, breaks the whole-word boundary.
        assertEquals(false, matches(word, "prizes"))
        assertEquals(false, matches(word, "prizeé"))
        assertEquals(false, matches(word.copy(ignoreCase = false), "Claim your PRIZE now"))
        // With CONTAINS the dot is literal text, so "axb" does not match, though a regex dot
        // would.
        val contains = Rule(pattern = "a.b", type = MatchType.CONTAINS)
        assertEquals(true, matches(contains, "xa.by"))
        assertEquals(false, matches(contains, "axb"))
        // A pattern that does not compile gives no regex instead of throwing.
        assertNull(Rule(pattern = "(", type = MatchType.REGEX).toRegex())
        assertEquals(true, matches(Rule(pattern = "^\\d{4}$", type = MatchType.REGEX), "7726"))
    }

    @Test
    fun matcherSkipsDisabledRulesKeepsRuleOrderAndReadsTheField() {
        val messages = listOf(IncomingMessage("Bank", "Hello"), IncomingMessage("Shop", "Sale today"))
        val first = Rule(pattern = "sale")
        val second = Rule(pattern = "hello")
        // The first rule wins with the second message, although the second rule matches the first
        // message. Rules are tried in list order, and messages only within each rule.
        assertEquals(RuleMatch(first, messages[1]), RuleMatcher.firstMatch(listOf(first, second), messages))
        assertEquals(second, RuleMatcher.firstMatch(listOf(first.copy(enabled = false), second), messages)?.rule)
        // A rule whose regex does not compile is passed over without an exception.
        assertNull(RuleMatcher.firstMatch(listOf(Rule(pattern = "(", type = MatchType.REGEX)), messages))
        // Rules read the text by default, so "shop" misses even though the sender is "Shop".
        assertNull(RuleMatcher.firstMatch(listOf(Rule(pattern = "shop")), messages))
        assertEquals(messages[1], RuleMatcher.firstMatch(listOf(Rule(pattern = "shop", field = MatchField.SENDER)), messages)?.message)
        assertEquals(messages[1], RuleMatcher.firstMatch(listOf(Rule(pattern = "shop", field = MatchField.EITHER)), messages)?.message)
    }
}
