/*
 * Starts the launcher activity in Robolectric and lets queued main-thread work finish. It then
 * walks the window's view tree and prints every visible non-empty text in depth-first order, so a
 * run shows what the first screen displays.
 */
package `in`.fenvador.whatsapstatus

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * The README's start command: starts the manifest's MAIN/LAUNCHER activity, with MyApplication,
 * as the launcher does, and prints the texts of the visible views. Its name keeps it out of the
 * ordinary test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        // The launch intent is resolved from the manifest's launcher entry; the !! stops the run
        // if the package has none.
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        // setup() takes the activity through create, start, resume and visibility before the tree
        // is read.
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // Runs work posted during start-up, so texts filled in later appear in the printout.
        shadowOf(Looper.getMainLooper()).idle()
        println("${application.javaClass.simpleName} started ${launcher.simpleName}; the screen shows:")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // isShown is false when this view or any ancestor is hidden or detached, so a hidden group
        // skips its whole subtree.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
