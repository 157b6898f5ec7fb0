package co.jalrinor.jalrinor.CustomViews

import android.graphics.Rect

/**
 * Holds a piece of recognized text and its optional on-screen bounds.
 */
class RecognizedElement(var boundingBox: Rect?, var text: String)
