/*
 * Navigation helpers shared by the tests. Each one returns the activity it reaches, and most end
 * with idle(), so posted work and layout finish before assertions run. Screens are reached in a
 * chain from home to category to status list to single status. Each step checks and consumes the
 * intent the screen before it queued, so every started screen can be followed only once.
 */
package `in`.fenvador.whatsapstatus

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.fenvador.whatsapstatus.ui.CategoryActivity
import `in`.fenvador.whatsapstatus.ui.CategoryStatusActivity
import `in`.fenvador.whatsapstatus.ui.HomeActivity
import `in`.fenvador.whatsapstatus.ui.SingleStatusActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// Moves through the app's screens as a user does: each screen is started from the intent that the
// one before it started.

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * setup() takes the activity through create, start, resume and visibility; idle() then runs what
 * those steps posted.
 */
fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).setup().get().also { idle() }

fun <T : Activity> follow(from: Activity, type: Class<T>): T {
    // nextStartedActivity removes the intent from the shadow's queue. The intent itself is passed
    // on to launch, so its extras reach the new screen.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component?.className)
    return launch(type, intent)
}

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun Activity.title() = findViewById<TextView>(R.id.txtTitle).text.toString()

fun Activity.list(id: Int): RecyclerView = findViewById(id)

/**
 * Scrolling first makes the row laid out and bound.
 */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    idle()
    // A position that was not bound has no holder, and the !! throws.
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/**
 * Scrolls through every row in turn; each row must contain a view with this id.
 */
fun RecyclerView.texts(id: Int) = (0 until adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

fun home() = launch(HomeActivity::class.java)

fun categories(entry: Int) = follow(home().apply { tap(entry) }, CategoryActivity::class.java)

fun statuses(entry: Int, row: Int): CategoryStatusActivity {
    val category = categories(entry)
    category.list(R.id.recyclerViewCategory).row(row).performClick()
    return follow(category, CategoryStatusActivity::class.java)
}

/**
 * row is an adapter position, so ad rows count toward it.
 */
fun CategoryStatusActivity.open(row: Int): SingleStatusActivity {
    list(R.id.recyclerViewCategoryStatus).row(row).performClick()
    return follow(this, SingleStatusActivity::class.java)
}

/** The English "Motivation" category, with its twelve statuses. */
fun motivation() = statuses(R.id.txtLanguageOne, 0)
