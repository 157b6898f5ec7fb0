// Stand-in for Firebase ML Vision's FirebaseVisionImage: it only holds the Bitmap for the tesseract-backed recognizer.
package com.google.firebase.ml.vision.common

import android.graphics.Bitmap

class FirebaseVisionImage private constructor(internal val bitmap: Bitmap) {

    companion object {
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap) = FirebaseVisionImage(bitmap)
    }
}
