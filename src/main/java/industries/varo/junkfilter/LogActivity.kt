/*
 * Shows the stored catch log as a list and lets the user inspect, report, copy or clear its
 * entries. load reads every CaughtMessage from CatchLog into the entries field and builds a
 * CaughtAdapter over that same list, so a tapped row position indexes straight into entries.
 * Tapping a row opens a dialog that can start a prefilled SMS report or copy the text. The toolbar
 * menu's clear action confirms first, empties the log and reloads.
 */
package industries.varo.junkfilter

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.DateFormat
import java.util.Date

/**
 * Viewer for the catch log. Tap an entry for details, optionally report its
 * text to 7726, or clear the log entirely.
 */
class LogActivity : AppCompatActivity() {

    private lateinit var list: ListView
    /**
     * Holds the list the adapter was built from, so item-click positions map to the rows shown;
     * load replaces both together.
     */
    private var entries: List<CaughtMessage> = emptyList()
    /**
     * Short date and short time in the default locale, built once and reused for every row.
     */
    private val dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)
        setUpEdgeToEdge(findViewById(R.id.root))

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.inflateMenu(R.menu.log_menu)
        // Returns true only for the clear action, marking it handled; other items report false.
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.clear_log -> { confirmClear(); true }
                else -> false
            }
        }

        list = findViewById(R.id.logList)
        list.emptyView = findViewById(R.id.emptyText)
        // The position is valid for entries only because load built the adapter from that same
        // list.
        list.setOnItemClickListener { _, _, position, _ -> showEntry(entries[position]) }
        // Must run after list is assigned, since load sets the adapter on it and a lateinit read
        // earlier would throw.
        load()
    }

    private fun load() {
        entries = CatchLog(this).all()
        list.adapter = CaughtAdapter(entries)
    }

    private fun showEntry(entry: CaughtMessage) {
        // The detail string gets three format arguments: the text, the matched rule and a yes/no
        // for markedRead.
        val detail = getString(
            R.string.log_detail,
            entry.text,
            entry.rule,
            getString(if (entry.markedRead) R.string.yes else R.string.no),
        )
        MaterialAlertDialogBuilder(this)
            .setTitle(entry.sender)
            .setMessage(detail)
            .setPositiveButton(R.string.report_7726) { _, _ -> reportTo7726(entry) }
            .setNeutralButton(R.string.copy) { _, _ ->
                copy(entry.text)
                Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(R.string.close, null)
            .show()
    }

    private fun confirmClear() {
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.clear_log_confirm)
            .setPositiveButton(R.string.clear_log) { _, _ ->
                CatchLog(this).clear()
                // Reloading after the clear shows the empty view in place of stale rows.
                load()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun reportTo7726(entry: CaughtMessage) {
        // Pre-fill an SMS to the 7726 spam-reporting number with the message text,
        // and copy the sender to the clipboard so the user can paste it in.
        val smsto = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:7726"))
            .putExtra("sms_body", entry.text)
        // startActivity throws ActivityNotFoundException when nothing handles smsto, so the sender
        // copy and hint happen only after a successful launch.
        try {
            startActivity(smsto)
            copy(entry.sender)
            Toast.makeText(this, R.string.report_hint, Toast.LENGTH_LONG).show()
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(this, R.string.no_sms_app, Toast.LENGTH_SHORT).show()
        }
    }

    private fun copy(text: String) {
        val clipboard = getSystemService(ClipboardManager::class.java)
        // If no clipboard service is returned, nothing is copied and no error is raised.
        clipboard?.setPrimaryClip(ClipData.newPlainText("Junk Text Filter", text))
    }

    private inner class CaughtAdapter(private val items: List<CaughtMessage>) : BaseAdapter() {
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        /**
         * Ids are plain positions, so they change whenever the list is reloaded.
         */
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused, so all four fields are overwritten below to avoid showing
            // another entry's data.
            val view = convertView
                ?: layoutInflater.inflate(R.layout.item_caught, parent, false)
            val entry = items[position]
            view.findViewById<TextView>(R.id.itemSender).text = entry.sender
            // time is read as epoch milliseconds by Date.
            view.findViewById<TextView>(R.id.itemTime).text = dateFormat.format(Date(entry.time))
            view.findViewById<TextView>(R.id.itemText).text = entry.text
            view.findViewById<TextView>(R.id.itemRule).text = entry.rule
            return view
        }
    }
}
