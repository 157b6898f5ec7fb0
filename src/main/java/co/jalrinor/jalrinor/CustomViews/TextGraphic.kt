/*
 * Draws one recognized text element on a GraphicOverlay as a rounded, outlined, filled box with
 * its text centered inside. The three paints are built once in init, which then requests a redraw.
 * Each draw call reads the element's bounds and text, sizes the text from the box width, and hands
 * off to drawCenterText.
 */
package co.jalrinor.jalrinor.CustomViews

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log
import kotlin.math.abs

class TextGraphic(overlay: GraphicOverlay, private val element: RecognizedElement?) : GraphicOverlay.Graphic(overlay) {
    private val rectStrokePaint: Paint
    private val rectFillPaint: Paint
    private val textPaint: Paint
    override fun draw(canvas: Canvas) {
        Log.d(TAG, "on draw text graphic")
        // A null element throws IllegalStateException here, before any drawing.
        checkNotNull(element) { "Attempting to draw a null text." }
        val r = RectF(element.boundingBox)

        canvas.drawRoundRect(r, dp(5), dp(5), rectStrokePaint)

        // The fill is drawn after the stroke, so it covers the inner half of the outline.
        canvas.drawRoundRect(r, dp(5), dp(5), rectFillPaint)
        // Scale the text to the box width, clamped between 12 and TEXT_SIZE
        var textSize = TEXT_SIZE * (r.width() / element.text.length) / 45
        Log.d(TAG, element.text + " === " + textSize)
        textPaint.textSize = if (TEXT_SIZE < textSize) TEXT_SIZE else if (textSize < 12f) 12f else textSize
        drawCenterText(element.text, r, canvas, textPaint)
    }

    fun drawCenterText(text: String, rectF: RectF, canvas: Canvas, paint: Paint) {
        // The x offset depends on the paint's alignment, so the text is centered either way.
        val x = when (paint.textAlign) {
            Paint.Align.LEFT -> rectF.centerX() - paint.measureText(text) / 2
            Paint.Align.CENTER -> rectF.centerX()
            else -> rectF.centerX() + paint.measureText(text) / 2
        }
        val fontMetrics = paint.fontMetrics
        val ascent = abs(fontMetrics.ascent)
        val descent = abs(fontMetrics.descent)
        // The baseline is shifted by half of (ascent - descent), which centers the glyphs
        // vertically. For example, ascent 40 and descent 10 move it 15px below centerY.
        canvas.drawText(text, x, rectF.centerY() + (ascent - descent) / 2f, paint)
    }


    /**
     * Converts dp to pixels using the display density, so 5dp at density 2 becomes 10px.
     */
    fun dp(x: Int): Float {
        return x * applicationContext.resources.displayMetrics.density
    }

    companion object {
        private var TAG : String = "TextGraphic"
        private val TEXT_COLOR = Color.parseColor("#FF4A4A4A")
        private var TEXT_SIZE = 54.0f
        private var STROKE_WIDTH = 4.0f
    }

    init {
        rectStrokePaint = Paint()
        rectStrokePaint.color = Color.parseColor("#FF7ED321")
        rectStrokePaint.style = Paint.Style.STROKE
        rectStrokePaint.strokeWidth = STROKE_WIDTH
        rectFillPaint = Paint()
        rectFillPaint.color = Color.parseColor("#E6FFFFFF")
        rectFillPaint.style = Paint.Style.FILL
        textPaint = Paint()
        textPaint.color = TEXT_COLOR
        textPaint.textSize = TEXT_SIZE
        // Redraw the overlay, as this graphic has been added.
        postInvalidate()
    }
}
