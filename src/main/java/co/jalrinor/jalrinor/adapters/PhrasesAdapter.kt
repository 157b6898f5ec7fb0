/*
 * Binds each item either as the summary row or as a phrase row, choosing by the item's view type;
 * the holders come from VocabularySummaryViewHolder, which VocabularySummaryAdapter shares.
 */
package co.jalrinor.jalrinor.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

// The phrase groups with their progress, under the summary row; a tap gives the row's position
class PhrasesAdapter(
    val context: Context,
    val dataList: ArrayList<VocabularyItem>,
    val onClick: (pos: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return VocabularySummaryViewHolder.viewTypeOf(dataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VocabularySummaryViewHolder.create(parent, viewType)
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, pos: Int) {
        val item = dataList[pos]
        if (vh is VocabularySummaryViewHolder) {
            vh.bind(item.data)
            // The holder is shared with the sortable word list; here the sort button is hidden.
            vh.sortBtn.visibility = View.GONE
        } else if (vh is VocabularyViewHolder) {
            // Shows the first and second parts of the item's data, where the word list shows the
            // first and third.
            vh.wordTxt.text = "${item.data.first} - ${item.data.second}"
            PROGRESS_HELPER.setProgressToImg(vh.progressImg, item.progress, context)
            vh.itemView.setOnClickListener { onClick(pos) }
        }
    }
}
