/*
 * Checks camera, storage and microphone permissions for an activity, and when one is missing,
 * starts the system request and returns false at once. The user's answer arrives later in the
 * activity's permission result callback, matched by the request codes held here. A false return
 * therefore means the caller must check again there or on a later call.
 */
package co.jalrinor.jalrinor.Utills

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermisionUtils {
    /**
     * Distinct codes let the activity's result callback tell which of the three requests answered.
     */
    val REQUEST_CAMERA_PERMISSION = 1
    val REQUEST_STORAGE_PERMISSION = 2
    val REQUEST_MIC_PERMISSION = 3

    fun haveCameraAccess(activity: Activity): Boolean {
        // Unlike the other two checks, camera uses ContextCompat and has no SDK branch.
        return if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            false
        } else {
            true
        }
    }

    fun isStoragePermissionGranted(activity: Activity): Boolean {
        // Before API 23 (M), permissions are granted at install, so the check is skipped and true
        // is returned.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            } else {
                ActivityCompat.requestPermissions(
                    activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_STORAGE_PERMISSION
                )
                return false
            }
        } else {
            return true
        }
    }

    fun isMicPermissionGranted(activity: Activity): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            } else {
                ActivityCompat.requestPermissions(
                    activity, arrayOf(Manifest.permission.RECORD_AUDIO),
                    REQUEST_MIC_PERMISSION
                )
                return false
            }
        } else {
            return true
        }
    }
}
