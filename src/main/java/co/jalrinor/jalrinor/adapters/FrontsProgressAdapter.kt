/*
 * A fronts list that also fills each card's progress bar from a parallel list of fractions. That
 * list must be at least as long as dataList. It passes no long-click listener to the parent and
 * sets none itself.
 */
package co.jalrinor.jalrinor.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.View

class FrontsProgressAdapter(
    context: Context,
    dataList: ArrayList<Triple<String, String, Bitmap?>>,
    private val progressList: ArrayList<Float>,
    onClickListener: (pos: Int) -> Unit
): FrontsAdapter(context, dataList, onClickListener) {

    override fun onBindViewHolder(holder: FrontViewHolder, position: Int) {
        holder.front.setOnClickListener {
            onClickListener(position)
        }
        holder.progress.visibility = View.VISIBLE
        // A fraction of 0.37 gives 37; toInt truncates, so 0.999 gives 99.
        holder.progress.progress = (progressList[position] * 100).toInt()
        if (dataList[position].third == null){
            holder.title.visibility = View.VISIBLE
            holder.title.text = dataList[position].first
            holder.front.setImageBitmap(null)
        } else {
            holder.title.visibility = View.GONE
            holder.front.setImageBitmap(dataList[position].third)
        }
    }
}
