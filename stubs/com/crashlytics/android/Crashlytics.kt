// Stand-in for the Crashlytics crash-report kit, which no registry here serves: it is only handed
// to Fabric.with and reports nothing.
package com.crashlytics.android

/**
 * Empty, while the real Crashlytics kit has static calls such as logException.
 */
class Crashlytics
