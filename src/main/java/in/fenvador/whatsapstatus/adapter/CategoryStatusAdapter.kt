/*
 * Shows statuses in a RecyclerView with a native ad row at every tenth position after the first.
 * getItemViewType picks the row kind, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder and the click handler both turn an adapter position into a list index by
 * subtracting position / 10. Every ad row shows the one nativeAd held by the adapter. The listener
 * receives list indices, not adapter positions.
 */
package `in`.fenvador.whatsapstatus.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.AdIconView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdsManager
import `in`.fenvador.whatsapstatus.R
import `in`.fenvador.whatsapstatus.model.CategoryModel
import `in`.fenvador.whatsapstatus.utils.CategoryClickListener
import java.util.ArrayList

class CategoryStatusAdapter(
    private var categoryList: ArrayList<CategoryModel>,
    private var clickListener: CategoryClickListener,
    public var nativeAd: NativeAd,
    private var manager: NativeAdsManager
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class CategoryStatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(categoryModel: CategoryModel, clickListener: CategoryClickListener) {
            val txtStatus = itemView.findViewById<AppCompatTextView>(R.id.txtStatus)
            txtStatus.text = categoryModel.status
            itemView.setOnClickListener {
                // Skips the ad rows before this one. For example, tapping position 11 reports 11 -
                // 1 = 10, which is the eleventh status.
                clickListener.onclick(adapterPosition - adapterPosition / 10)
            }
        }
    }

    /**
     * Replaces the stored manager and rebinds every visible row.
     */
    fun managerLoad(nativeAdsManager: NativeAdsManager) {
        this.manager = nativeAdsManager;
        notifyDataSetChanged();
    }

    /**
     * This holder is inner so that bind can read the adapter's current nativeAd.
     */
    inner class NativeBannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            inflateAd(nativeAd, itemView)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder;
        // Type 0 is a status row. Any other type gets the ad layout.
        when (viewType) {
            0 -> {
                val view: View = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.techno_category_status_item, viewGroup, false)
                viewHolder = CategoryStatusViewHolder(view)
            }

            else -> {
                val view: View = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.techno_native_ad_layout, viewGroup, false)
                viewHolder = NativeBannerHolder(view)
            }

        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // Uses the same mapping as the click handler. Positions 0 to 9 map to indices 0 to 9,
            // and 11 to 19 map to 10 to 18.
            0 -> {
                (holder as CategoryStatusViewHolder).bind(categoryList[position - position / 10], clickListener)
            }
            1 -> {
                (holder as NativeBannerHolder).bind()
            }
        }


    }

    // Ad rows are added between the statuses, one after the first ten and after each nine more.
    override fun getItemCount(): Int {
        // For 19 statuses this gives 19 + 18/9 = 21 rows, with ads at 10 and 20. An empty list
        // gives 0 + (-1)/9 = 0, because integer division truncates toward zero.
        return categoryList.size + (categoryList.size - 1) / 9
    }

    // Every tenth position (except the first) shows a native ad
    override fun getItemViewType(position: Int): Int {
        return if (((position % 10) == 0) && (position != 0)) {
            1;
        } else {
            0;
        }
    }

    private fun inflateAd(nativeAd: NativeAd, itemView: View) {
        // All ad rows share one NativeAd. Unregistering first detaches it from the row it was last
        // bound to, so only the newest bound row stays registered.
        nativeAd.unregisterView()

        val adTitle = itemView.findViewById<TextView>(R.id.nativeAdTitle)
        adTitle.text = nativeAd.advertiserName
        val sponsoredLabel = itemView.findViewById<TextView>(R.id.sponsoredLabel)
        sponsoredLabel.text = nativeAd.sponsoredTranslation
        val adBody = itemView.findViewById<TextView>(R.id.nativeAdBody)
        adBody.text = nativeAd.adBodyText
        val adSocialContext = itemView.findViewById<TextView>(R.id.nativeAdSocialContext)
        adSocialContext.text = nativeAd.adSocialContext
        val nativeAdCallToAction = itemView.findViewById<Button>(R.id.nativeAdCallToAction)
        // INVISIBLE keeps the button's space in the layout, so the row's height does not change.
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        nativeAdCallToAction.isEnabled = false
        val nativeAdIcon = itemView.findViewById<AdIconView>(R.id.nativeAdIcon)

        val nativeAdMedia = itemView.findViewById<MediaView>(R.id.nativeAdMedia)

        // Registers the whole row, with its media and icon views, against the ad so that
        // interaction on it is tracked.
        nativeAd.registerViewForInteraction(itemView, nativeAdMedia, nativeAdIcon, null)

    }

}
