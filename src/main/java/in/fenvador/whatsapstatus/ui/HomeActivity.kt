/*
 * Shows the home screen: six category entries, each opening CategoryActivity with a title, a
 * category id and a type, plus share, rate and settings actions. onCreate sets the layout first.
 * It then builds the banner AdView and adds it to its container, and then gives every clickable
 * view the click listener and shrink effect. That same adView is loaded on each onResume, but only
 * when checkConnection reports a connection, and is destroyed in onDestroy. So loadAd must run in
 * onCreate before any resume or destroy reads the lateinit field. Every click goes through the
 * single onClick dispatcher, keyed on the view id.
 */
package `in`.fenvador.whatsapstatus.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.ralvalin.developer.multiappuninstaller.ui.bindView

import `in`.fenvador.whatsapstatus.R
import `in`.fenvador.whatsapstatus.utils.applyClickShrink

class HomeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created once in loadAd and reused afterwards; reading it before onCreate has called loadAd
     * throws, since it is lateinit.
     */
    private lateinit var adView: AdView
    /**
     * Hosts the banner view; loadBannerAd sets it to GONE when there is no connection, which also
     * frees its space in the layout.
     */
    private val bannerContainer: LinearLayout by bindView(R.id.bannerContainer)
    private val txtNew: AppCompatTextView by bindView(R.id.txtNew)
    private val txtLanguageOne: AppCompatTextView by bindView(R.id.txtLanguageOne)
    private val txtLanguageTwo: AppCompatTextView by bindView(R.id.txtLanguageTwo)
    private val txtLanguageThree: AppCompatTextView by bindView(R.id.txtLanguageThree)
    private val txtLanguageFour: AppCompatTextView by bindView(R.id.txtLanguageFour)
    private val txtLanguageFive: AppCompatTextView by bindView(R.id.txtLanguageFive)
    private val imgShare: AppCompatImageView by bindView(R.id.imgShare)
    private val imgRate: AppCompatImageView by bindView(R.id.imgRate)
    private val imgSettings: AppCompatImageView by bindView(R.id.imgSettings)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before loadAd and initUI, because the bound views are looked up
        // in it.
        setContentView(R.layout.techno_activity_home)
        setStatusBarColor("#ff128C7E")
        loadAd()
        initUI()
    }

    /**
     * One listener serves every view, so the branch is picked by the clicked view's id; a null
     * view or an unknown id falls into the empty else and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // New passes catId "0" with type "New", while each language entry passes its own id
            // "1" to "5" with type "Old"; for example the Hindi entry sends the str_language_hindi
            // title, catId "3" and type "Old".
            R.id.txtNew -> {
                val intent = Intent(this, CategoryActivity::class.java)
                intent.putExtra("title", getString(R.string.str_new_status))
                intent.putExtra("catId", "0")
                intent.putExtra("type", "New")
                startActivity(intent)
                overridePendingTransitionEnter()
            }
            R.id.txtLanguageOne -> {
                val intent = Intent(this, CategoryActivity::class.java)
                intent.putExtra("title", getString(R.string.str_language_english))
                intent.putExtra("catId", "1")
                intent.putExtra("type", "Old")
                startActivity(intent)
                overridePendingTransitionEnter()
            }
            R.id.txtLanguageTwo -> {
                val intent = Intent(this, CategoryActivity::class.java)
                intent.putExtra("title", getString(R.string.str_language_gujarati))
                intent.putExtra("catId", "2")
                intent.putExtra("type", "Old")
                startActivity(intent)
                overridePendingTransitionEnter()
            }
            R.id.txtLanguageThree -> {
                val intent = Intent(this, CategoryActivity::class.java)
                intent.putExtra("title", getString(R.string.str_language_hindi))
                intent.putExtra("catId", "3")
                intent.putExtra("type", "Old")
                startActivity(intent)
                overridePendingTransitionEnter()
            }
            R.id.txtLanguageFour -> {
                val intent = Intent(this, CategoryActivity::class.java)
                intent.putExtra("title", getString(R.string.str_language_marathi))
                intent.putExtra("catId", "4")
                intent.putExtra("type", "Old")
                startActivity(intent)
                overridePendingTransitionEnter()
            }
            R.id.txtLanguageFive -> {
                val intent = Intent(this, CategoryActivity::class.java)
                intent.putExtra("title", getString(R.string.str_language_punjabi))
                intent.putExtra("catId", "5")
                intent.putExtra("type", "Old")
                startActivity(intent)
                overridePendingTransitionEnter()
            }
            R.id.imgShare -> shareApp()
            R.id.imgRate -> rateUs()
            R.id.imgSettings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                overridePendingTransitionEnter()
            }
            else -> {
            }
        }
    }


    /**
     * The banner is requested again on every resume, so a connection that came back while the
     * screen was hidden shows the ad on return.
     */
    override fun onResume() {
        loadBannerAd()
        super.onResume()
    }


    override fun onDestroy() {
        // Releases the AdView built in onCreate; the field is set by then because onCreate calls
        // loadAd.
        adView.destroy()
        super.onDestroy()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        overridePendingTransitionExit()
    }


    private fun loadAd() {
        // Fixed banner height of 50; the placement id is read from string resources.
        adView = AdView(this, getString(R.string.adFaceBookBannerId1), AdSize.BANNER_HEIGHT_50)
        // Only attached to the container here; whether it is requested and shown is left to
        // loadBannerAd.
        bannerContainer.addView(adView)
    }


    private fun loadBannerAd() {
        // When checkConnection is false the ad is not requested at all and the container is
        // hidden.
        if (checkConnection()) {
            adView.loadAd()
            bannerContainer.visibility = View.VISIBLE
        } else {
            bannerContainer.visibility = View.GONE
        }
    }


    private fun initUI() {
        // createDatabase, from BaseActivity, runs on each onCreate before any listener is set, so
        // no category can be opened before it has run.
        createDatabase()
        // Each clickable view needs both the listener and the shrink effect here, plus a matching
        // branch in onClick, or a tap on it does nothing.
        txtNew.setOnClickListener(this)
        txtNew.applyClickShrink()
        txtLanguageOne.setOnClickListener(this)
        txtLanguageOne.applyClickShrink()
        txtLanguageTwo.setOnClickListener(this)
        txtLanguageTwo.applyClickShrink()
        txtLanguageThree.setOnClickListener(this)
        txtLanguageThree.applyClickShrink()
        txtLanguageFour.setOnClickListener(this)
        txtLanguageFour.applyClickShrink()
        txtLanguageFive.setOnClickListener(this)
        txtLanguageFive.applyClickShrink()
        imgShare.setOnClickListener(this)
        imgShare.applyClickShrink()
        imgRate.setOnClickListener(this)
        imgRate.applyClickShrink()
        imgSettings.setOnClickListener(this)
        imgSettings.applyClickShrink()
    }


    private fun shareApp() {
        try {
            // The store link is built from packageName, so it follows the package the app is
            // installed as.
            val text = "Hey! Friends Use Different Latest Status Using this application,share with your Friends.\n" +
                    "Its Free. Download and enjoy it\n\n" +
                    "https://play.google.com/store/apps/details?id=$packageName"
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "text/plain"
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            // The chooser lets the user pick the target app; any exception while starting it shows
            // a short toast instead of crashing.
            startActivity(Intent.createChooser(sendIntent, "share via"))
        } catch (e: Exception) {
            Toast.makeText(this, "Something problem please try again!!", Toast.LENGTH_SHORT).show()
        }
    }


    private fun rateUs() {
        // The market: scheme opens the store app directly.
        val uri = Uri.parse("market://details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }
    }
}
