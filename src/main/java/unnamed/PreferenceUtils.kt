/*
 * Opens the private SharedPreferences file named by PreferenceStrings.prefName once, when an
 * instance is built.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

class PreferenceUtils constructor(context: Context) {
    val prefs: SharedPreferences =
        context.getSharedPreferences(PreferenceStrings.prefName, Context.MODE_PRIVATE)

    fun ClearPreference() {
    }

    fun clearAuthState() {
    }
}
