package co.jalrinor.jalrinor.activitys

import android.util.Log

import co.jalrinor.jalrinor.CustomViews.GraphicOverlay
import co.jalrinor.jalrinor.CustomViews.RecognizedElement
import co.jalrinor.jalrinor.CustomViews.TextGraphic
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.Lang
import co.jalrinor.jalrinor.service.TranslationService

import com.google.firebase.ml.vision.text.FirebaseVisionText

/**
 * A call-back handler for the OCR API
 *
 * The OCR returns a list of recognized blocks of text, each block is split into lines, and each line into elements.
 * Every element is translated separately and drawn on the overlay at its bounding box. When there are more than 70 elements,
 * the whole text is translated at once instead.
 *
 */
class OCRActivityDoOCRClosure(val activity: OCRActivity): Function1<FirebaseVisionText, Unit> {
    override fun invoke(firebaseVisionText: FirebaseVisionText) {
        try{
            val results = firebaseVisionText.textBlocks
            if (results.size == 0) {
                activity.noTextAlert()
                return
            }
            // The overlay is cleared only after the empty check, so a scan with no text keeps the
            // previous graphics.
            activity.findViewById<GraphicOverlay>(R.id.graphic_overlay).clear()

            val translatedArray = java.util.ArrayList<RecognizedElement>()

            // Count the number of elements
            // If the amount of elements exceeds the maximum set effectively by machine translator. The text should be translated in a monolithic translation.
            var recognizedElements = 0
            // This first pass only counts elements. That picks the branch before any request is
            // sent and sets how many callbacks to wait for.
            for (i in 0 until results.size) {
                val lines = results[i].lines
                for (j in 0 until lines.size) {
                    val elements = lines[j].elements
                    for (k in 0 until elements.size) {
                        recognizedElements++
                    }
                }
            }
            // A count of 70 still translates element by element, while 3 blocks of 2 lines with 12
            // elements each (72) are sent as one text.
            if (recognizedElements > 70) {
                // If the amount of recognized elements exceed 70, a bulk translation will be done (Meaning translate a blob of text instead of translating individual elements)
                // This will de-blur the result of the OCR instead of having lets say 100 errors if iterating over each element
                val textToTranslate = firebaseVisionText.text
                // The whole recognized text goes out in one request, and nothing is added to the
                // overlay here.
                activity.translateTextInMono(textToTranslate)
            } else {
                // Translate each element in the OCR
                for (i in 0 until results.size) {
                    val lines = results[i].lines
                    for (j in 0 until lines.size) {
                        val elements = lines[j].elements
                        for (k in 0 until elements.size) {
                            val cloudSource = TranslationService.myTranslationService
                            // Both locales must be non-null here. Otherwise the exception ends the
                            // whole loop in the outer catch.
                            cloudSource.translate(elements[k].text, Lang.getISOTwoChars(activity.fromLocale!!), Lang.getISOTwoChars(activity.toLocale!!), { translatedText, _ ->
                                try{
                                    // Get bounding box from the translated element
                                    val element = elements[k]
                                    val boundingBox = element.boundingBox!!
                                    // Constructs a recognized element for display in overlay
                                    translatedArray.add(RecognizedElement(boundingBox, translatedText.toString()))
                                    Log.d(activity.TAG, "$translatedText size: ${translatedArray.size}")
                                    // The overlay is drawn only when the number of collected
                                    // translations equals the count from the first pass, because
                                    // each callback adds one result. The list fills in callback
                                    // order, so each entry carries its own bounding box instead of
                                    // relying on its position.
                                    if(translatedArray.size == recognizedElements){
                                        Log.d(activity.TAG, "===== END")

                                        // Display everything on overlay
                                        translatedArray.forEach { recognizedElement ->
                                            val textGraphic = TextGraphic(
                                                activity.findViewById<GraphicOverlay>(R.id.graphic_overlay), recognizedElement)
                                            activity.findViewById<GraphicOverlay>(R.id.graphic_overlay).add(textGraphic)
                                        }

                                        // Remove waiting splash screen
                                        activity.waitSplash.hide()
                                    }
                                }catch (e:Exception){
                                    // Errors are ignored
                                }
                            })
                        }
                    }
                }
            }
        }catch (e:Exception){
            // Errors are ignored
        }
    }
}
