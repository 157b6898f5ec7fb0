// Stand-in for Firebase ML Vision's FirebaseVisionText: the recognized text, split into blocks, lines and
// elements (words), each element with its bounding box. Nothing recognized: no text and no blocks.
package com.google.firebase.ml.vision.text

import android.graphics.Rect

class FirebaseVisionText internal constructor(val text: String, val textBlocks: List<TextBlock>) {

    class TextBlock internal constructor(val lines: List<Line>)

    class Line internal constructor(val elements: List<Element>)

    class Element internal constructor(val text: String, val boundingBox: Rect?)
}
