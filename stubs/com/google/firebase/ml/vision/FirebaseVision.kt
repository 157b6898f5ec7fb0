// Stand-in for Firebase ML Vision (firebase-ml-vision), whose cloud text recognizer can't be had here:
// the recognizer it hands out reads the picture with Debian's tesseract through tess4j (see text/).
package com.google.firebase.ml.vision

import com.google.firebase.FirebaseApp
import com.google.firebase.ml.vision.text.FirebaseVisionCloudTextRecognizerOptions
import com.google.firebase.ml.vision.text.FirebaseVisionTextRecognizer

class FirebaseVision private constructor() {

    fun getCloudTextRecognizer(options: FirebaseVisionCloudTextRecognizerOptions) = FirebaseVisionTextRecognizer(options)

    companion object {
        @JvmStatic
        fun getInstance(app: FirebaseApp) = FirebaseVision()
    }
}
