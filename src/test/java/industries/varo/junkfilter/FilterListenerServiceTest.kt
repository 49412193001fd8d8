/*
 * Drives FilterListenerService through Robolectric. Each test puts a notification into the
 * shadow's active list and calls onNotificationPosted with it. It then checks whether the
 * notification is still active, what the catch log holds and which broadcasts were sent.
 * Robolectric gives each test a fresh application, so rules, flags and the log start empty.
 */
package industries.varo.junkfilter

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilterListenerServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(FilterListenerService::class.java).create().get()
    /**
     * A default-built rule, which the rule tests show matches "prize" as a whole word in any case.
     */
    private val rule = Rule(pattern = "prize")

    @Before
    fun setUp() {
        AppPrefs(app).rules = listOf(rule)
    }

    /** Posts a notification from [pkg] through the service and returns whether it is still shown. */
    private fun post(pkg: String, text: String, notification: Notification.Builder? = null): Boolean {
        val builder = notification ?: Notification.Builder(app, "sms")
        builder.setSmallIcon(android.R.drawable.sym_def_app_icon)
            .setContentTitle("+15550100").setContentText(text)
        shadowOf(service).addActiveNotification(pkg, 1, builder.build())
        // The service gets the same StatusBarNotification that is active, so its
        // cancelNotification(key) removes it from the list read on the next line.
        service.onNotificationPosted(service.activeNotifications.single())
        return service.activeNotifications.isNotEmpty()
    }

    @Test
    fun matchingNotificationIsMarkedReadDismissedAndLogged() {
        AppPrefs(app).markAsRead = true
        val markRead = PendingIntent.getBroadcast(app, 0, Intent("mark"), PendingIntent.FLAG_IMMUTABLE)
        val action = Notification.Action.Builder(null, "Read", markRead)
            .setSemanticAction(Notification.Action.SEMANTIC_ACTION_MARK_AS_READ).build()
        val builder = Notification.Builder(app, "sms").addAction(action)

        val shown = post("com.google.android.apps.messaging", "You won a prize!", builder)

        assertEquals(false, shown)
        // A broadcast named "mark" shows that the service sent the PendingIntent of the action
        // tagged SEMANTIC_ACTION_MARK_AS_READ.
        assertEquals(listOf("mark"), shadowOf(app).broadcastIntents.map { it.action })
        val entry = CatchLog(app).all().single()
        assertEquals("+15550100", entry.sender)
        assertEquals("You won a prize!", entry.text)
        assertEquals(rule.summary(), entry.rule)
        assertTrue(entry.markedRead)
    }

    @Test
    fun otherPackagesPausedFilteringAndMissesAreLeftAlone() {
        assertTrue(post("com.example.chat", "You won a prize!"))
        // Each post reads the only active notification with single(), so any notification the
        // service left shown is cancelled before the next post.
        service.cancelNotification(service.activeNotifications.single().key)
        assertTrue(post("com.google.android.apps.messaging", "See you at noon"))
        service.cancelNotification(service.activeNotifications.single().key)
        AppPrefs(app).filteringEnabled = false
        assertTrue(post("com.google.android.apps.messaging", "You won a prize!"))
        // None of the three posts reaches the log: the first package is not watched, the second
        // text has no "prize", and filtering is off for the third.
        assertEquals(emptyList<CaughtMessage>(), CatchLog(app).all())
    }
}
