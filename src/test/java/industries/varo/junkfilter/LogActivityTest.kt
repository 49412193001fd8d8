/*
 * Tests LogActivity under Robolectric against a catch log seeded with two entries. Rows are
 * checked through the list adapter, and the details and clear dialogs through ShadowDialog. The
 * copy, SMS report and missing-app cases are checked through the clipboard, started intents and
 * toasts.
 */
package industries.varo.junkfilter

import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.appbar.MaterialToolbar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.DateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LogActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val older = CaughtMessage("Bank", "Pay now", "\"pay\" · contains", 1_000L, false)
    private val newer = CaughtMessage("+15550100", "You won a prize", "\"prize\" · whole word", 2_000L, true)

    private fun launch(): LogActivity {
        // The older entry is added first because add prepends, so the newer one lands at position
        // 0.
        CatchLog(app).add(older)
        CatchLog(app).add(newer)
        return Robolectric.buildActivity(LogActivity::class.java).setup().get()
    }

    /**
     * Dialog display and button handlers run through the main looper, so each tap is followed by
     * idle() before the result is checked.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the newest entry and presses [button] in its details dialog. */
    private fun LogActivity.openNewest(button: Int): AlertDialog {
        val list = findViewById<ListView>(R.id.logList)
        // performItemClick needs a row view, so one is built from the adapter for position 0,
        // which holds the newest entry.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(button).performClick()
        idle()
        return dialog
    }

    private fun clipboard() = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text

    @Test
    fun entriesShowNewestFirst() {
        val list = launch().findViewById<ListView>(R.id.logList)
        assertEquals(2, list.adapter.count)
        val row = list.adapter.getView(0, null, list)
        val texts = listOf(R.id.itemSender, R.id.itemTime, R.id.itemText, R.id.itemRule)
            .map { row.findViewById<TextView>(it).text.toString() }
        // The time is shown as a short date and time in the default locale, so the expected string
        // is built the same way instead of hard-coded.
        val time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(2_000L))
        assertEquals(listOf(newer.sender, time, newer.text, newer.rule), texts)
    }

    @Test
    fun entryDetailsCopyAndReportTo7726() {
        val a = launch()
        val dialog = a.openNewest(DialogInterface.BUTTON_NEUTRAL)
        // The details message fills log_detail with the text, the rule summary and "yes", since
        // the newer entry was marked read.
        assertEquals(
            a.getString(R.string.log_detail, newer.text, newer.rule, a.getString(R.string.yes)),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString(),
        )
        assertEquals(newer.text, clipboard())
        assertEquals(a.getString(R.string.copied), ShadowToast.getTextOfLatestToast())

        a.openNewest(DialogInterface.BUTTON_POSITIVE)
        // The positive button opens an SMS to 7726 with the message text as its body, and puts the
        // sender on the clipboard.
        val sms = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:7726", sms.dataString)
        assertEquals(newer.text, sms.getStringExtra("sms_body"))
        assertEquals(newer.sender, clipboard())

        // From here Robolectric fails any startActivity that no activity resolves, so the same
        // report shows the no_sms_app toast instead.
        shadowOf(app).checkActivities(true)
        a.openNewest(DialogInterface.BUTTON_POSITIVE)
        assertEquals(a.getString(R.string.no_sms_app), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun clearAsksFirstThenEmptiesTheLog() {
        val a = launch()
        val toolbar = a.findViewById<MaterialToolbar>(R.id.toolbar)
        // The clear action runs through the toolbar menu, and the log is only emptied after the
        // confirmation's positive button.
        toolbar.menu.performIdentifierAction(R.id.clear_log, 0)
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<CaughtMessage>(), CatchLog(app).all())
        assertEquals(0, a.findViewById<ListView>(R.id.logList).adapter.count)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.emptyText).visibility)
    }
}
