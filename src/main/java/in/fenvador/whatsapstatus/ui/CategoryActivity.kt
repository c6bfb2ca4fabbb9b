/*
 * Lists the categories for one selection. initUI reads title, catId and type from the launching
 * intent, loads the "New" categories or the subcategories of catId, and shows them in a vertical
 * list whose taps come back through onclick. onclick opens CategoryStatusActivity. A banner ad is
 * created once in onCreate and loaded on each resume when online. The interstitial is rebuilt on
 * every resume and shown on back only if it is loaded and still valid.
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

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.ralvalin.developer.multiappuninstaller.ui.bindView

import `in`.fenvador.whatsapstatus.R
import `in`.fenvador.whatsapstatus.adapter.CategoryListAdapter
import `in`.fenvador.whatsapstatus.model.CategoryModel
import `in`.fenvador.whatsapstatus.utils.CategoryClickListener

class CategoryActivity : BaseActivity(), CategoryClickListener {

    private val bannerContainer: LinearLayout by bindView(R.id.bannerContainer)
    private val txtTitle: AppCompatTextView by bindView(R.id.txtTitle)
    private val imgBack: AppCompatImageView by bindView(R.id.imgBack)
    private val recyclerViewCategory: RecyclerView by bindView(R.id.recyclerViewCategory)
    private lateinit var interstitialAd: InterstitialAd
    private lateinit var catId: String
    private lateinit var type: String
    private var categoryList = ArrayList<CategoryModel>()
    private lateinit var adView : AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_category)
        setStatusBarColor("#fffb7d75")
        // adView is lateinit, so loadAd must run here, before onResume and onDestroy use it.
        loadAd()
        initUI()
    }

    override fun onResume() {
        // The previous interstitial is destroyed before it is replaced, so each resume holds one
        // freshly loading ad.
        if (::interstitialAd.isInitialized) interstitialAd.destroy()
        interstitialAd = InterstitialAd(this, getString(R.string.adFaceBookInterstitialId1))
        interstitialAd.loadAd()
        loadBannerAd()
        super.onResume()
    }

    override fun onDestroy() {
        adView.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This only shows the interstitial if it has already finished loading since the last
        // resume.
        loadInterstitialAd()
        finish()
        overridePendingTransitionExit()
    }

    override fun onclick(position: Int) {
        val intent = Intent(this, CategoryStatusActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("categoryName", categoryList[position].categoryName)
        // Only "Old" rows pass their ids forward; for "New" the status screen receives just the
        // type and the category name.
        if (type == "Old") {
            intent.putExtra("subCatId", categoryList[position].subcategoryId)
            intent.putExtra("catId", categoryList[position].categoryId)
        }
        startActivity(intent)
    }

    private fun loadAd() {
        adView = AdView(this, getString(R.string.adFaceBookBannerId2), AdSize.BANNER_HEIGHT_50)
        bannerContainer.addView(adView)
    }

    private fun loadBannerAd() {
        if (checkConnection()) {
            // When offline the banner is not requested and its container is hidden.
            adView.loadAd()
            bannerContainer.visibility = View.VISIBLE
        } else
            bannerContainer.visibility = View.GONE
    }

    private fun loadInterstitialAd() {
        // This returns early, for example when back is pressed right after resume, before the load
        // completes.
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
        txtTitle.text = intent.getStringExtra("title")
        // The "!!" throws if the launching intent omits catId or type.
        catId = intent.getStringExtra("catId")!!
        type = intent.getStringExtra("type")!!

        imgBack.setOnClickListener { onBackPressed() }

        // Type "New" ignores catId. Any other value, such as "Old", queries the subcategories of
        // catId.
        categoryList = if (type == "New")
            dataBaseHelper.getNewCategory()
        else
            dataBaseHelper.getSubCategory(catId)

        recyclerViewCategory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The activity is passed as the CategoryClickListener, so row taps arrive in onclick with
        // the row's position.
        val adapter = CategoryListAdapter(categoryList, this)
        recyclerViewCategory.adapter = adapter

    }

}
