package industries.varo.junkfilter

import android.app.Notification
import androidx.core.app.NotificationCompat

/**
 * Pulls the message text and sender out of a notification.
 *
 * Every line of text the notification carries is one message, and a rule is run against each,
 * so a phrase in any line of a conversation still matches.
 */
object MessageExtractor {

    /**
     * Returns one [IncomingMessage] per line of text the notification carries. May be empty.
     */
    fun extract(notification: Notification): List<IncomingMessage> {
        val messages = mutableListOf<IncomingMessage>()
        val title = notification.titleOf()

        // MessagingStyle carries the real (sender, text) of every line, so read it first.
        val style =
            NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(notification)
        if (style != null) {
            val conversation = style.conversationTitle?.toString()
            for (m in style.messages) {
                // A line without text, such as an image, is skipped rather than matched as an
                // empty string.
                val text = m.text?.toString() ?: continue
                // Sender falls back to the conversation title, then the notification title, so it
                // is never null.
                val sender = m.person?.name?.toString() ?: conversation ?: title
                messages.add(IncomingMessage(sender, text))
            }
        }

        // Extras are read only when MessagingStyle gave no lines, so the same conversation is not
        // matched twice as separate messages.
        if (messages.isEmpty()) {
            val extras = notification.extras
            // InboxStyle carries one entry per line, so each one can match a different rule.
            extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)
                ?.forEach { messages.add(IncomingMessage(title, it.toString())) }

            // Everything else is one block of text, matched as a single message.
            val block = extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.toString()
                ?: extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
            // A blank block adds nothing, and an empty list means no rule can match.
            if (block?.isNotBlank() == true) {
                messages.add(IncomingMessage(title, block))
            }
        }
        return messages
    }

    /**
     * A missing title becomes an empty string, keeping every sender non-null.
     */
    private fun Notification.titleOf(): String =
        extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty()
}
