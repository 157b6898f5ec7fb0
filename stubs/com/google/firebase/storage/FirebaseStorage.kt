// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), a Google cloud file store that
// can't be had here: the files of each FirebaseApp, kept in memory by path. Results come back as
// play-services-tasks Tasks; reading a missing file fails the Task.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.io.File
import java.io.FileNotFoundException

class FirebaseStorage internal constructor() {

    internal val files = HashMap<String, ByteArray>()

    // The app reads both reference and getReference(), as the Java API allows
    @get:JvmName("reference")
    val reference: StorageReference
        get() = getReference("")

    fun getReference() = reference

    fun getReference(location: String) = StorageReference(this, "/" + location.split('/').filter { it.isNotEmpty() }.joinToString("/"))

    companion object {
        @JvmStatic
        fun getInstance() = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp) = app.storage
    }
}

class StorageReference internal constructor(private val storage: FirebaseStorage, val path: String) {

    fun child(pathString: String) = storage.getReference("$path/$pathString")

    // The Task an UploadTask is
    fun putBytes(bytes: ByteArray, metadata: StorageMetadata? = null): Task<UploadTask.TaskSnapshot> {
        synchronized(storage) { storage.files[path] = bytes.copyOf() }
        return Tasks.forResult(UploadTask.TaskSnapshot())
    }

    fun getBytes(maxDownloadSizeBytes: Long): Task<ByteArray> {
        val bytes = file() ?: return Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
        if (bytes.size > maxDownloadSizeBytes) {
            return Tasks.forException(IndexOutOfBoundsException("The maximum allowed buffer size was exceeded."))
        }
        return Tasks.forResult(bytes)
    }

    // A local copy of the file, as the address a player can open
    val downloadUrl: Task<Uri>
        get() {
            val bytes = file() ?: return Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
            val copy = File.createTempFile("storage", "-" + path.substringAfterLast('/'))
            copy.writeBytes(bytes)
            copy.deleteOnExit()
            return Tasks.forResult(Uri.fromFile(copy))
        }

    private fun file() = synchronized(storage) { storage.files[path]?.copyOf() }
}

class UploadTask private constructor() {
    class TaskSnapshot internal constructor()
}

class StorageMetadata internal constructor(private val contentType: String?) {

    class Builder {
        private var contentType: String? = null

        fun setContentType(contentType: String?) = apply { this.contentType = contentType }

        fun build() = StorageMetadata(contentType)
    }
}
