package industries.varo.junkfilter

import android.app.Notification
import android.app.PendingIntent
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * Checks each posted notification from a watched package against the rules. A match is marked
 * read (when that setting is on and the notification offers it), dismissed and logged.
 */
class FilterListenerService : NotificationListenerService() {

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val prefs = AppPrefs(this)
        if (!prefs.filteringEnabled || sbn.packageName !in prefs.packages) return
        val messages = MessageExtractor.extract(sbn.notification)
        val match = RuleMatcher.firstMatch(prefs.rules, messages) ?: return
        val markedRead = prefs.markAsRead && markRead(sbn.notification)
        cancelNotification(sbn.key)
        CatchLog(this).add(
            CaughtMessage(
                match.message.sender, match.message.text, match.rule.summary(), sbn.postTime,
                markedRead,
            )
        )
    }

    /** Sends the notification's mark-as-read action; false when it has none or it fails. */
    private fun markRead(notification: Notification): Boolean {
        val action = notification.actions?.firstOrNull {
            it.semanticAction == Notification.Action.SEMANTIC_ACTION_MARK_AS_READ
        } ?: return false
        return try {
            action.actionIntent.send()
            true
        } catch (e: PendingIntent.CanceledException) {
            false
        }
    }
}
