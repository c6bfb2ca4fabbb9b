/*
 * Adds a press animation to any view. Over 100 ms, the view scales to 90% on touch-down and back
 * to full size on release or cancel.
 */
package `in`.fenvador.whatsapstatus.utils

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * The view shrinks a little while pressed and comes back when released or cancelled. The touch
 * listener returns false, so the click still reaches the view's OnClickListener.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.applyClickShrink() {
    // A view holds only one touch listener, so this replaces any listener set earlier.
    setOnTouchListener { view, event ->
        when (event.actionMasked) {
            // A new animate() call on the same properties takes over from a running one, so a
            // quick release grows the view back from wherever the shrink reached.
            MotionEvent.ACTION_DOWN -> view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        false
    }
}
