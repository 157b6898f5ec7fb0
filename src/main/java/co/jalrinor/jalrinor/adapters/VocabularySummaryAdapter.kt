/*
 * Provides the holder for the summary row, plus the factory and view-type rule that this adapter
 * and PhrasesAdapter share: an item with progress -1 gets the summary layout, and any other item
 * gets the word layout. The adapter reads from a list that setDataList can swap. It binds the
 * summary counts and sort button, or a word and its progress.
 */
package co.jalrinor.jalrinor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

// The row on top of a vocabulary list: how many items are forgotten, learned and being studied
class VocabularySummaryViewHolder(item: View) : RecyclerView.ViewHolder(item) {

    val forgotTxt = item.findViewById(R.id.summary_forgot_txt) as TextView
    val learnedTxt = item.findViewById(R.id.summary_learned_txt) as TextView
    val studyingTxt = item.findViewById(R.id.summary_studying_txt) as TextView
    val sortBtn = item.findViewById(R.id.summary_sort_btn) as ImageView

    /**
     * Each count goes on a line under its label; e.g. a learned count of 12 shows the learned
     * label, a line break, then 12.
     */
    fun bind(counts: Triple<String, String, String>) {
        val localItem = LocalService.getInstance().localItem
        forgotTxt.text = "${localItem.forgetting}\n${counts.first}"
        learnedTxt.text = "${localItem.learned}\n${counts.second}"
        studyingTxt.text = "${localItem.studying}\n${counts.third}"
    }

    companion object {
        const val SUMMARY_TYPE = 0
        const val ITEM_TYPE = 1

        /**
         * Only -1 marks the summary row; every other value, negative or not, is a word.
         */
        fun viewTypeOf(item: VocabularyItem) = if (item.progress == -1) SUMMARY_TYPE else ITEM_TYPE

        fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Any view type other than SUMMARY_TYPE gets the word layout.
            return if (viewType == SUMMARY_TYPE)
                VocabularySummaryViewHolder(inflater.inflate(R.layout.vocabulary_summary_item, parent, false))
            else
                VocabularyViewHolder(inflater.inflate(R.layout.vocabulary_item, parent, false))
        }
    }
}

// The words of a vocabulary part with their progress; a tap copies the word, the summary row sorts the list
class VocabularySummaryAdapter(
    val context: Context,
    dataList: ArrayList<VocabularyItem>,
    val onCopy: (text: String) -> Unit,
    val onSort: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = dataList

    fun setDataList(list: ArrayList<VocabularyItem>) {
        // There is no notify call here, so the caller must tell RecyclerView that the data
        // changed.
        items = list
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return VocabularySummaryViewHolder.viewTypeOf(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VocabularySummaryViewHolder.create(parent, viewType)
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, pos: Int) {
        val item = items[pos]
        if (vh is VocabularySummaryViewHolder) {
            vh.bind(item.data)
            vh.sortBtn.visibility = View.VISIBLE
            vh.sortBtn.setOnClickListener { onSort() }
        } else if (vh is VocabularyViewHolder) {
            // Shows the word and the third part of the data; a tap copies only the word.
            vh.wordTxt.text = "${item.data.first} - ${item.data.third}"
            PROGRESS_HELPER.setProgressToImg(vh.progressImg, item.progress, context)
            vh.itemView.setOnClickListener { onCopy(item.data.first) }
        }
    }
}
