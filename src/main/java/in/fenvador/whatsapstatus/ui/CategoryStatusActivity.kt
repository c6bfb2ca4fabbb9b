/*
 * Shows the statuses of one category and mixes ads into the list. initUI reads categoryName and
 * type, plus catId and subCatId for type "Old", fetches the rows through dataBaseHelper.getStatus,
 * and titles the screen with the name and row count. It then hands the rows, the single NativeAd
 * and the NativeAdsManager to CategoryStatusAdapter. manager.loadAds is called only after the
 * adapter exists, because onAdsLoaded passes the manager to that adapter. Tapping a row tries to
 * show the interstitial, then opens SingleStatusActivity.
 */
package `in`.fenvador.whatsapstatus.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeAdsManager
import com.ralvalin.developer.multiappuninstaller.ui.bindView

import `in`.fenvador.whatsapstatus.R
import `in`.fenvador.whatsapstatus.adapter.CategoryStatusAdapter
import `in`.fenvador.whatsapstatus.model.CategoryModel
import `in`.fenvador.whatsapstatus.utils.CategoryClickListener

class CategoryStatusActivity : BaseActivity(), CategoryClickListener, NativeAdListener,
        NativeAdsManager.Listener {

    private val bannerContainer: LinearLayout by bindView(R.id.bannerContainer)
    private val txtTitle: AppCompatTextView by bindView(R.id.txtTitle)
    private val imgBack: AppCompatImageView by bindView(R.id.imgBack)
    private val recyclerViewCategoryStatus: RecyclerView by bindView(R.id.recyclerViewCategoryStatus)
    /**
     * For type "New", catId and subCatId keep these empty values when they are passed to
     * getStatus.
     */
    private var catId = ""
    private var type = ""
    private var categoryName = ""
    private var subCatId = ""
    private var categoryList = ArrayList<CategoryModel>()
    private lateinit var categoryStatusAdapter: CategoryStatusAdapter
    private lateinit var interstitialAd: InterstitialAd
    private lateinit var manager: NativeAdsManager
    private lateinit var nativeAd: NativeAd
    private lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_category_status)
        setStatusBarColor("#fffb7d75")
        // loadAd must come before initUI, because initUI passes the lateinit nativeAd and manager
        // to the adapter.
        loadAd()
        initUI()
    }

    override fun onResume() {
        if (::interstitialAd.isInitialized) interstitialAd.destroy()
        interstitialAd = InterstitialAd(this, getString(R.string.adFaceBookInterstitialId2))
        interstitialAd.loadAd()
        loadBannerAd()
        super.onResume()
    }

    override fun onDestroy() {
        adView.destroy()
        // nativeAd is created in loadAd during onCreate, so it exists here whenever onCreate has
        // completed.
        nativeAd.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        loadInterstitialAd()
        finish()
        overridePendingTransitionExit()
    }

    override fun onclick(position: Int) {
        // The interstitial is shown only if it is ready, and SingleStatusActivity starts either
        // way.
        loadInterstitialAd()
        val intent = Intent(this, SingleStatusActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("categoryName", categoryName)
        // The position is forwarded exactly as the adapter reported it.
        intent.putExtra("position", position)
        if (type == "Old") {
            intent.putExtra("subCatId", categoryList[position].subcategoryId)
            intent.putExtra("catId", categoryList[position].categoryId)
        }
        startActivity(intent)
    }

    /**
     * This is called after manager.loadAds in initUI; the adapter then receives the manager, whose
     * ads are ready.
     */
    override fun onAdsLoaded() {
        println("Techno_Status manager --> onAdsLoaded")
        categoryStatusAdapter.managerLoad(manager)
    }

    override fun onError(ad: Ad?, error: AdError?) {
        // The NativeAdListener callbacks act only when the ad is nativeAd. The "!!" expects the
        // SDK to supply an error object.
        if (ad == nativeAd)
            println("Techno_Status native error --> " + error!!.errorMessage)
    }

    override fun onAdLoaded(ad: Ad?) {
        if (ad == nativeAd)
            println("Techno_Status nativeAd --> Ad loaded")
    }

    override fun onAdClicked(ad: Ad?) {
    }

    override fun onLoggingImpression(ad: Ad?) {
        if (ad == nativeAd)
            println("Techno_Status native --> onLoggingImpression")
    }

    override fun onMediaDownloaded(ad: Ad?) {
    }

    override fun onAdError(error: AdError?) {
    }

    private fun loadAd() {
        adView = AdView(this, getString(R.string.adFaceBookBannerId2), AdSize.BANNER_HEIGHT_50)
        bannerContainer.addView(adView)

        // The manager requests up to 10 native ads under the same placement id as nativeAd.
        // Loading starts only in initUI, after the listener is set.
        manager = NativeAdsManager(this, getString(R.string.adFaceBookNativeBannerId), 10)
        manager.setListener(this)


        nativeAd = NativeAd(this, getString(R.string.adFaceBookNativeBannerId))
        nativeAd.setAdListener(this)
        // nativeAd begins loading immediately, and its progress is reported through the
        // NativeAdListener methods above.
        nativeAd.loadAd()
    }

    private fun loadBannerAd() {
        if (checkConnection()) {
            adView.loadAd()
            bannerContainer.visibility = View.VISIBLE
        } else
            bannerContainer.visibility = View.GONE
    }

    private fun loadInterstitialAd() {
        if (!interstitialAd.isAdLoaded) {
            return
        }

        // Check if ad is already expired or invalidated, and do not show ad if that is the case.
        if (interstitialAd.isAdInvalidated) {
            return
        }

        // Show the ad
        interstitialAd.show()
    }

    private fun initUI() {
        // Both extras are required; the "!!" throws if either is missing. catId and subCatId are
        // read only for "Old".
        categoryName = intent.getStringExtra("categoryName")!!
        type = intent.getStringExtra("type")!!

        recyclerViewCategoryStatus.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        imgBack.setOnClickListener { onBackPressed() }

        if (type == "Old") {
            catId = intent.getStringExtra("catId")!!
            subCatId = intent.getStringExtra("subCatId")!!
        }

        categoryList = dataBaseHelper.getStatus(catId, subCatId, type, categoryName)
        // For example, categoryName "Love" with 25 rows produces the title "Love (25)".
        txtTitle.text = String.format("%s (%s)", categoryName, categoryList.size.toString())
        categoryStatusAdapter = CategoryStatusAdapter(this.categoryList, this, nativeAd, manager)
        recyclerViewCategoryStatus.adapter = categoryStatusAdapter
        // When this load finishes, onAdsLoaded forwards the manager to categoryStatusAdapter.
        manager.loadAds()
    }

}
