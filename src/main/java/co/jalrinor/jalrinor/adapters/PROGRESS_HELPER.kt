/*
 * Sets an ImageView to a circle icon chosen by progress code: FORGOT and LEARN get their own
 * drawables, and any other value gets ic_studing_s_circle.
 */
package co.jalrinor.jalrinor.adapters

import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import co.jalrinor.jalrinor.R

object PROGRESS_HELPER {

    fun setProgressToImg(img: ImageView, progress: Int, context: Context){
        img.setImageDrawable(when (progress){
            PROGRESS.FORGOT -> ContextCompat.getDrawable(context, R.drawable.ic_forgeting_s_circle)
            PROGRESS.LEARN -> ContextCompat.getDrawable(context, R.drawable.ic_learning_s_circle)
            else ->  ContextCompat.getDrawable(context, R.drawable.ic_studing_s_circle)
        })
    }
}
