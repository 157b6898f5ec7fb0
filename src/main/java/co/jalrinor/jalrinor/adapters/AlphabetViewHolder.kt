/*
 * Caches the views of a list row that shows up to four character slots, each made of a
 * ConstraintLayout container, an ImageView and a TextView, so that binding code can fill them
 * without looking them up again. All twelve lookups run once, when the holder is created.
 */
package co.jalrinor.jalrinor.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.jalrinor.jalrinor.R

class AlphabetViewHolder(val view: View): RecyclerView.ViewHolder(view) {
    /**
     * Each property has a non-null type, so a row layout without one of these ids throws a
     * NullPointerException when the holder is built.
     */
    val firstEl: ConstraintLayout = view.findViewById(R.id.first_char_l)
    val firstImg: ImageView = view.findViewById(R.id.first_char_img)
    val firstTxt: TextView = view.findViewById(R.id.first_char_txt)
    val secEl: ConstraintLayout = view.findViewById(R.id.sec_char_l)
    val secImg: ImageView = view.findViewById(R.id.sec_char_img)
    val secTxt: TextView = view.findViewById(R.id.sec_char_txt)
    val thirdEl: ConstraintLayout = view.findViewById(R.id.third_char_l)
    val thirdImg: ImageView = view.findViewById(R.id.third_char_img)
    val thirdTxt: TextView = view.findViewById(R.id.third_char_txt)
    /**
     * The fourth slot's ids use the fours_ prefix, not fourth_.
     */
    val fourthEl: ConstraintLayout = view.findViewById(R.id.fours_char_l)
    val fourthImg: ImageView = view.findViewById(R.id.fours_char_img)
    val fourthTxt: TextView = view.findViewById(R.id.fours_char_txt)
}
