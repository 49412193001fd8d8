/*
 * Tests MainActivity under Robolectric, launched from its launcher intent. It covers the status
 * card, the listener-access flow, saved switches, the rule editor, the test-message box, watched
 * packages, the catch count and the footer links. The prefs field reads the same file the activity
 * writes, so tests check stored values as well as views. Taps go through tap(), which idles the
 * main looper so dialogs appear and click handlers finish before the asserts.
 */
package industries.varo.junkfilter

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.chip.Chip
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = AppPrefs(app)

    /** Starts the activity that the launcher intent names, as the home screen does. */
    private fun launch(): MainActivity {
        // The launcher intent comes from the manifest, so this also checks that MainActivity is
        // the entry the home screen opens.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun View.tap() {
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.click(id: Int) = findViewById<View>(id).tap()

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun press(button: Int) = dialog().getButton(button).tap()

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The status dot's state is read from the default color of its background tint.
     */
    private fun MainActivity.dotColor() =
        findViewById<View>(R.id.statusDot).backgroundTintList!!.defaultColor

    @Test
    fun statusShowsAccessAndFiltering() {
        val a = launch()
        assertEquals(a.getString(R.string.status_off_title), a.text(R.id.statusTitle))
        assertEquals(ContextCompat.getColor(a, R.color.varo_red), a.dotColor())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.grantButton).visibility)

        val listener = ComponentName(app, FilterListenerService::class.java).flattenToString()
        // Listing the service's component in this secure setting grants notification access in the
        // test. The status shown after the next switch click reflects it.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", listener)
        // Filtering starts on, so the first click pauses it (amber) and the second turns it back
        // on (green).
        a.click(R.id.switchEnabled)
        assertEquals(a.getString(R.string.status_paused_title), a.text(R.id.statusTitle))
        assertEquals(ContextCompat.getColor(a, R.color.varo_amber), a.dotColor())
        a.click(R.id.switchEnabled)
        assertEquals(a.getString(R.string.status_on_body), a.text(R.id.statusBody))
        assertEquals(ContextCompat.getColor(a, R.color.varo_green), a.dotColor())
        assertEquals(View.GONE, a.findViewById<View>(R.id.grantButton).visibility)
    }

    @Test
    fun grantAsksForDisclosureOnceThenOpensListenerSettings() {
        val a = launch()
        val started = shadowOf(a)
        a.click(R.id.grantButton)
        // Declining starts nothing and leaves the disclosure unaccepted, so the next grant tap
        // shows the dialog again.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertNull(started.nextStartedActivity)
        assertEquals(false, prefs.disclosureAccepted)

        a.click(R.id.grantButton)
        // The neutral button opens the privacy page without accepting, as the dialog shown again
        // on the next tap confirms.
        press(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(a.getString(R.string.privacy_url), started.nextStartedActivity.dataString)

        a.click(R.id.grantButton)
        assertEquals(a.getString(R.string.disclosure_title), dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(true, prefs.disclosureAccepted)
        val settings = started.nextStartedActivity
        // Accepting opens the system's per-listener detail settings, with the service's component
        // name as an extra.
        assertEquals("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS", settings.action)
        assertEquals(
            ComponentName(a, FilterListenerService::class.java).flattenToString(),
            settings.getStringExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME"),
        )

        // Once accepted, a grant tap opens the settings directly and shows no new dialog.
        val dialogs = ShadowDialog.getShownDialogs().size
        a.click(R.id.grantButton)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals(settings.action, started.nextStartedActivity.action)
    }

    @Test
    fun switchesKeepTheirValuesAcrossARestart() {
        // Enabled flips from its default on to off, and mark-as-read from off to on, so the
        // relaunch proves both were stored.
        launch().apply { click(R.id.switchEnabled); click(R.id.switchMarkRead) }
        val again = launch()
        assertEquals(false, again.findViewById<MaterialSwitch>(R.id.switchEnabled).isChecked)
        assertEquals(true, again.findViewById<MaterialSwitch>(R.id.switchMarkRead).isChecked)
    }

    @Test
    fun rulesAreAddedEditedSwitchedAndDeleted() {
        val a = launch()
        val rows = a.findViewById<LinearLayout>(R.id.rulesContainer)
        // With no rules, the container holds just the no_rules text as child 0.
        assertEquals(a.getString(R.string.no_rules), (rows.getChildAt(0) as TextView).text)

        a.click(R.id.addRuleButton)
        val error = { dialog().findViewById<TextInputLayout>(R.id.patternLayout)!!.error?.toString() }
        // Saving an empty pattern shows an error and keeps the same dialog open, which the next
        // lines go on editing.
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(a.getString(R.string.empty_pattern), error())
        dialog().findViewById<EditText>(R.id.rulePattern)!!.setText("(")
        dialog().findViewById<Chip>(R.id.chipRegex)!!.performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(a.getString(R.string.invalid_regex), error())
        // Neither rejected pattern was stored.
        assertEquals(emptyList<Rule>(), prefs.rules)

        dialog().findViewById<EditText>(R.id.rulePattern)!!.setText("win")
        dialog().findViewById<Chip>(R.id.chipContains)!!.performClick()
        dialog().findViewById<Chip>(R.id.chipSender)!!.performClick()
        // The case switch starts on, so this click makes the rule case-sensitive.
        dialog().findViewById<MaterialSwitch>(R.id.ruleIgnoreCase)!!.performClick()
        press(DialogInterface.BUTTON_POSITIVE)
        a.click(R.id.addRuleButton)
        dialog().findViewById<EditText>(R.id.rulePattern)!!.setText("cash")
        press(DialogInterface.BUTTON_POSITIVE)
        // The expected rules take their ids from storage, since equality compares ids and the test
        // did not choose them.
        val win = Rule(prefs.rules[0].id, "win", MatchType.CONTAINS, MatchField.SENDER, ignoreCase = false)
        assertEquals(listOf(win, Rule(prefs.rules[1].id, "cash")), prefs.rules)
        assertEquals(win.detail(), rows.getChildAt(0).findViewById<TextView>(R.id.ruleDetail).text)

        rows.getChildAt(0).findViewById<View>(R.id.ruleBody).tap()
        assertEquals("win", dialog().findViewById<EditText>(R.id.rulePattern)!!.text.toString())
        dialog().findViewById<EditText>(R.id.rulePattern)!!.setText("prize")
        press(DialogInterface.BUTTON_POSITIVE)
        // Editing keeps the rule's id, place and other settings, and changes only the pattern.
        assertEquals(listOf(win.copy(pattern = "prize"), "cash"), listOf(prefs.rules[0], prefs.rules[1].pattern))

        // The row's switch toggles enabled at once, without a dialog.
        rows.getChildAt(0).findViewById<View>(R.id.ruleSwitch).performClick()
        assertEquals(listOf(false, true), prefs.rules.map { it.enabled })
        rows.getChildAt(0).findViewById<View>(R.id.ruleBody).tap()
        // Saving from the editor keeps the disabled state rather than resetting it to enabled.
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf(false, true), prefs.rules.map { it.enabled })

        rows.getChildAt(1).findViewById<View>(R.id.ruleDelete).tap()
        // Delete asks first, and the negative button leaves both rules.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, prefs.rules.size)
        rows.getChildAt(1).findViewById<View>(R.id.ruleDelete).tap()
        press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("prize"), prefs.rules.map { it.pattern })
        // The remaining rule's row is the only child, so the no_rules text is not shown.
        assertEquals(1, rows.childCount)
    }

    @Test
    fun testMessageShowsTheMatchingRuleOrAMiss() {
        val rule = Rule(pattern = "bank", field = MatchField.EITHER)
        prefs.rules = listOf(rule)
        val a = launch()
        a.findViewById<EditText>(R.id.testSender).setText("MyBank")
        // The rule reads both fields, but "MyBank" holds "bank" only inside a word, so the hit
        // comes from the message text. The later miss shows that the sender alone does not match.
        a.findViewById<EditText>(R.id.testMessage).setText("Your bank account is locked")
        a.click(R.id.testButton)
        assertEquals(a.getString(R.string.test_hit, "bank", rule.detail()), a.text(R.id.testResult))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.testResult).visibility)
        a.findViewById<EditText>(R.id.testMessage).setText("Lunch at one?")
        a.click(R.id.testButton)
        assertEquals(a.getString(R.string.test_miss), a.text(R.id.testResult))
    }

    @Test
    fun watchedPackagesAreSavedTrimmed() {
        val a = launch()
        assertEquals("com.google.android.apps.messaging, com.samsung.android.messaging", a.text(R.id.packagesEdit))
        // Entries are split on commas, trimmed, and blanks dropped. The field is then rewritten
        // joined with ", ".
        a.findViewById<EditText>(R.id.packagesEdit).setText("a, ,b ")
        a.click(R.id.savePackagesButton)
        assertEquals(listOf("a", "b"), prefs.packages)
        assertEquals("a, b", a.text(R.id.packagesEdit))
        assertEquals(a.getString(R.string.saved), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun caughtCountShowsAndLogButtonOpensTheLog() {
        // One entry in the log shows as a count of "1" on launch.
        CatchLog(app).add(CaughtMessage("Bank", "Pay now", "\"pay\"", 1L, false))
        val a = launch()
        assertEquals("1", a.text(R.id.caughtCount))
        a.click(R.id.logButton)
        assertEquals(LogActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun footerLinksOpenTheirPagesAndShowTheVersion() {
        val a = launch()
        a.click(R.id.footerLink)
        // peekNextStartedActivity checks the action without consuming the intent read on the next
        // line.
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).peekNextStartedActivity().action)
        assertEquals(a.getString(R.string.varo_url), shadowOf(a).nextStartedActivity.dataString)
        a.click(R.id.privacyLink)
        assertEquals(a.getString(R.string.privacy_url), shadowOf(a).nextStartedActivity.dataString)
        assertEquals(a.getString(R.string.footer_version, "1.0"), a.text(R.id.footerVersion))
    }
}
