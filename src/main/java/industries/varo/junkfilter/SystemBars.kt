package industries.varo.junkfilter

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Lets content draw behind the status and navigation bars, then offsets [root] by the system-bar,
 * display-cutout and IME insets so nothing sits under the bars.
 */
fun Activity.setUpEdgeToEdge(root: View) {
    // The window no longer fits itself to the bars, so the padding below is the only offset.
    WindowCompat.setDecorFitsSystemWindows(window, false)
    WindowCompat.getInsetsController(window, window.decorView).apply {
        // False means light bar icons, for a dark background.
        isAppearanceLightStatusBars = false
        isAppearanceLightNavigationBars = false
    }
    ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
        val bars = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                WindowInsetsCompat.Type.displayCutout() or
                    WindowInsetsCompat.Type.ime()
        )
        v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        // Consuming the insets stops child views from padding for the same bars again.
        WindowInsetsCompat.CONSUMED
    }
}

/** Opens [url] in an external app. Does nothing when no app can handle it. */
fun Context.openUrl(url: String) {
    try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
    }
}
