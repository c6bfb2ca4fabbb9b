/*
 * Stores integer versions under string keys in a private preferences file named after the package.
 * setVersion applies the write in the background, yet a read straight afterwards already sees the
 * new value.
 */
package `in`.fenvador.whatsapstatus.utils

import android.content.Context

/**
 * Keeps values in the app's own shared preferences; a version never stored reads as 0.
 */
class SharedPreferencesUtility(context: Context) {
    private val preferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun getVersion(key: String): Int = preferences.getInt(key, 0)

    fun setVersion(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
