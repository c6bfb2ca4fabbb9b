/*
 * Shows status texts loaded from the database in a swipeable pager, where the user can step
 * through them, share or copy the current one, with banner and interstitial ads around them.
 * onCreate attaches the banner view, then initUI reads the intent extras, wires the buttons and
 * starts GetCategoryStatus. That task fills categoryStatusList off the main thread, then builds
 * the adapter and jumps to the requested position. The position field follows the pager's current
 * item and drives the title counter, while a repeating timer and each onResume keep an
 * interstitial ready to show.
 */
package `in`.fenvador.whatsapstatus.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.ralvalin.developer.multiappuninstaller.ui.bindView

import `in`.fenvador.whatsapstatus.R
import `in`.fenvador.whatsapstatus.adapter.SingleStatusAdapter
import `in`.fenvador.whatsapstatus.model.CategoryModel
import `in`.fenvador.whatsapstatus.utils.applyClickShrink

import java.util.Timer
import java.util.TimerTask

class SingleStatusActivity : BaseActivity(), View.OnClickListener {

    private val bannerContainer: LinearLayout by bindView(R.id.bannerContainer)
    private val txtTitle: AppCompatTextView by bindView(R.id.txtTitle)
    private val imgBack: AppCompatImageView by bindView(R.id.imgBack)
    private val viewPager: ViewPager by bindView(R.id.viewPager)
    private val imgCopy: AppCompatImageView by bindView(R.id.imgCopy)
    private val imgNext: AppCompatImageView by bindView(R.id.imgNext)
    private val imgPrevious: AppCompatImageView by bindView(R.id.imgPrevious)
    private val imgShare: AppCompatImageView by bindView(R.id.imgShare)

    /**
     * catId and subCatId stay empty unless the intent's type is "Old"; all four strings are passed
     * to getStatus as they stand.
     */
    private var catId = ""
    private var type = ""
    private var categoryName = ""
    private var subCatId = ""
    private var categoryStatusList: ArrayList<CategoryModel> = ArrayList()
    /**
     * Zero-based index of the shown status. The page listener and the next and previous buttons
     * keep it in step with viewPager.currentItem.
     */
    private var position: Int = 0
    private lateinit var singleStatusAdapter: SingleStatusAdapter
    private lateinit var adView: AdView
    private lateinit var interstitialAd: InterstitialAd
    /**
     * Created in showAds during onCreate, before onDestroy or onBackPressed can cancel it.
     */
    private lateinit var timer: Timer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_single_status)
        setStatusBarColor("#ff30af82")
        loadAd()
        initUI()
    }

    override fun onResume() {
        // Each resume destroys the previous interstitial before creating and loading a new one, so
        // only one instance is held at a time.
        if (::interstitialAd.isInitialized) interstitialAd.destroy()
        interstitialAd =
                InterstitialAd(this, getString(R.string.adFaceBookInterstitialId1))
        interstitialAd.loadAd()
        // loadAd already attached the banner view in onCreate. Here it is only loaded, or its
        // container is hidden when checkConnection reports no connection.
        loadBannerAd()
        super.onResume()
    }

    override fun onDestroy() {
        timer.cancel()
        adView.destroy()
        super.onDestroy()
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        try {
            // Cancelling the timer stops later ticks from trying to show an ad while the activity
            // closes.
            timer.cancel()
            loadInterstitialAd()
            finish()
            overridePendingTransitionExit()
        } catch (e: Exception) {
            println("Single Status onBackPressed error --> ${e.localizedMessage}")
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> onBackPressed()
            R.id.imgPrevious -> previousStatus()
            R.id.imgShare -> shareStatus()
            R.id.imgNext -> nextStatus()
            R.id.imgCopy -> copyStatus()
        }
    }

    private fun loadAd() {
        adView = AdView(
                this,
                getString(R.string.adFaceBookBannerId2),
                AdSize.BANNER_HEIGHT_50
        )
        bannerContainer.addView(adView)
    }

    private fun loadBannerAd() {
        if (checkConnection()) {
            adView.loadAd()
            bannerContainer.visibility = View.VISIBLE
        } else {
            bannerContainer.visibility = View.GONE
        }

    }

    /**
     * Does nothing unless the interstitial has finished loading and is still valid. The timer, the
     * back press, sharing, and tapping past either end of the list all call it.
     */
    internal fun loadInterstitialAd() {
        if (!interstitialAd.isAdLoaded) {
            return
        }

        if (interstitialAd.isAdInvalidated) {
            return
        }
        interstitialAd.show()
    }

    private fun initUI() {
        // The !! throws here if the categoryName or type extra is missing, before any list is
        // loaded.
        categoryName = intent.getStringExtra("categoryName")!!
        type = intent.getStringExtra("type")!!
        position = intent.getIntExtra("position", 0)

        if (type == "Old") {
            catId = intent.getStringExtra("catId")!!
            subCatId = intent.getStringExtra("subCatId")!!
        }

        imgBack.setOnClickListener(this)
        imgShare.setOnClickListener(this)
        imgShare.applyClickShrink()
        imgCopy.setOnClickListener(this)
        imgCopy.applyClickShrink()
        imgNext.setOnClickListener(this)
        imgNext.applyClickShrink()
        imgPrevious.setOnClickListener(this)
        imgPrevious.applyClickShrink()

        // The list stays empty until this task finishes, which is why share and copy look items up
        // with getOrNull.
        GetCategoryStatus().execute()

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(pos: Int) {
                position = viewPager.currentItem
                setTitle()
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        showAds()
    }

    /**
     * Called once loading is done. Only now does the pager get an adapter and move to the index
     * taken from the intent.
     */
    internal fun setAdapterData() {
        singleStatusAdapter = SingleStatusAdapter(this, categoryStatusList)
        viewPager.adapter = singleStatusAdapter
        viewPager.currentItem = position
        setTitle()
    }

    // Tries to show an interstitial after one minute, then every 90 seconds
    private fun showAds() {
        // The first tick comes after 60000 ms, then one every 90000 ms. Ticks run on the timer's
        // thread, so the ad call is posted to the UI thread.
        timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    loadInterstitialAd()
                }
            }
        }, (1 * 60000).toLong(), (90 * 1000).toLong())
    }

    private fun nextStatus() {
        // For a list of 5 items, index 4 is the last, so tapping next there shows an ad instead of
        // moving.
        if (position < categoryStatusList.size - 1) {
            position = viewPager.currentItem + 1
            viewPager.currentItem = position
            setTitle()
        } else {
            loadInterstitialAd()
        }
    }

    // setting view pager selected item of position
    private fun previousStatus() {
        // Takes the index from the pager itself, so the check uses the page actually on screen.
        position = viewPager.currentItem
        if (position > 0) {
            position = viewPager.currentItem - 1
            viewPager.currentItem = position
            setTitle()
        } else {
            loadInterstitialAd()
        }
    }

    // setting header title for position 1 to N
    private fun setTitle() {
        // For example, name "Love", position 2 and 10 items give "Love (3/10)".
        txtTitle.text = String.format("%s (%s/%s)", categoryName, (position + 1).toString(), categoryStatusList.size)
    }

    // Sharing the status data and app content
    private fun shareStatus() {
        val playLink =
            "Download now : http://play.google.com/store/apps/details?id=$packageName"
        val shareText = resources.getString(R.string.app_name) + "\n" + playLink
        // Returns without sharing when no status exists at the current page. Otherwise it sends
        // the status text, then the app name and the store link.
        val data = (categoryStatusList.getOrNull(viewPager.currentItem) ?: return).status + "\n" + shareText
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, data)
        shareIntent.type = "text/plain"
        startActivity(shareIntent)
        loadInterstitialAd()
    }

    // Copy to clip board
    private fun copyStatus() {
        // When there is no status text, the clipboard is left alone, but the toast below is still
        // shown.
        val text = categoryStatusList.getOrNull(viewPager.currentItem)?.status ?: ""
        if (text.isNotEmpty()) {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Copied text", text)
            clipboard.setPrimaryClip(clip)
        }
        Toast.makeText(this, "Jokes copied,now you can share!", Toast.LENGTH_SHORT).show()
    }

    inner class GetCategoryStatus : AsyncTask<String, String, String>() {
        override fun doInBackground(vararg params: String): String {
            // Runs on a background thread and replaces the whole list. The adapter is only built
            // after this completes.
            categoryStatusList = dataBaseHelper.getStatus(catId, subCatId, type, categoryName)
            return ""
        }

        override fun onPostExecute(s: String) {
            super.onPostExecute(s)
            // onPostExecute already runs on the UI thread, so runOnUiThread runs the block right
            // away.
            runOnUiThread { setAdapterData() }
        }
    }
}
