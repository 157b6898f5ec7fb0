/*
 * Binding sets the row's text and a click listener that captures that string, so the callback gets
 * the text, not a position.
 */
package co.jalrinor.jalrinor.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.jalrinor.jalrinor.R

// One row per string; a tap gives the string back
class SimplestAdapter(val list: ArrayList<String>, val callback: (String) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class SimplestViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * The cast requires the root of the simplest_item layout to be a TextView, or creation
         * throws ClassCastException.
         */
        return SimplestViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.simplest_item, parent, false) as TextView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, pos: Int) {
        if (vh is SimplestViewHolder) {
            val item = list[pos]
            vh.text.text = item
            // The listener is replaced on each rebind, so a recycled row reports its current
            // string.
            vh.text.setOnClickListener { callback(item) }
        }
    }
}
