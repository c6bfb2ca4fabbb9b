/*
 * Shows category names in a RecyclerView and reports taps as row positions. onCreateViewHolder
 * inflates one item layout per holder. onBindViewHolder hands the holder the model at that
 * position together with the shared listener. The listener receives a position, not the model, so
 * callers resolve it against the same list they passed in.
 */
package `in`.fenvador.whatsapstatus.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import `in`.fenvador.whatsapstatus.R
import `in`.fenvador.whatsapstatus.model.CategoryModel
import `in`.fenvador.whatsapstatus.utils.CategoryClickListener
import java.util.ArrayList

class CategoryListAdapter(
    private var categoryList: ArrayList<CategoryModel>,
    private var clickListener: CategoryClickListener
) :
    RecyclerView.Adapter<CategoryListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(categoryModel: CategoryModel, clickListener: CategoryClickListener) {
            // The view is looked up again on every bind rather than cached in the holder.
            val txtCategoryName = itemView.findViewById<AppCompatTextView>(R.id.txtCategoryName)
            txtCategoryName.text = categoryModel.categoryName
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects inserts or moves made since
                // binding. It can be NO_POSITION (-1) if the row is being removed.
                clickListener.onclick(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        return ViewHolder(
            inflater.inflate(
                R.layout.techno_category_item,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position equals the list index because this adapter adds no extra rows.
        holder.bind(categoryList[position],clickListener)
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }
}
