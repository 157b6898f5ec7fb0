/*
 * Runs OCRActivity with a signed-in user, a generated photo handed to CameraKitView.picture, and a
 * tap on the camera button. Recognition and translation finish off the main thread, so until polls
 * and idles the looper until words appear on the overlay or a dialog opens. drawnOnOverlay does
 * not read pixels. It draws the overlay into a Canvas subclass that records the text passed to
 * each drawText call.
 */
package co.jalrinor.jalrinor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import co.jalrinor.jalrinor.activitys.OCRActivity

import com.camerakit.CameraKitView
import com.google.translate.TranslationStandIn

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

import java.io.ByteArrayOutputStream

/** Job 14: the words of a photo read by the text-recognition stand-in and translated. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OcrTest {

    /**
     * Set in open before each test.
     */
    private lateinit var activity: OCRActivity

    @Before
    fun open() {
        // Started before sign-in and before the activity is built.
        TranslationStandIn.start()
        TestUsers.signIn("spanish", "english")
        activity = Robolectric.buildActivity(OCRActivity::class.java).setup().get()
        TestUsers.idle()
    }

    /** Black words on white, twice the camera view's size. */
    private fun picture(words: String): Bitmap {
        val camera = activity.findViewById<View>(R.id.camera_kit_view)
        // The camera view already has its laid-out size after setup; the bitmap is twice that in
        // each direction.
        val bitmap = Bitmap.createBitmap(camera.width * 2, camera.height * 2, Bitmap.Config.ARGB_8888)
        // The text starts a tenth of the width in, with its baseline at half the height and a size
        // of an eighth of the width. Example: a 400 px wide bitmap gives x 40 and text size 50.
        Canvas(bitmap).apply { drawColor(Color.WHITE) }.drawText(words, bitmap.width / 10f, bitmap.height / 2f, Paint().apply { textSize = bitmap.width / 8f })
        return bitmap
    }

    private fun until(done: () -> Boolean) {
        // At most 200 tries, 100 ms apart with an idle between them, so about 20 s. If done never
        // becomes true it returns anyway, and the assertion that follows reports the failure.
        for (i in 1..200) if (done()) return else { Thread.sleep(100); TestUsers.idle() }
    }

    private fun drawnOnOverlay(): List<String> {
        val drawn = ArrayList<String>()
        val overlay = activity.findViewById<View>(R.id.graphic_overlay)
        // The backing bitmap has the overlay's size; drawText is overridden to record the text and
        // draws nothing.
        overlay.draw(object : Canvas(Bitmap.createBitmap(overlay.width, overlay.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn.add(text) }
        })
        // Sorted, so the order in which the overlay draws its words does not matter.
        return drawn.sorted()
    }

    private fun takePhoto(words: String) {
        // Compressed as JPEG at quality 95 and set before the click, so the capture gets these
        // bytes.
        CameraKitView.picture = ByteArrayOutputStream().also { picture(words).compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
        activity.findViewById<View>(R.id.camera_btn).performClick()
    }

    /**
     * The !! fails the test if the latest dialog has no view with this id.
     */
    private fun dialogText(id: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(id)!!.text.toString()

    @Test
    fun photoWordsDrawnTranslated() {
        activity.findViewById<View>(R.id.swich_btn).performClick() // English to Spanish
        takePhoto("RED HOUSE")
        // Two recognised words give two drawn translations.
        until { drawnOnOverlay().size == 2 }
        // Sorted translations of the two words.
        assertEquals(listOf("Casa", "Rojo"), drawnOnOverlay())
    }

    @Test
    fun photoWithoutTextGivesTheAlert() {
        // An empty string leaves a plain white picture with nothing to recognise.
        takePhoto("")
        until { ShadowDialog.getLatestDialog() != null }
        assertEquals(activity.getString(R.string.ocr_text_not_found_msg), dialogText(android.R.id.message))
    }
}
