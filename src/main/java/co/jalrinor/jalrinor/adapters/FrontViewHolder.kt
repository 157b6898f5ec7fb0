/*
 * Caches a row's image, progress bar and title once, so the adapter can rebind the row without new
 * view lookups.
 */
package co.jalrinor.jalrinor.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.jalrinor.jalrinor.R

class FrontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * A layout missing any of these ids fails when the holder is built.
     */
    val front: ImageView = itemView.findViewById(R.id.front)
    val progress: ProgressBar = itemView.findViewById(R.id.progressBar)
    val title: TextView = itemView.findViewById(R.id.title_txt)
}
