// Stand-in for Fabric, the crash-report service's start-up, which no registry here serves: it takes
// the kits and starts nothing.
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    /**
     * Returns Unit and accepts any objects; the real Fabric.with returns the Fabric instance and
     * takes Kit arguments.
     */
    @JvmStatic
    fun with(context: Context, vararg kits: Any) {
    }
}
