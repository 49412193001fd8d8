/*
 * Keeps caught messages as a JSON array under one key in a private "catch_log" preferences file.
 * add prepends by rebuilding the array, and all parses it back in stored order, so the newest
 * entry comes first.
 */
package industries.varo.junkfilter

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** The messages the filter has caught, newest first, kept in SharedPreferences as JSON. */
class CatchLog(context: Context) {

    private val prefs = context.getSharedPreferences("catch_log", Context.MODE_PRIVATE)

    fun all(): List<CaughtMessage> {
        val array = JSONArray(prefs.getString("entries", "[]"))
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            CaughtMessage(
                sender = o.getString("sender"),
                text = o.getString("text"),
                rule = o.getString("rule"),
                time = o.getLong("time"),
                markedRead = o.getBoolean("markedRead"),
            )
        }
    }

    /** Puts [entry] at the front, so [all] stays newest first. */
    fun add(entry: CaughtMessage) {
        val array = JSONArray().put(
            JSONObject().put("sender", entry.sender).put("text", entry.text).put("rule", entry.rule)
                .put("time", entry.time).put("markedRead", entry.markedRead)
        )
        // The new entry already sits at index 0, so copying the old entries after it keeps the
        // newest-first order. Nothing is dropped here; only clear removes entries.
        val old = JSONArray(prefs.getString("entries", "[]"))
        for (i in 0 until old.length()) array.put(old.get(i))
        prefs.edit().putString("entries", array.toString()).apply()
    }

    fun clear() {
        // With the key gone, all() falls back to "[]" and returns an empty list.
        prefs.edit().remove("entries").apply()
    }
}
