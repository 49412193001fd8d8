/*
 * Reads and writes the app's settings straight from a private SharedPreferences file named
 * "settings". Nothing is cached: each property get reads the preferences again, and each set is
 * its own apply(). Flags and the package list are stored as plain values. Rules are stored as one
 * JSON string that is rebuilt whole on every write.
 */
package industries.varo.junkfilter

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** The user's settings and rules, kept in SharedPreferences. */
class AppPrefs(context: Context) {

    /**
     * Every AppPrefs instance opens the same file, so a value set through one instance is read
     * back by any other.
     */
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    var filteringEnabled: Boolean
        get() = prefs.getBoolean("filtering_enabled", true)
        set(value) = prefs.edit().putBoolean("filtering_enabled", value).apply()

    var markAsRead: Boolean
        get() = prefs.getBoolean("mark_as_read", false)
        set(value) = prefs.edit().putBoolean("mark_as_read", value).apply()

    var disclosureAccepted: Boolean
        get() = prefs.getBoolean("disclosure_accepted", false)
        set(value) = prefs.edit().putBoolean("disclosure_accepted", value).apply()

    /** Packages whose notifications are filtered; by default the common SMS apps. */
    var packages: List<String>
        get() = prefs.getString("packages", null)?.split(',')?.filter { it.isNotEmpty() }
            ?: listOf("com.google.android.apps.messaging", "com.samsung.android.messaging")
        set(value) = prefs.edit().putString("packages", value.joinToString(",")).apply()

    /** Stored as a JSON array, one object per rule, in list order. */
    var rules: List<Rule>
        get() {
            // An absent key reads as an empty array. An entry missing a field, or naming an enum
            // constant that no longer exists, makes this getter throw rather than skip the entry.
            val array = JSONArray(prefs.getString("rules", "[]"))
            return (0 until array.length()).map { i ->
                val o = array.getJSONObject(i)
                Rule(
                    id = o.getString("id"),
                    pattern = o.getString("pattern"),
                    type = MatchType.valueOf(o.getString("type")),
                    field = MatchField.valueOf(o.getString("field")),
                    ignoreCase = o.getBoolean("ignoreCase"),
                    enabled = o.getBoolean("enabled"),
                )
            }
        }
        set(value) {
            // The stored array is never read here: the new list replaces it whole, so removing or
            // reordering rules means writing the new list.
            val array = JSONArray()
            value.forEach {
                array.put(
                    JSONObject().put("id", it.id).put("pattern", it.pattern)
                        .put("type", it.type.name).put("field", it.field.name)
                        .put("ignoreCase", it.ignoreCase).put("enabled", it.enabled)
                )
            }
            prefs.edit().putString("rules", array.toString()).apply()
        }
}
