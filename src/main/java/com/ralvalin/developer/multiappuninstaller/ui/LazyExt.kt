/*
 * Provides property delegates that look up a view by id lazily, on first read, without locking.
 */
package com.ralvalin.developer.multiappuninstaller.ui

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode

/**
 * The lookup runs on the first read, so the activity's content view must already be set by then.
 */
fun <ViewT : View> Activity.bindView(@IdRes idRes: Int): Lazy<ViewT> = lazyUnSynchronize {
    findViewById<ViewT>(idRes)
}

fun <ViewT : View> View.bind(@IdRes idRes: Int): Lazy<ViewT> = lazyUnSynchronize {
    findViewById<ViewT>(idRes)
}

/**
 * NONE mode skips synchronization, so each delegate should be read from a single thread only.
 */
fun <T> lazyUnSynchronize(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
