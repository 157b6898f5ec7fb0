/*
 * Turns picture bytes into a bitmap no larger than needed, rotates bitmaps, and turns them back
 * into JPEG bytes.
 */
package co.jalrinor.jalrinor.Utills

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import java.io.ByteArrayOutputStream
import java.io.InputStream

object BitmapUtils {

    fun getByteArrayFrom(input: InputStream): ByteArray {
        return input.use { it.readBytes() }
    }

    // decodes the picture scaled down by a power of two while it stays at least reqWidth x reqHeight
    fun decodeSampledBitmapFromResource(data: ByteArray, reqWidth: Int, reqHeight: Int): Bitmap {
        val options = BitmapFactory.Options()
        // The first pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        var inSampleSize = 1
        // E.g. 4000x3000 with 1000x700 asked: 2 gives 2000x1500, 4 gives 1000x750, and 8 would
        // give 500x375, below the size asked, so 4 is used.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(data, 0, data.size, options)
    }

    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        // Zero degrees returns the same bitmap; any other angle gives a new one, with width and
        // height swapped for 90 or 270.
        if (degrees == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun getCompressedByteArray(bitmap: Bitmap, quality: Int): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        return stream.toByteArray()
    }
}
