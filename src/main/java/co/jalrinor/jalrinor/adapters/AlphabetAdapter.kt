/*
 * Shows alphabet characters in a RecyclerView where each row holds four cells. Each cell gets its
 * letter text and a drawable looked up by the name baseId plus a two-digit index. Rows map to a
 * flat 1-based character index (row*4 + cell), and that index is passed to callback when a cell is
 * tapped.
 */
package co.jalrinor.jalrinor.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.jalrinor.jalrinor.R

class AlphabetAdapter(val data: ArrayList<AlphabetElement>, val baseId:String, val callback: (pos: Int)->Unit):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AlphabetViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_alphabet, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, pos: Int) {
        if (vh is AlphabetViewHolder){
            val element = data[pos]
            // For example, row 2 gives its cells indices 9, 10, 11 and 12, and each index both
            // names the drawable and is sent to callback.
            val p = pos*4
            checkChar(vh.firstEl, vh.firstImg, vh.firstTxt, element.firstChar, p+1)
            checkChar(vh.secEl, vh.secImg, vh.secTxt, element.secChar, p+2)
            checkChar(vh.thirdEl, vh.thirdImg, vh.thirdTxt, element.thirdChar, p+3)
            checkChar(vh.fourthEl, vh.fourthImg, vh.fourthTxt, element.fourthChar, p+4)
        }
    }

    fun checkChar(
        charEl: ConstraintLayout,
        charImg: ImageView,
        charTxt: TextView,
        element: Pair<String, String>?,
        pos: Int
    ) {
        if (element == null) {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the remaining cells stay
            // in their columns.
            charEl.visibility = View.INVISIBLE
        } else {
            charEl.visibility = View.VISIBLE
            charEl.setOnClickListener {
                callback(pos)
            }
            // drawable names use a two-digit number after the base id
            val p = if (pos>9) pos.toString() else "0$pos"
            // Index 7 becomes "07" and index 12 stays "12"; indices from 100 up would get three
            // digits.
            val img = getResId(baseId+p, R.drawable::class.java)
            if (img != -1) {
                charImg.setImageResource(img)
            }
            charTxt.text = element.first
        }
    }

    // looks up a resource id by its field name, -1 if there is none
    fun getResId(resName: String, c: Class<*>): Int {

        return try {
            val idField = c.getDeclaredField(resName)
            // R.drawable fields are static, so the object passed to getInt is ignored and the
            // field's int id is read.
            idField.getInt(idField)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }

    }

}
