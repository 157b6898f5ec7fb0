/*
 * Keeps its graphics in a list and draws them in the order they were added, so a later one paints
 * over an earlier one; any change to the list, or a graphic's own request, redraws the whole view.
 */
package co.jalrinor.jalrinor.CustomViews

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

// A view drawn over the picture: it draws every graphic added to it
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val graphics = ArrayList<Graphic>()

    abstract class Graphic(private val overlay: GraphicOverlay) {

        val applicationContext: Context get() = overlay.context.applicationContext

        abstract fun draw(canvas: Canvas)

        // Lets a graphic redraw the overlay after its own data changes.
        fun postInvalidate() {
            overlay.postInvalidate()
        }
    }

    fun clear() {
        graphics.clear()
        postInvalidate()
    }

    fun add(graphic: Graphic) {
        graphics.add(graphic)
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        graphics.forEach { it.draw(canvas) }
    }
}
