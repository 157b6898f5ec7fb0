/*
 * Passes recognized text from a successful recognition task on to a supplied Kotlin function.
 */
package co.jalrinor.jalrinor.activitys

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.ml.vision.text.FirebaseVisionText

/**
 * On success handler for OCR.
 */

class OCRActivityGetOCRFromClosure(private val done: Function1<FirebaseVisionText, Unit>): OnSuccessListener<FirebaseVisionText>{
    override fun onSuccess(text: FirebaseVisionText?) {
        try{
            // A null result throws here, and the catch swallows that along with any error thrown
            // by done.
            done.invoke(text!!)
        } catch (e: Exception) {
            // Errors are ignored
        }
    }
}
