/*
 * Builds one ViewPager page per list entry: each page is an inflated layout whose text view shows
 * that entry's status. ViewPager calls instantiateItem to add a page and destroyItem to drop it
 * once the page leaves the range it keeps. The inflated view is also the key object, so
 * isViewFromObject matches by identity.
 */
package `in`.fenvador.whatsapstatus.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.PagerAdapter
import `in`.fenvador.whatsapstatus.R
import `in`.fenvador.whatsapstatus.model.CategoryModel
import java.util.ArrayList

/**
 * One ViewPager page per status, showing its text.
 */
class SingleStatusAdapter(
    private var context: Context,
    private var categoryStatusList: ArrayList<CategoryModel>
) : PagerAdapter() {

    /**
     * The layout is inflated without attaching it, and is then added to the container by hand.
     * PagerAdapter requires the page to be in the container before it is returned, or the page
     * stays blank.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.techno_single_status_item, container, false)
        view.findViewById<AppCompatTextView>(R.id.txtStatus).text = categoryStatusList[position].status
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun getCount(): Int = categoryStatusList.size
}
