/*
 * Binds entries of (title, string, optional bitmap) to front_item cards. When a bitmap is present
 * it is shown; otherwise the title text is shown over an empty image. Taps and long taps report
 * the bound position to the given lambdas. The class is open so subclasses can rebind the same
 * card with extra views.
 */
package co.jalrinor.jalrinor.adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.jalrinor.jalrinor.R

open class FrontsAdapter(
    val context: Context,
    var dataList: java.util.ArrayList<Triple<String, String, Bitmap?>>,
    val onClickListener: (pos: Int) -> Unit,
    val onLongClickListener: ((pos: Int) -> Unit)? = null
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
        if (dataList[position].third == null){
            holder.title.visibility = View.VISIBLE
            holder.title.text = dataList[position].first
            // Clearing the bitmap matters because the holder may be recycled from an item that had
            // an image.
            holder.front.setImageBitmap(null)
        } else {
            holder.title.visibility = View.GONE
            holder.front.setImageBitmap(dataList[position].third)
        }
        holder.front.setOnClickListener {
            onClickListener(position)
        }
        holder.front.setOnLongClickListener {
            onLongClickListener?.invoke(position)
            // Returning true consumes the long press even when onLongClickListener is null, so it
            // never also fires the click.
            true
        }
    }
}
