// Stand-in for CameraKit's CameraKitView (com.camerakit:camerakit 1.0.0-beta3), a device camera that can't be had
// here: a plain FrameLayout whose lifecycle, flash and permission calls have no camera to drive. captureImage hands
// back, on the main looper, the JPEG bytes a test put in CameraKitView.picture; nothing put there: null.
package com.camerakit

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

class CameraKitView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface ImageCallback {
        fun onImage(view: CameraKitView, jpeg: ByteArray?)
    }

    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun setFlash(flash: Int) {}

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}

    fun captureImage(callback: ImageCallback) {
        val jpeg = picture
        Handler(Looper.getMainLooper()).post { callback.onImage(this, jpeg) }
    }

    companion object {
        /** The picture the camera takes; set only by tests. */
        @JvmStatic
        var picture: ByteArray? = null
    }
}
