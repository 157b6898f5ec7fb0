/*
 * Stores a bitmap as the app's private profile picture file, and reads the rotation a picture's
 * EXIF data asks for.
 */
package co.jalrinor.jalrinor.Utills

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import java.io.File
import java.io.FileOutputStream

object ImageUtills {

    // the profile picture, read back by ProfileActivity from images/profile.jpeg
    fun saveImageWithCompresion(context: Context, bitmap: Bitmap, quality: Int) {
        // getDir creates the private directory if needed; each save overwrites the same file.
        val directory = ContextWrapper(context).getDir("images", Context.MODE_PRIVATE)
        FileOutputStream(File(directory, "profile.jpeg")).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
        }
    }

    // the rotation in degrees that the picture's EXIF orientation asks for
    fun getCameraPhotoOrientation(context: Context, uri: Uri): Int {
        // A provider that gives no stream counts as no rotation.
        val input = context.contentResolver.openInputStream(uri) ?: return 0
        val orientation = input.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }
        // Only the three pure rotations map to degrees; normal, missing and mirrored orientations
        // give 0.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    }
}
