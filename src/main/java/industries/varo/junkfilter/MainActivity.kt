/*
 * MainActivity is the app's settings screen, and it reads and writes every setting through the one
 * AppPrefs instance made in onCreate. onResume rebuilds the screen from stored state: the
 * access/filtering status, the rule rows and the caught count from CatchLog. That way, changes
 * made in system settings or in LogActivity show up on return. Each rule edit, toggle or delete
 * writes the whole rule list back to prefs, and add, edit and delete then call renderRules. The
 * test section runs RuleMatcher over one message built from the two test fields, using the saved
 * rules.
 */
package industries.varo.junkfilter

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.android.material.chip.ChipGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputLayout

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any listener can fire; listeners re-read prefs.rules on each
     * click instead of holding a list, so they always act on the latest stored copy.
     */
    private lateinit var prefs: AppPrefs

    private lateinit var statusDot: View
    private lateinit var statusTitle: TextView
    private lateinit var statusBody: TextView
    private lateinit var grantButton: Button
    private lateinit var rulesContainer: LinearLayout
    /**
     * Set only in onResume, so it shows the log size as of the last return to this screen.
     */
    private lateinit var caughtCount: TextView

    // Fixed chip→value mappings used to check and read back the dialog chips.
    private val typeChips = mapOf(
        MatchType.WHOLE_WORD to R.id.chipWhole,
        MatchType.CONTAINS to R.id.chipContains,
        MatchType.REGEX to R.id.chipRegex,
    )
    /**
     * For each of the three MatchField constants there is one chip id; showRuleDialog uses
     * getValue on this map, which throws for a constant with no entry.
     */
    private val fieldChips = mapOf(
        MatchField.MESSAGE to R.id.chipMessage,
        MatchField.SENDER to R.id.chipSender,
        MatchField.EITHER to R.id.chipEither,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setUpEdgeToEdge(findViewById(R.id.root))

        prefs = AppPrefs(this)

        statusDot = findViewById(R.id.statusDot)
        statusTitle = findViewById(R.id.statusTitle)
        statusBody = findViewById(R.id.statusBody)
        grantButton = findViewById(R.id.grantButton)

        // Until the disclosure is accepted, each tap shows the disclosure dialog; after that the
        // tap opens the listener settings directly.
        grantButton.setOnClickListener {
            if (prefs.disclosureAccepted) openListenerSettings() else showDisclosure()
        }

        val enabledSwitch = findViewById<MaterialSwitch>(R.id.switchEnabled)
        enabledSwitch.isChecked = prefs.filteringEnabled
        // Status depends on filteringEnabled (paused vs on), so it is refreshed right after each
        // toggle.
        enabledSwitch.setOnCheckedChangeListener { _, checked ->
            prefs.filteringEnabled = checked
            refreshStatus()
        }
        findViewById<MaterialSwitch>(R.id.switchMarkRead).apply {
            isChecked = prefs.markAsRead
            setOnCheckedChangeListener { _, checked -> prefs.markAsRead = checked }
        }

        rulesContainer = findViewById(R.id.rulesContainer)
        findViewById<Button>(R.id.addRuleButton).setOnClickListener { showRuleDialog(null) }

        findViewById<Button>(R.id.testButton).setOnClickListener { runTest() }

        caughtCount = findViewById(R.id.caughtCount)
        findViewById<Button>(R.id.logButton).setOnClickListener {
            startActivity(Intent(this, LogActivity::class.java))
        }

        // Packages
        val packagesEdit = findViewById<EditText>(R.id.packagesEdit)
        packagesEdit.setText(prefs.packages.joinToString(", "))
        findViewById<Button>(R.id.savePackagesButton).setOnClickListener {
            // Example: " com.a , ,com.b" splits, trims and drops blanks to ["com.a", "com.b"];
            // duplicates are kept as typed.
            prefs.packages = packagesEdit.text.toString()
                .split(',').map { it.trim() }.filter { it.isNotEmpty() }
            // Writes the saved list back as "com.a, com.b", so the field shows exactly what was
            // stored.
            packagesEdit.setText(prefs.packages.joinToString(", "))
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show()
        }

        // Footer
        findViewById<View>(R.id.footerLink).setOnClickListener { openUrl(getString(R.string.varo_url)) }
        findViewById<View>(R.id.privacyLink).setOnClickListener { openUrl(getString(R.string.privacy_url)) }
        findViewById<TextView>(R.id.footerVersion).text =
            getString(R.string.footer_version, versionName())
    }

    override fun onResume() {
        super.onResume()
        refreshStatus()
        renderRules()
        // A new CatchLog is built on each resume, and the count is the size of everything all()
        // returns.
        caughtCount.text = CatchLog(this).all().size.toString()
    }

    // region Access / status

    private fun refreshStatus() {
        // Access counts as granted only when this app's package appears among the enabled
        // notification listener packages; this is re-checked on each call.
        val accessGranted = NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName)
        // Branch order matters: missing access wins over a paused filter, so with access off and
        // filtering disabled the status is red "off", not amber "paused".
        val (title, body, color) = when {
            !accessGranted -> Triple(R.string.status_off_title, R.string.status_off_body, R.color.varo_red)
            !prefs.filteringEnabled -> Triple(R.string.status_paused_title, R.string.status_paused_body, R.color.varo_amber)
            else -> Triple(R.string.status_on_title, R.string.status_on_body, R.color.varo_green)
        }
        statusTitle.setText(title)
        statusBody.setText(body)
        statusDot.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, color))
        // The grant button is only needed while access is missing.
        grantButton.visibility = if (accessGranted) View.GONE else View.VISIBLE
    }

    private fun showDisclosure() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.disclosure_title)
            .setMessage(R.string.disclosure_body)
            .setCancelable(true)
            .setPositiveButton(R.string.disclosure_agree) { _, _ ->
                prefs.disclosureAccepted = true
                openListenerSettings()
            }
            .setNegativeButton(R.string.disclosure_decline, null)
            .setNeutralButton(R.string.privacy_policy) { _, _ ->
                openUrl(getString(R.string.privacy_url))
            }
            .show()
    }

    private fun openListenerSettings() {
        // On API 30 and above, this opens the detail page for this app's FilterListenerService
        // component; below that, detail stays null and the general listener list opens.
        val detail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS").putExtra(
                "android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME",
                ComponentName(this, FilterListenerService::class.java).flattenToString(),
            )
        } else null
        // If the detail screen can't be resolved, the catch retries with the general listener
        // list.
        try {
            startActivity(detail ?: Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
        }
    }

    // endregion

    // region Rules

    private fun renderRules() {
        // Old rows and their listeners are thrown away on each call; every row is rebuilt from
        // prefs.rules.
        rulesContainer.removeAllViews()
        val rules = prefs.rules
        // An empty rule list shows one placeholder text view instead of rows.
        if (rules.isEmpty()) {
            rulesContainer.addView(TextView(this).apply {
                setText(R.string.no_rules)
                setTextAppearance(R.style.TextAppearance_Varo_Body)
            })
            return
        }
        for (rule in rules) {
            val row = layoutInflater.inflate(R.layout.item_rule, rulesContainer, false)
            val ruleSwitch = row.findViewById<MaterialSwitch>(R.id.ruleSwitch)
            ruleSwitch.isChecked = rule.enabled
            // Rewrites the stored list by id, mapping over a freshly read copy so edits to other
            // rules since render are kept.
            ruleSwitch.setOnCheckedChangeListener { _, checked ->
                prefs.rules = prefs.rules.map { if (it.id == rule.id) it.copy(enabled = checked) else it }
            }
            row.findViewById<TextView>(R.id.rulePattern).text = rule.pattern
            row.findViewById<TextView>(R.id.ruleDetail).text = rule.detail()
            // The switch may have changed the rule since this row was built, so the stored copy is
            // edited.
            row.findViewById<View>(R.id.ruleBody).setOnClickListener {
                showRuleDialog(prefs.rules.firstOrNull { it.id == rule.id } ?: rule)
            }
            val delete = row.findViewById<ImageButton>(R.id.ruleDelete)
            delete.contentDescription = getString(R.string.delete_rule_desc, rule.pattern)
            // Gets the rule as it was at render time; deletion matches by id, so a later toggle of
            // the same rule doesn't stop it from being removed.
            delete.setOnClickListener { confirmDelete(rule) }
            rulesContainer.addView(row)
        }
    }

    private fun confirmDelete(rule: Rule) {
        MaterialAlertDialogBuilder(this)
            .setMessage(getString(R.string.delete_rule_confirm, rule.pattern))
            .setPositiveButton(R.string.delete) { _, _ ->
                prefs.rules = prefs.rules.filter { it.id != rule.id }
                renderRules()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showRuleDialog(existing: Rule?) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_rule, null)
        val patternLayout = dialogView.findViewById<TextInputLayout>(R.id.patternLayout)
        val patternEdit = dialogView.findViewById<EditText>(R.id.rulePattern)
        val typeGroup = dialogView.findViewById<ChipGroup>(R.id.typeGroup)
        val fieldGroup = dialogView.findViewById<ChipGroup>(R.id.fieldGroup)
        val ignoreCase = dialogView.findViewById<MaterialSwitch>(R.id.ruleIgnoreCase)

        // A new rule starts from Rule's defaults; its type and field must have chips in the maps,
        // or the getValue calls below throw.
        val rule = existing ?: Rule(pattern = "")
        patternEdit.setText(rule.pattern)
        typeGroup.check(typeChips.getValue(rule.type))
        fieldGroup.check(fieldChips.getValue(rule.field))
        ignoreCase.isChecked = rule.ignoreCase

        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(if (existing == null) R.string.add_rule else R.string.edit_rule)
            .setView(dialogView)
            .setPositiveButton(R.string.save, null)
            .setNegativeButton(R.string.cancel, null)
            .create()

        // Overriding the click here lets us keep the dialog open on validation errors.
        dialog.setOnShowListener {
            // The positive button exists only once the dialog is shown, so its click is replaced
            // here; only the success path calls dismiss.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                val pattern = patternEdit.text.toString()
                // Only an empty string is rejected; a pattern of spaces passes this check.
                if (pattern.isEmpty()) {
                    patternLayout.error = getString(R.string.empty_pattern)
                    return@setOnClickListener
                }
                // If no chip is checked, type falls back to WHOLE_WORD and field to MESSAGE.
                val type = typeChips.entries.firstOrNull { it.value == typeGroup.checkedChipId }?.key
                    ?: MatchType.WHOLE_WORD
                val field = fieldChips.entries.firstOrNull { it.value == fieldGroup.checkedChipId }?.key
                    ?: MatchField.MESSAGE
                val updated = rule.copy(
                    pattern = pattern, type = type, field = field, ignoreCase = ignoreCase.isChecked,
                )
                // Every rule, not only REGEX ones, must give a non-null toRegex() to be saved; a
                // null result shows the invalid-regex error and keeps the dialog open.
                if (updated.toRegex() == null) {
                    patternLayout.error = getString(R.string.invalid_regex)
                    return@setOnClickListener
                }
                // A new rule is appended at the end; an edit replaces the entry with the same id
                // in place, because copy keeps the id.
                prefs.rules = if (existing == null) prefs.rules + updated
                    else prefs.rules.map { if (it.id == updated.id) updated else it }
                renderRules()
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    // endregion

    // region Test

    private fun runTest() {
        val sender = findViewById<EditText>(R.id.testSender).text.toString()
        val message = findViewById<EditText>(R.id.testMessage).text.toString()
        // Passes the typed sender and text as a one-element list; a non-null result carries the
        // matched rule, whose pattern and detail fill the hit message.
        val match = RuleMatcher.firstMatch(prefs.rules, listOf(IncomingMessage(sender, message)))
        val result = findViewById<TextView>(R.id.testResult)
        result.visibility = View.VISIBLE
        if (match != null) {
            result.text = getString(R.string.test_hit, match.rule.pattern, match.rule.detail())
            result.setTextColor(ContextCompat.getColor(this, R.color.varo_green))
        } else {
            result.text = getString(R.string.test_miss)
            result.setTextColor(ContextCompat.getColor(this, R.color.varo_muted))
        }
    }

    // endregion

    private fun versionName(): String = try {
        // If versionName is null or the lookup throws, the footer gets an empty string.
        packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
