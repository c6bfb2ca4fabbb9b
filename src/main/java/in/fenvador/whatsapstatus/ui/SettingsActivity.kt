/*
 * Shows the settings screen: a support mail action, a link to the developer's store page and the
 * installed version name, above a banner ad. As on the home screen, one banner AdView is built in
 * onCreate, loaded on each resume when connected, and destroyed in onDestroy. Each resume also
 * swaps in a fresh interstitial and starts loading it. Back navigation shows that interstitial
 * only if it has finished loading and is still valid.
 */
package `in`.fenvador.whatsapstatus.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.ralvalin.developer.multiappuninstaller.ui.bindView

import `in`.fenvador.whatsapstatus.R

class SettingsActivity : BaseActivity() {

    private lateinit var adView: AdView
    private lateinit var interstitialAd: InterstitialAd
    private val bannerContainer: LinearLayout by bindView(R.id.bannerContainer)
    private val txtTitle: AppCompatTextView by bindView(R.id.txtTitle)
    private val imgBack: AppCompatImageView by bindView(R.id.imgBack)
    private val llSupport: LinearLayout by bindView(R.id.llSupport)
    private val llMoreApp: LinearLayout by bindView(R.id.llMoreApp)
    private val txtGameVersion: TextView by bindView(R.id.txtGameVersion)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.techno_activity_settings)
        setStatusBarColor("#fffb7d75")
        txtTitle.text = getString(R.string.str_settings)
        loadAd()
        initUI()
    }


    override fun onResume() {
        // An interstitial from an earlier resume is destroyed before being replaced; the
        // isInitialized check skips this on the first resume, when the lateinit field is still
        // unset.
        if (::interstitialAd.isInitialized) interstitialAd.destroy()
        interstitialAd = InterstitialAd(this, getString(R.string.adFaceBookInterstitialId2))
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
        loadInterstitialAd()
        finish()
        overridePendingTransitionExit()
    }

    private fun loadAd() {
        adView = AdView(this, getString(R.string.adFaceBookBannerId2), AdSize.BANNER_HEIGHT_50)
        bannerContainer.addView(adView)
    }

    private fun initUI() {
        // The back arrow reuses onBackPressed, so it also tries to show the interstitial.
        imgBack.setOnClickListener { onBackPressed() }
        llSupport.setOnClickListener { openMailBox() }
        llMoreApp.setOnClickListener { moreApp() }
        try {
            // Flags 0 requests only the basic package info; if the lookup fails, the version text
            // is left as the layout set it.
            val app = packageManager.getPackageInfo(packageName, 0)
            txtGameVersion.text = app.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }


    private fun loadBannerAd() {
        if (checkConnection()) {
            adView.loadAd()
            bannerContainer.visibility = View.VISIBLE
        } else {
            bannerContainer.visibility = View.GONE
        }
    }


    private fun loadInterstitialAd() {
        // Returns without showing when the ad has not finished loading, for example when back is
        // pressed right after a resume, or when it has been invalidated.
        if (!interstitialAd.isAdLoaded) {
            return
        }
        if (interstitialAd.isAdInvalidated) {
            return
        }
        interstitialAd.show()
    }


    private fun openMailBox() {
        try {
            // ACTION_SENDTO with a mailto: uri limits the choice to mail apps; a failure to start
            // one is only printed.
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@studio.example"))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Latest Status: Help & Support")
            emailIntent.putExtra(Intent.EXTRA_TEXT, "")
            startActivity(emailIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun moreApp() {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
        startActivity(browserIntent)
    }
}
