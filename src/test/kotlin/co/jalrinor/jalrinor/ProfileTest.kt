/*
 * Tests ProfileActivity against the Firebase services. The profile picture can come from the
 * gallery or the camera; in both cases the shown bitmap must come from the written picture and
 * match the copy in Storage. Other tests cover buying banner-free days with points and the
 * follower count. Images are compared by width and height only, and a 16x16 result means the
 * placeholder is still shown. open builds the activity and then idles, so asynchronous loads have
 * finished before any check.
 */
package co.jalrinor.jalrinor

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View

import co.jalrinor.jalrinor.BlogTest.Companion.item
import co.jalrinor.jalrinor.BlogTest.Companion.openBlog
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.FirestoreService.FirestorageService
import co.jalrinor.jalrinor.activitys.ProfileActivity
import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.structs.User

import com.google.firebase.firestore.SetOptions

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

import kotlinx.android.synthetic.main.activity_profile.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Read once when the test class is created.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The activity is built with an explicit intent and then idled, so database and Storage reads
     * complete before the caller checks anything.
     */
    private fun open(): ProfileActivity =
        Robolectric.buildActivity(ProfileActivity::class.java, Intent(app, ProfileActivity::class.java)).setup().get()
            .also { TestUsers.idle() }

    /**
     * The cast fails the test if the view holds any other kind of drawable.
     */
    private fun shownBitmap(profile: ProfileActivity) = (profile.profile_img.drawable as BitmapDrawable).bitmap

    @Test
    fun pictureFromGalleryIsStoredAndReadBack() {
        val user = TestUsers.signIn()
        // Both permissions are granted first, so the picture option leads straight to its intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val gallery = app.contentResolver  // a picture in the gallery: its MediaStore row, and its file
        // Inserts a gallery row for a picture. Its DATA column then gives the file path, where a
        // 64x48 JPEG is written.
        val picked = gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg") })!!
        val photo = gallery.query(picked, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); File(it.getString(0)) }
        // ImageIO.write does not create missing folders, so they are made first.
        photo.parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo)

        val profile = open()
        profile.profile_img.performClick()
        // Item 0 of the choice dialog picks from the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val pick = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The result returns the inserted row's uri as data, as a gallery app would.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        TestUsers.idle()
        val shown = shownBitmap(profile).let { listOf(it.width, it.height) }
        assertNotEquals(listOf(16, 16), shown)  // the picked picture, no longer the 16x16 placeholder

        // Reads at most 1 MiB. The task's result is read directly, which relies on the idle above
        // having completed it.
        val stored = FirestorageService.getUserImageRef(user.uid).getBytes(1024 * 1024).result!!
        assertEquals(shown, BitmapFactory.decodeByteArray(stored, 0, stored.size).let { listOf(it.width, it.height) })
        File(app.getDir("images", 0), "profile.jpeg").delete()  // read back from Storage alone
        // Opening again after deleting the local copy must show the same size, so the picture
        // comes back from Storage.
        assertEquals(shown, shownBitmap(open()).let { listOf(it.width, it.height) })
    }

    @Test
    fun pictureFromCameraIsStored() {
        val user = TestUsers.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Registers an activity for ACTION_IMAGE_CAPTURE, so the camera option has somewhere to
        // go.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        val profile = open()
        profile.edit_profile_img.performClick()
        // Item 1 of the choice dialog uses the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val capture = shadowOf(profile).nextStartedActivityForResult
        // The app passes its own output uri in EXTRA_OUTPUT, and the picture is written there.
        val output = capture.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        app.contentResolver.openOutputStream(output)!!  // the camera writes its photo where the app asked
            .use { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // Data is null because the picture is already at the output uri.
        shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK, null)
        TestUsers.idle()
        val shown = shownBitmap(profile).let { listOf(it.width, it.height) }
        assertNotEquals(listOf(16, 16), shown)
        val stored = FirestorageService.getUserImageRef(user.uid).getBytes(1024 * 1024).result!!
        assertEquals(shown, BitmapFactory.decodeByteArray(stored, 0, stored.size).let { listOf(it.width, it.height) })
    }

    @Test
    fun bannerFreeDaysBoughtWithEnoughPointsOnly() {
        val user = TestUsers.signIn()
        val doc = FirebaseService.myFirebaseService.db.collection("users").document(user.uid)
        // Merge keeps the user's other fields. The score is stored as the string "100".
        doc.set(mapOf("score" to "100"), SetOptions.merge())
        val profile = open()
        assertEquals("100", profile.total_title.text.toString())
        profile.shop_btn.performClick()

        profile.seven_plan_btn.performClick()
        // With 100 points, the toast gives the shortfall for the seven-day plan.
        assertEquals("You need 25 points more to buy this", ShadowToast.getTextOfLatestToast())

        // The three-day plan can be bought: the score drops to 25, and an end date three days
        // ahead is saved.
        profile.three_plan_btn.performClick()
        TestUsers.idle()
        val saved = doc.get().result!!
        assertEquals("25", saved.get("score"))
        // Milliseconds to hours to days. The 0.01-day tolerance is about 14 minutes.
        val days = ((saved.get("banner_free_end_date") as Long) - System.currentTimeMillis()) / 3600000.0 / 24
        assertEquals(3.0, days, 0.01)
        // A purchase closes the screen.
        assertTrue(profile.isFinishing)
    }

    @Test
    fun followerCountFromSubscriptionsInTheBlog() {
        val author = TestUsers.signIn()
        // A new author has no followers.
        assertEquals("0", open().followersCount.text.toString())
        // A post whose author field is the author's uid, so the blog's first item belongs to the
        // author.
        FirebaseService.myFirebaseService.db.collection("blog").add(PostEntity("", author.uid, "", "hello", 1000L).toMap())
        // A second user signs in and subscribes through the first blog item.
        TestUsers.signIn(email = "bob@example.com")  // a reader subscribes to the author's post
        val subscribe = item(openBlog(), 0).findViewById<View>(R.id.subscribeButton)
        subscribe.performClick()
        TestUsers.idle()
        // The author becomes the current user again without a new sign-in, and each open reads the
        // count afresh.
        User.myUser = author
        assertEquals("1", open().followersCount.text.toString())
        // A second click on the same button unsubscribes, and the count goes back to 0.
        subscribe.performClick()
        TestUsers.idle()
        assertEquals("0", open().followersCount.text.toString())
    }

    @Test
    fun pickedPictureWithoutRowShowsError() {
        TestUsers.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val profile = open()
        profile.profile_img.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val pick = shadowOf(profile).nextStartedActivityForResult
        // No row with id 999 was ever inserted, so reading the picture fails and the error toast
        // is shown.
        val gone = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999")
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(gone))
        assertEquals(app.getString(R.string.unable_to_get_img), ShadowToast.getTextOfLatestToast())
    }
}
