// Stand-in for Firebase ML Vision's cloud recognizer options: the language hints (ISO-639-1 codes)
// choose the tesseract languages of the recognizer.
package com.google.firebase.ml.vision.text

class FirebaseVisionCloudTextRecognizerOptions private constructor(internal val languageHints: List<String>) {

    class Builder {
        private var languageHints: List<String> = emptyList()

        fun setLanguageHints(hints: List<String>): Builder {
            languageHints = hints
            return this
        }

        fun build() = FirebaseVisionCloudTextRecognizerOptions(languageHints)
    }
}
