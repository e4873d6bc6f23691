/*
 * Binds each LangModel of a fixed list to one inflated text cell: the cell shows the model's
 * display name, takes the model's selected flag as its selected state, and hands the model to the
 * listener on a tap. The adapter never changes selection itself, so a new selection shows only
 * after the cells are bound again with updated models.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.model.uimodels.LangModel
import mini.video.chat.R

/**
 * Grid of languages by their own names; the selected one is shown selected, and a tap hands the
 * language to the listener.
 */
class LanguageAdapter(private val items: List<LangModel>, private val listener: ItemClickListener) :
    RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(item: LangModel?)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.textPickerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lang_recycler_item_layout, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item.langDisplayName
        // The selected state is set on every bind, so a recycled cell does not keep the previous
        // item's highlight.
        holder.itemView.isSelected = item.selected
        // The click listener is replaced on each bind, so a recycled cell reports the item it now
        // shows.
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }
}
