/*
 * Each bind loads the cover from assets, shows the title only when no cover could be loaded, and
 * sets the progress from the list at the same position.
 */
package co.jalrinor.jalrinor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.AssetsUtills
import co.jalrinor.jalrinor.activitys.ReadingElement

// Book covers; with a progress list, each cover shows how far the book was listened to
class ReadingAdapter(
    val context: Context,
    val dataList: ArrayList<ReadingElement>,
    val onClickListener: (pos: Int) -> Unit,
    private val progressList: ArrayList<Float>?
) : RecyclerView.Adapter<FrontViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewtype: Int): FrontViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.front_item, viewGroup, false)

        return FrontViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: FrontViewHolder, position: Int) {
        val book = dataList[position]
        val front = AssetsUtills.loadImg(context, book.frontImgPath)
        holder.front.setImageBitmap(front)
        holder.title.text = book.name
        holder.title.visibility = if (front == null) View.VISIBLE else View.GONE
        // When there is no list, or it is shorter than the book list, the bar is hidden for the
        // positions it lacks.
        if (progressList != null && position < progressList.size) {
            holder.progress.visibility = View.VISIBLE
            // A fraction from 0 to 1 becomes a percent, truncated: 0.375 gives 37.
            holder.progress.progress = (progressList[position] * 100).toInt()
        } else {
            holder.progress.visibility = View.GONE
        }
        // Only a tap on the cover counts, and it gives the position at bind time.
        holder.front.setOnClickListener {
            onClickListener(position)
        }
    }
}
