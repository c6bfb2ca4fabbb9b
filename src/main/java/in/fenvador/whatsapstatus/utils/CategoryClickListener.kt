/*
 * A one-method callback that passes on a tap as a position.
 */
package `in`.fenvador.whatsapstatus.utils

/**
 * Told the adapter position of the row that was tapped.
 */
interface CategoryClickListener {
    fun onclick(position: Int)
}
