/*
 * Covers the rules under the main flows. These include how the database helper chooses rows by
 * name or by ids, where next and previous stop, and copying a blank status. They also cover the
 * banner with no network and where rating goes when no market app resolves. Like JobsTest, it runs
 * AsyncTasks inline and reaches screens through the shared navigation helpers. Some tests first
 * change the copied database or Robolectric's shadows.
 */
package `in`.fenvador.whatsapstatus

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import `in`.fenvador.whatsapstatus.model.CategoryModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun runTasksInline() = ShadowPausedAsyncTask.overrideExecutor { it.run() }

    /**
     * Puts the five model fields in a fixed order, so whole rows compare as lists; an empty string
     * marks a field that the query leaves unset.
     */
    private fun fields(model: CategoryModel) =
        listOf(model.categoryId, model.subcategoryId, model.categoryName, model.statusId, model.status)

    @Test
    fun databaseHelperReadsNewByNameAndLanguagesByIds() {
        val helper = home().dataBaseHelper
        assertEquals(listOf("Friendship", "Good Morning"), helper.getNewCategory().map { it.categoryName })
        // For New, the row comes back by name: both ids are empty and the name is kept, even
        // though 9 and 9 were passed as ids.
        assertEquals(listOf("", "", "Friendship", "4", "Friends are the family we choose."),
            fields(helper.getStatus("9", "9", "New", "Friendship")[0]))
        // For Old, the ids come back and the name is empty.
        assertEquals(listOf("1", "3", "", "16", "I am not perfect, I am original."),
            fields(helper.getStatus("1", "3", "Old", "Friendship")[0]))
        // Category 2 with subcategory 3 gives nothing, although subcategory 3 has rows under
        // category 1, so both ids must match.
        assertEquals(0, helper.getStatus("2", "3", "Old", "").size)
        // Subcategories carry their category id, their own id and their name; the status fields
        // stay empty.
        assertEquals(listOf(listOf("2", "4", "પ્રેમ", "", ""), listOf("2", "5", "જીવન", "", "")),
            helper.getSubCategory("2").map { fields(it) })
    }

    @Test
    fun nextAndPreviousStayAtTheEnds() {
        val list = motivation()
        val first = list.open(0)
        // Previous on the first status keeps 1/12.
        first.tap(R.id.imgPrevious)
        assertEquals("Motivation (1/12)", first.title())
        // Row 12 is the last status, because row 10 is an ad.
        val last = list.open(12)
        last.tap(R.id.imgNext)
        assertEquals("Motivation (12/12)", last.title())
    }

    @Test
    fun copyingAnEmptyStatusLeavesTheClipboardButStillToasts() {
        val list = motivation()
        // Blanks one status in the copied database after the list screen has loaded but before the
        // single screen opens.
        SQLiteDatabase.openDatabase(app.getDatabasePath("status.db").path, null, SQLiteDatabase.OPEN_READWRITE)
            .use { it.execSQL("UPDATE tbl_status SET status = '' WHERE status_id = '1'") }
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A known clip is set first, so an untouched clipboard can be told apart from a new copy.
        clipboard.setPrimaryClip(ClipData.newPlainText("before", "kept"))
        list.open(0).tap(R.id.imgCopy)
        assertEquals("kept", clipboard.primaryClip!!.getItemAt(0).text)
        // The toast shows even though nothing was copied.
        assertEquals("Jokes copied,now you can share!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bannerIsHiddenWithoutConnection() {
        // With no active network, the banner container is gone.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertEquals(View.GONE, home().findViewById<View>(R.id.bannerContainer).visibility)
    }

    @Test
    fun ratingOpensTheWebPageWhenNothingHandlesMarket() {
        val home = home()
        val web = Uri.parse("http://play.google.com/store/apps/details?id=in.fenvador.whatsapstatus")
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        // Only the web intent gets a resolver.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web), browser)
        // With checking on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves. The market intent therefore cannot start, and the web intent is the
        // one recorded.
        shadowOf(app).checkActivities(true)
        home.tap(R.id.imgRate)
        assertEquals(web, shadowOf(home).nextStartedActivity.data)
    }
}
