/*
 * Each test drives the app from the home screen through its real activities. The navigation
 * helpers tap views and follow the intent each screen queues; the tests then check titles, list
 * rows, started intents, the clipboard, toasts and preferences. The expected texts and counts come
 * from the status database the app copies at start, so changing that database or its version means
 * changing these numbers. Started intents are never carried out; they are only read from the
 * activity's shadow queue.
 */
package `in`.fenvador.whatsapstatus

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.facebook.ads.AdView
import `in`.fenvador.whatsapstatus.ui.CategoryStatusActivity
import `in`.fenvador.whatsapstatus.ui.MyApplication
import `in`.fenvador.whatsapstatus.ui.SettingsActivity
import `in`.fenvador.whatsapstatus.ui.SingleStatusActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import java.util.Timer
import java.util.TimerTask

/** One test a job of the app, through its real activities. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val storeLink = "play.google.com/store/apps/details?id=in.fenvador.whatsapstatus"

    /**
     * Any AsyncTask the app executes runs at once on the calling thread, so loading is done before
     * idle() returns and the lists are full when assertions read them.
     */
    @Before
    fun runTasksInline() = ShadowPausedAsyncTask.overrideExecutor { it.run() }

    @Test
    fun startCopiesTheDatabaseAndShowsTheEntries() {
        val home = home()
        assertSame(app, MyApplication.getInstance())
        // 3 is the version recorded after the copy. The stale-version test below depends on a
        // lower stored value forcing a new copy.
        assertEquals(3, MyApplication.getInstance()!!.getPrefManager().getVersion("dbVersion"))
        assertTrue(app.getDatabasePath("status.db").exists())
        assertTrue(home.findViewById<View>(R.id.txtLanguageFive).isShown)
    }

    @Test
    fun newListsItsCategoriesAndTheirStatuses() {
        val category = categories(R.id.txtNew)
        assertEquals("New", category.title())
        assertEquals(listOf("Friendship", "Good Morning"), category.list(R.id.recyclerViewCategory).texts(R.id.txtCategoryName))
        // Row 1 is Good Morning. The status screen's title gives the category name and, in
        // brackets, its number of statuses.
        category.list(R.id.recyclerViewCategory).row(1).performClick()
        val statuses = follow(category, CategoryStatusActivity::class.java)
        assertEquals("Good Morning (3)", statuses.title())
        assertEquals("Coffee first, then the world.", statuses.list(R.id.recyclerViewCategoryStatus).texts(R.id.txtStatus)[2])
    }

    @Test
    fun eachLanguageListsItsSubcategoriesAndTheirStatuses() {
        val firsts = mapOf(R.id.txtLanguageOne to "Motivation", R.id.txtLanguageTwo to "પ્રેમ",
            R.id.txtLanguageThree to "प्यार", R.id.txtLanguageFour to "प्रेम", R.id.txtLanguageFive to "ਪਿਆਰ")
        for ((entry, first) in firsts) {
            assertEquals(first, categories(entry).list(R.id.recyclerViewCategory).texts(R.id.txtCategoryName)[0])
        }
        // Row 1 under the third language entry. Its title count of 2 matches the two texts listed
        // below.
        val statuses = statuses(R.id.txtLanguageThree, 1)
        assertEquals("दोस्ती (2)", statuses.title())
        assertEquals(listOf("दोस्ती दिल से निभाई जाती है।", "अच्छे दोस्त किस्मत से मिलते हैं।"),
            statuses.list(R.id.recyclerViewCategoryStatus).texts(R.id.txtStatus))
    }

    @Test
    fun statusListShowsANativeAdRowAtEveryTenthPositionAfterTheFirst() {
        val statuses = motivation()
        assertEquals("Motivation (12)", statuses.title())
        // Motivation has twelve statuses, so the list has thirteen rows. Positions 0 to 9 are
        // statuses 1 to 10, position 10 is the ad row, and positions 11 and 12 are statuses 11 and
        // 12.
        val list = statuses.list(R.id.recyclerViewCategoryStatus)
        assertNotNull(list.row(10).findViewById(R.id.nativeAdTitle))
        assertEquals(listOf("Believe you can and you are halfway there.", "Progress, not perfection.", "Keep going; the view is better at the top."),
            listOf(9, 11, 12).map { list.row(it).findViewById<TextView>(R.id.txtStatus).text.toString() })
        // The view type comes from the position alone, even past the 13 rows: 20 is a multiple of
        // ten and gives 1, the ad type, while 15 and 21 give 0.
        assertEquals(listOf(0, 1, 0), listOf(15, 20, 21).map { list.adapter!!.getItemViewType(it) })
        // Row 12 opens as 12/12, so the ad row is left out of the status numbering.
        assertEquals("Motivation (12/12)", statuses.open(12).title())
    }

    @Test
    fun singleStatusOpensAtTheTappedEntryAndMoves() {
        // Row 2 is the third status, shown one-based as 3/12.
        val single = motivation().open(2)
        assertEquals("Motivation (3/12)", single.title())
        val pager = single.findViewById<ViewPager>(R.id.viewPager)
        // ViewPager also keeps neighbouring pages as children, so the current text is looked for
        // among them rather than at a fixed child index.
        val pages = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.txtStatus).text }
        assertTrue(pages.contains("Dreams need work, not just wishes."))
        single.tap(R.id.imgNext)
        assertEquals("Motivation (4/12)", single.title())
        single.tap(R.id.imgPrevious)
        single.tap(R.id.imgPrevious)
        assertEquals("Motivation (2/12)", single.title())
        // Setting the page directly also updates the title, so the title follows any page change,
        // not only the buttons: page 6 shows 7/12.
        pager.currentItem = 6
        idle()
        assertEquals("Motivation (7/12)", single.title())
        // The private field named timer is read by reflection, so renaming that field breaks this
        // test.
        val timer = SingleStatusActivity::class.java.getDeclaredField("timer").apply { isAccessible = true }.get(single) as Timer
        single.recreate()
        idle()
        // Timer.schedule throws IllegalStateException once its timer is cancelled, so this shows
        // the recreated screen's old timer was stopped.
        assertThrows(IllegalStateException::class.java) { timer.schedule(object : TimerTask() { override fun run() {} }, 60000) }
    }

    @Test
    fun copyPutsTheStatusOnTheClipboard() {
        // Row 1 is the second Motivation status.
        motivation().open(1).tap(R.id.imgCopy)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Small steps every day add up.", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Jokes copied,now you can share!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareSendsTheStatusTheAppNameAndTheStoreLink() {
        val single = motivation().open(0)
        single.tap(R.id.imgShare)
        // The single-status share starts its send intent directly and links with http. The home
        // share below wraps its intent in a chooser and links with https.
        val sent = shadowOf(single).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        assertEquals("Start where you are, use what you have.\nLatest Status\nDownload now : http://$storeLink",
            sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun homeSharesAndRatesTheApp() {
        val home = home()
        home.tap(R.id.imgShare)
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://$storeLink"))
        home.tap(R.id.imgRate)
        // Robolectric does not check activities by default, so the market intent is started as is.
        // RulesTest covers the fallback to the web page.
        assertEquals(Uri.parse("market://details?id=in.fenvador.whatsapstatus"), shadowOf(home).nextStartedActivity.data)
    }

    @Test
    fun settingsShowsTheVersionAndOpensSupportMailAndMoreApps() {
        // Settings is reached by tapping the home screen's settings icon and following the intent
        // it starts.
        val settings = follow(home().apply { tap(R.id.imgSettings) }, SettingsActivity::class.java)
        assertEquals("Settings", settings.title())
        assertEquals("1.0", settings.findViewById<TextView>(R.id.txtGameVersion).text)
        settings.tap(R.id.llSupport)
        val mail = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:support@studio.example", mail.dataString)
        assertEquals("Latest Status: Help & Support", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        settings.tap(R.id.llMoreApp)
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", shadowOf(settings).nextStartedActivity.dataString)
    }

    @Test
    fun backLeavesEveryScreenWithTheSlide() {
        val list = motivation()
        // listOf builds the screens in this order, so list.open(0) runs before list's own back
        // tap, and every screen is still open when it is checked.
        val screens = listOf(categories(R.id.txtNew), list, list.open(0),
            follow(home().apply { tap(R.id.imgSettings) }, SettingsActivity::class.java))
        for (screen in screens) {
            screen.tap(R.id.imgBack)
            assertTrue(screen.javaClass.simpleName, screen.isFinishing)
            // Each back view finishes its screen and sets slide_from_left as the enter animation
            // for the screen it returns to.
            assertEquals(R.anim.slide_from_left, shadowOf(screen).pendingTransitionEnterAnimationResourceId)
        }
        val home = home()
        // Home has no back view here and is left through the system back dispatcher.
        home.onBackPressedDispatcher.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun bannerShowsWhenConnected() {
        // Robolectric reports an active connection by default, so the banner shows and holds an
        // AdView. RulesTest removes the network to cover the hidden case.
        val banner = categories(R.id.txtNew).findViewById<LinearLayout>(R.id.bannerContainer)
        assertEquals(View.VISIBLE, banner.visibility)
        assertTrue(banner.getChildAt(0) is AdView)
    }

    @Test
    fun aStaleDatabaseVersionCopiesTheDatabaseAgain() {
        // Storing 2, below the expected 3, before any screen starts marks the database on disk as
        // stale.
        MyApplication.getInstance()!!.getPrefManager().setVersion("dbVersion", 2)
        val stale = app.getDatabasePath("status.db")
        stale.parentFile!!.mkdirs()
        // The stale file holds only a bare tbl_subcategory with a name column. The English list
        // can therefore show its three rows only from a fresh copy.
        SQLiteDatabase.openOrCreateDatabase(stale, null).use { it.execSQL("CREATE TABLE tbl_subcategory (name TEXT)") }
        val english = categories(R.id.txtLanguageOne)
        assertEquals(3, MyApplication.getInstance()!!.getPrefManager().getVersion("dbVersion"))
        assertEquals(3, english.list(R.id.recyclerViewCategory).adapter!!.itemCount)
        assertNull(shadowOf(english).nextStartedActivity)
    }
}
