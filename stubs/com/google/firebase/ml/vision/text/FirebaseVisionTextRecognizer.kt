// Stand-in for Firebase ML Vision's cloud text recognizer: the picture goes to Debian's tesseract through tess4j
// (doOCR for the text, getWords for the word, line and block boxes; no Leptonica calls, they crash here).
// The Bitmap reaches tess4j as a BufferedImage built from its pixels; the result comes back as a finished Task.
package com.google.firebase.ml.vision.text

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import java.awt.image.BufferedImage
import java.io.File
import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel
import net.sourceforge.tess4j.Tesseract
import net.sourceforge.tess4j.Word

class FirebaseVisionTextRecognizer internal constructor(private val options: FirebaseVisionCloudTextRecognizerOptions) {

    fun processImage(image: FirebaseVisionImage): Task<FirebaseVisionText> =
        try {
            Tasks.forResult(recognize(image))
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    private fun recognize(image: FirebaseVisionImage): FirebaseVisionText {
        val bitmap = image.bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val picture = BufferedImage(bitmap.width, bitmap.height, BufferedImage.TYPE_INT_RGB)
        picture.setRGB(0, 0, bitmap.width, bitmap.height, pixels, 0, bitmap.width)

        val tesseract = Tesseract()
        tesseract.setDatapath(TESSDATA)
        // the hinted languages whose tesseract data is installed, else English
        tesseract.setLanguage(options.languageHints
            .mapNotNull { TESSERACT_LANGUAGES[it.substringBefore('-')] }
            .filter { File(TESSDATA, "$it.traineddata").exists() }
            .distinct().joinToString("+").ifEmpty { "eng" })

        val text = tesseract.doOCR(picture).trim()
        if (text.isEmpty()) return FirebaseVisionText("", emptyList())

        val words = tesseract.getWords(picture, TessPageIteratorLevel.RIL_WORD).filter { it.text.isNotBlank() }
        val lines = tesseract.getWords(picture, TessPageIteratorLevel.RIL_TEXTLINE)
        val blocks = tesseract.getWords(picture, TessPageIteratorLevel.RIL_BLOCK)
        return FirebaseVisionText(text, within(blocks, lines).map { blockLines ->
            FirebaseVisionText.TextBlock(within(blockLines, words).map { lineWords ->
                FirebaseVisionText.Line(lineWords.map {
                    val box = it.boundingBox
                    FirebaseVisionText.Element(it.text.trim(), Rect(box.x, box.y, box.x + box.width, box.y + box.height))
                })
            })
        })
    }

    // Puts each item into the first of the outer boxes that holds its centre; outer boxes left empty are dropped.
    private fun within(outer: List<Word>, items: List<Word>): List<List<Word>> {
        val groups = outer.map { ArrayList<Word>() }
        for (item in items) {
            val box = item.boundingBox
            groups.getOrNull(outer.indexOfFirst { it.boundingBox.contains(box.centerX, box.centerY) })?.add(item)
        }
        return groups.filter { it.isNotEmpty() }
    }

    private companion object {
        const val TESSDATA = "/usr/share/tesseract-ocr/5/tessdata"
        val TESSERACT_LANGUAGES = mapOf(
            "en" to "eng", "ru" to "rus", "zh" to "chi_sim", "ar" to "ara", "es" to "spa", "hi" to "hin")
    }
}
