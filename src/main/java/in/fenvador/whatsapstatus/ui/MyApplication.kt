/*
 * Sets up process-wide state at app start: it records itself as a static instance, builds the
 * preferences helper, and starts Crashlytics through Fabric and the Audience Network ads SDK.
 */
package `in`.fenvador.whatsapstatus.ui

import android.app.Application

import com.crashlytics.android.Crashlytics
import com.facebook.ads.AudienceNetworkAds

import `in`.fenvador.whatsapstatus.utils.SharedPreferencesUtility

import io.fabric.sdk.android.Fabric

class MyApplication : Application() {

    companion object {
        /**
         * Null until onCreate runs, so callers of getInstance must handle null.
         */
        private var instance: MyApplication? = null

        private fun setInstance(application: MyApplication?) {
            instance = application
        }

        @Synchronized
        fun getInstance(): MyApplication? {
            return instance
        }
    }

    private var preferencesUtility: SharedPreferencesUtility? = null

    /**
     * Builds the helper if it is still null, although onCreate normally sets it first.
     */
    fun getPrefManager(): SharedPreferencesUtility {
        if (preferencesUtility == null) {
            preferencesUtility = SharedPreferencesUtility(this)
        }
        return preferencesUtility!!
    }

    override fun onCreate() {
        super.onCreate()
        setInstance(this)
        preferencesUtility = SharedPreferencesUtility(this)
        Fabric.with(this, Crashlytics())
        AudienceNetworkAds.initialize(this)
    }
}
