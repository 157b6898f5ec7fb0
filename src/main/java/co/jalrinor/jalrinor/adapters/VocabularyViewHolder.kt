/*
 * Caches one list row's word text and progress image views at creation, so later binding skips
 * repeated lookups.
 */
package co.jalrinor.jalrinor.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.R

class VocabularyViewHolder(item:View) : RecyclerView.ViewHolder(item){

    /**
     * The `as` casts throw at creation if the row lacks these ids or they hold other view types.
     */
    val wordTxt = item.findViewById(R.id.word_txt) as TextView
    val progressImg = item.findViewById(R.id.progress_img) as ImageView
}
