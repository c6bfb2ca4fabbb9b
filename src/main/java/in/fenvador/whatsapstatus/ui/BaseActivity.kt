/*
 * Shared base for the app's screens: onCreate builds a DataBaseHelper that subclasses read through
 * dataBaseHelper, and the class adds helpers for status bar color, connectivity checks and slide
 * transitions. Subclasses must call super.onCreate before touching dataBaseHelper, because the
 * field is lateinit.
 */
package `in`.fenvador.whatsapstatus.ui

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import `in`.fenvador.whatsapstatus.R
import `in`.fenvador.whatsapstatus.database.DataBaseHelper

import java.io.IOException

abstract class BaseActivity : AppCompatActivity() {

    private lateinit var activity: BaseActivity
    lateinit var dataBaseHelper: DataBaseHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this@BaseActivity

        try {
            // An IOException here is printed and swallowed, so dataBaseHelper stays uninitialized.
            dataBaseHelper = DataBaseHelper(activity)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun createDatabase() {
        try {
            dataBaseHelper.createDatabase()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun setStatusBarColor(color: String) {
        // The status bar color is only set from Lollipop onward; on older versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // parseColor accepts "#RRGGBB" or "#AARRGGBB", so "#fffb7d75" is read with alpha ff
            // first; a string it cannot parse throws IllegalArgumentException.
            window.statusBarColor = Color.parseColor(color)
        }
    }

    fun checkConnection(): Boolean {
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // A null active network means there is no connection, so the result is false.
        return activeNetwork != null && activeNetwork.isConnected
    }

    fun overridePendingTransitionEnter() {
        // Enter slides the new screen in from the right, and Exit below plays the reverse.
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    fun overridePendingTransitionExit() {
        activity.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }



}
