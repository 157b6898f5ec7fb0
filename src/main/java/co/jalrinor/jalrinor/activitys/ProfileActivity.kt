/*
 * Shows the signed-in user's profile (name, score, follower count and picture) and lets the user
 * spend score points on ad-free days or replace the profile picture. The picture is first read
 * from a private local file and then refreshed from cloud storage. A newly picked or captured
 * picture is compressed, rotated, shown, saved locally and uploaded as a small thumbnail. Shop
 * buttons lead to buyBanerLess, which deducts points, extends bannerFreeEndDate, saves the user
 * locally and merges the two fields into the users document. The share helpers build a message
 * with a store link and aim it at one app by package name. Everything depends on User.myUser, and
 * onCreate finishes early when it is null.
 */
package co.jalrinor.jalrinor.activitys

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Toast

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.CustomViews.WaitSplash
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.FirestoreService.FirestorageService
import co.jalrinor.jalrinor.FirestoreService.GlideApp
import co.jalrinor.jalrinor.Utills.BitmapUtils
import co.jalrinor.jalrinor.Utills.ImageUtills
import co.jalrinor.jalrinor.Utills.Lang
import co.jalrinor.jalrinor.Utills.PermisionUtils
import co.jalrinor.jalrinor.Utills.ScoreUtils
import co.jalrinor.jalrinor.blog.profile_screens.post_profile_screen.PostProfileActivity
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User

import com.google.android.gms.appinvite.AppInviteInvitation
import com.google.firebase.firestore.SetOptions

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.android.synthetic.main.activity_profile.*

class ProfileActivity : BaseActivity() {

    // Request code passed with the invitation intent; onActivityResult acts only on the pick and
    // capture codes below.
    private var REQUEST_INVITE: Int = 0
    private val IMG__PICK_CODE = 2
    private val IMG_CAPTURE_CODE = 3
    // The first access inserts the current profile_img bitmap into MediaStore and keeps that Uri
    // as the camera's output target; later accesses reuse the same Uri. The drawable must be a
    // BitmapDrawable at that moment or the cast throws.
    val profileImgUri by lazy { getImageUri() }
    var path = ""
    // Created lazily, on first show, so root_view already exists from setContentView.
    val waitSplash by lazy { WaitSplash(this, root_view) }

    private fun getImageUri(): Uri {
        val bitmap = (profile_img.getDrawable() as BitmapDrawable).bitmap
        path = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "ProfileImg", null)
        return Uri.parse(path)
    }

    // Re-applied on every resume so the texts follow the current language whenever the screen
    // returns to the front.
    override fun onResume() {
        super.onResume()
        localizeUI()
    }

    fun localizeUI(){
        title_txt.text = LocalService.getInstance().localItem.profile
        followersLabel.text = LocalService.getInstance().localItem.followers
        // These prices must match the ones charged in buyBanerLess (75, 100, 125).
        one_month_price_txt.text = "75 ${LocalService.getInstance().localItem.points}"
        five_month_price_txt.text = "100 ${LocalService.getInstance().localItem.points}"
        seven_month_price_txt.text = "125 ${LocalService.getInstance().localItem.points}"
        month_txt.text = LocalService.getInstance().localItem.days
        five_month_txt.text = LocalService.getInstance().localItem.days
        seven_month_txt.text = LocalService.getInstance().localItem.days
        less_txt.text = LocalService.getInstance().localItem.less_ads
        val txt = SpannableString(LocalService.getInstance().localItem.premium)
        // Underlining the whole premium string makes it read as a link; tapping it opens
        // PlanActivity.
        txt.setSpan(UnderlineSpan(), 0, LocalService.getInstance().localItem.premium.length, 0)
        go_premium_txt.text = txt
    }

    fun configureShop(){
        shop_btn.setOnClickListener {
            // The popup is made visible before fading in, because an alpha animation on a GONE
            // view would not be seen.
            shop_pop_up_cl.visibility = View.VISIBLE
            shop_pop_up_cl.animate().alpha(1f).setDuration(200)
        }
        shop_pop_up_cl.setOnClickListener {
            it.visibility = View.GONE
            it.animate().alpha(0f).setDuration(200)
        }
        go_premium_txt.setOnClickListener {
            startActivity(Intent(this, PlanActivity::class.java))
        }

        // Each plan passes its day count; buyBanerLess maps 3 to 75 points, 5 to 100, and any
        // other value to 125.
        three_plan_btn.setOnClickListener {
            buyBanerLess(3)
        }

        five_plan_btn.setOnClickListener {
            buyBanerLess(5)
        }

        seven_plan_btn.setOnClickListener {
            buyBanerLess(7)
        }
    }

    fun buyBanerLess(days: Int){
        val price = when(days){
            3 -> 75
            5 -> 100
            else -> 125
        }
        val myUser = User.myUser
        // The score is stored as a string and a missing user counts as "0"; parseInt throws on a
        // non-numeric score.
        val score = myUser?.score ?: "0"
        var int = Integer.parseInt(score)
        // Example: with a score of 90 and the 5-day plan (100), the toast asks for 10 more points
        // and nothing is changed.
        if (price > int) {
            Toast.makeText(
                this,
                "You need ${price - int} points more to buy this",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        User.myUser?.let {
            // Days are added to the later of the current end date and now, so an unexpired period
            // is extended rather than restarted. For example, 3 days adds 259,200,000 ms; 7 days
            // (604,800,000) still fits in Int.
            it.bannerFreeEndDate = (if(it.bannerFreeEndDate > System.currentTimeMillis()) it.bannerFreeEndDate else System.currentTimeMillis()) +  (days * 24 * 60 * 60 * 1000)
            int -= price
            it.score = int.toString()
            waitSplash.show()
            // The local copy is saved before the remote write, and the merge touches only the two
            // listed fields of the users document.
            User.saveUserToStorage(this, it)
            val reference = FirebaseService.myFirebaseService.db.collection("users").document(it.uid)
            reference.set(
                mapOf("banner_free_end_date" to it.bannerFreeEndDate, "score" to it.score),
                SetOptions.merge()
            ).addOnCompleteListener {
                waitSplash.hide()
                finish()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        configureShop()
        back_btn.setOnClickListener { finish() }
        profile_img.setOnClickListener{showPictureDialog()}
        edit_profile_img.setOnClickListener{showPictureDialog()}
        name_txt.text = User.myUser?.name ?: "Name"
        // A cached picture in the app-private "images" directory is shown only if it is at most
        // 4,000,000 bytes.
        val cw = ContextWrapper(this)
        val directory = cw.getDir("images", Context.MODE_PRIVATE)
        if (directory.exists()) {
            val myProfilePath = File(directory, "/profile.jpeg")
            if (myProfilePath.exists()) {
                if (myProfilePath.length() > 4000000) Toast.makeText(
                    this,
                    "Image is too Large",
                    Toast.LENGTH_SHORT
                ).show()
                else {
                    profile_img.setImageURI(Uri.fromFile(myProfilePath))

                }
            }
        }
        // Stops before the later User.myUser!! uses when nobody is signed in.
        User.myUser ?: run {
            finish()
            return
        }
        try {
            val storageRef =
                FirestorageService.myFirestorageService.storage.reference.child("images/profileImages/${User.myUser!!.uid}.jpeg")

            // Downloads at most 1 MiB (1,048,576 bytes); a larger object fails the task and leaves
            // the local picture in place. On success the bitmap is shown and cached at quality
            // 100, unless the activity is already finishing.
            storageRef.getBytes(1024 * 1024).addOnSuccessListener { byteArray ->
                if (isFinishing) return@addOnSuccessListener
                val bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                profile_img.setImageBitmap(bitmap)
                ImageUtills.saveImageWithCompresion(this, bitmap, 100)
            }

        } catch (ste: Exception) {
        }
        test_btn.setOnClickListener {
            startActivity(Intent(this, WritingActivity::class.java))
        }

        total_title.text = User.myUser!!.score
        // The font is shrunk and 7 dp of top padding added for scores longer than three
        // characters, e.g. "1250". The size is chosen from the cached score, and getScore may
        // replace the text later.
        if(total_title.text.length > 3){
            total_title.textSize = 19f
            total_title.setPadding(0, (7 * resources.displayMetrics.density).toInt(), 0, 0)
        }
        ScoreUtils.getScore { total_title.text = it }

        postProfileButton.setOnClickListener{
            startActivity(Intent(this, PostProfileActivity::class.java))
        }

        my_posts_btn.setOnClickListener{
            startActivity(Intent(this, PostProfileActivity::class.java))
        }

        // The follower count comes from the blog-data document keyed by uid; a missing field or a
        // failed read shows "0".
        FirebaseService.myFirebaseService.db.collection("blog-data").document(User.myUser!!.uid).get().addOnSuccessListener {
            followersCount.text = it.get("followers")?.toString() ?: "0"
        }.addOnFailureListener {
            followersCount.text = "0"
        }
    }


    fun choseSocialMedia() {

        val items = arrayOf<CharSequence>("Facebook", "Twitter")

        val builder = AlertDialog.Builder(this)

        builder.setTitle(getString(R.string.select_action))

        // Item 0 is Facebook; any other choice goes to Twitter.
        builder.setItems(items) { dialog, which ->

            if (which == 0) {
                createFacebookPost()
            } else {
                createTweeterPost()
            }
        }


        builder.show()
    }

    fun createFacebookPost() {

        // The main Facebook package is tried first, then the lite one.
        createSocialPost("com.facebook.katana", "com.facebook.lite")

    }


    fun createTweeterPost() {
        createSocialPost("com.twitter.android")

    }

    fun createSocialPost(
        packageName: String,
        extraPackageName: String? = null
    ) {
        val intent = Intent(Intent.ACTION_SEND)

        // The shared text is invitationMsg followed by a store link built from this app's own
        // package name.
        intent.putExtra(
                Intent.EXTRA_TEXT,
                "${invitationMsg}\n${Uri.parse("http://play.google.com/store/apps/details?id=${this.packageName}")}"
            )
            intent.type = "text/plain"

        // Lists every activity that can handle a plain-text send, so the search below can pick one
        // by package.
        val resInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)

        var isPackageFounded = false

        // Matches a lowercased package name containing the given string, pins the intent to the
        // first match and sets the shared isPackageFounded flag.
        val createSocialPostResearsch = { socialNetworkPackageName: String ->
            for (resInfo in resInfos) {
                val packageName = resInfo.activityInfo.packageName.toLowerCase()
                if (packageName.contains(socialNetworkPackageName)) {
                    intent.setPackage(packageName)
                    isPackageFounded = true
                    break
                }
            }

        }

        createSocialPostResearsch.invoke(packageName)

        val createSoicialPostAfterResearsch = {
            if (isPackageFounded) {
                startActivity(intent)
                true
            } else {

                false

            }
        }

        // The fallback package is searched only when the first one is missing; the toast appears
        // only if both searches fail.
        if (!createSoicialPostAfterResearsch.invoke()) {

            if (extraPackageName != null) {
                createSocialPostResearsch.invoke(extraPackageName)
                if (createSoicialPostAfterResearsch.invoke()) return
            }
            Toast.makeText(this, "App isn't found", Toast.LENGTH_LONG).show()

        }

    }


    fun sendEmailOrSMSInvitation() {
        // The invitation shares the same invitationMsg used by the social posts, plus a deep link,
        // an image and a call-to-action text from resources.
        val intent = AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
            .setMessage(invitationMsg)
            .setDeepLink(Uri.parse(getString(R.string.invitation_deep_link_kotlin)))
            .setCustomImage(Uri.parse(getString(R.string.invitation_image)))
            .setCallToActionText(getString(R.string.invitation_cta))
            .build()
        startActivityForResult(intent, REQUEST_INVITE)
    }


    // Built on first use, when User.myUser must be non-null: two string resources surround the
    // name of the language the user is learning.
    val invitationMsg: String by lazy {
        getString(R.string.invitation_message_first_part) + " " +
                Lang.getLangStringFrom(User.myUser!!.toLearnLocale) + " " + getString(R.string.invitation_message_sec_part)
    }
    private fun showPictureDialog() {

        // Without storage or camera permission the dialog is skipped; after a grant arrives
        // through onRequestPermissionsResult it is tried again.
        if (!PermisionUtils.isStoragePermissionGranted(this)) return
        if (!PermisionUtils.haveCameraAccess(this)
        ) return

        val pictureDialog = AlertDialog.Builder(this)
        pictureDialog.setTitle(getString(R.string.select_action))
        val pictureDialogItems =
            arrayOf(
                getString(R.string.select_photo_from_gallery),
                getString(R.string.capture_photo_from_camera)
            )
        pictureDialog.setItems(pictureDialogItems
        ) { dialog, which ->
            when (which) {
                0 -> getImageFromDevice()
                1 -> capturePicture()
            }
        }
        pictureDialog.show()
    }

    fun getImageFromDevice() {

        val pickPhoto =
            Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(pickPhoto, IMG__PICK_CODE)
    }

    fun capturePicture() {

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Only starts when a camera app resolves. Reading profileImgUri here creates the
        // MediaStore entry the camera writes into.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, profileImgUri)
            startActivityForResult(takePictureIntent, IMG_CAPTURE_CODE)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent)

        if (requestCode == IMG_CAPTURE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A captured photo is read back from profileImgUri, where the camera wrote it; a
                // picked photo comes from the result intent's data.
                processImage(getRealPathFromUri(this, profileImgUri))
            }
        }
        if (requestCode == IMG__PICK_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                processImage(
                    getRealPathFromUri(
                        this,
                        imageReturnedIntent?.data
                    )
                )
            }
        }
    }




    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // An empty result, e.g. from an interrupted request, is ignored, and only the first grant
        // is checked.
        if (grantResults.isEmpty()) return

        val permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED


        when (requestCode) {
            PermisionUtils.REQUEST_CAMERA_PERMISSION ->
                if (permissionGranted) showPictureDialog()
            PermisionUtils.REQUEST_STORAGE_PERMISSION ->
                if (permissionGranted) showPictureDialog()

        }

    }

    // Resolves a content Uri to a file path via the DATA column. It returns null for a null Uri, a
    // null cursor, a missing column or an empty result, and the finally block closes the cursor on
    // every path.
    fun getRealPathFromUri(context: Context, contentUri: Uri?): String? {
        contentUri ?: return null
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri, proj, null, null, null) ?: return null
            val column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA)
            if (column_index == -1 || !cursor.moveToFirst()) return null
            return cursor.getString(column_index)
        } finally {
            cursor?.close()
        }
    }

    private fun processImage(path: String?) {

        if (path == null){
            Toast.makeText(this, R.string.unable_to_get_img, Toast.LENGTH_LONG).show()
            return
        }

        var actualImage = File(path)

        // Compressor writes a smaller copy; deleteOnExit only marks that copy for removal when the
        // VM exits.
        actualImage = Compressor(this).compressToFile(actualImage)
        actualImage.deleteOnExit()

        val uri = Uri.fromFile(actualImage)
        val inputImage = contentResolver.openInputStream(uri) ?: run {
            Toast.makeText(this, R.string.unable_to_get_img, Toast.LENGTH_LONG).show()
            return
        }

        val imgByteArray = BitmapUtils.getByteArrayFrom(
            inputImage
        )

        val orginalBitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)

        // Half the decoded size is the target for sampled decoding, e.g. 4000×3000 asks for
        // 2000×1500.
        val originalWidth = orginalBitmap.width / 2
        val originalHeight = orginalBitmap.height / 2

        val bitmap = BitmapUtils.decodeSampledBitmapFromResource(imgByteArray, originalWidth, originalHeight)

        // Rotates by the orientation getCameraPhotoOrientation reports for the file, so camera
        // shots appear upright.
        val rotation = ImageUtills.getCameraPhotoOrientation(this, uri)
        val rotatedBitmap = BitmapUtils.rotate(bitmap, rotation)

        profile_img.setImageBitmap(rotatedBitmap)

        // Two mutable copies: one becomes the quality-15 thumbnail to upload, the other is saved
        // locally at quality 80.
        val thumbnailBitmap = rotatedBitmap.copy(rotatedBitmap.config, true)
        val highQualityBitmap = rotatedBitmap.copy(rotatedBitmap.config, true)

        val thumbnailByteArray = BitmapUtils.getCompressedByteArray(thumbnailBitmap, 15)

        ImageUtills.saveImageWithCompresion(
            this,
            highQualityBitmap,
            80
        )
        val storage = FirestorageService.myFirestorageService.storage
        // Uploads to the same path onCreate downloads from; the upload result is not observed.
        storage.reference.child("images/profileImages/${User.myUser!!.uid}.jpeg").putBytes(thumbnailByteArray)
        // Glide's disk cache must be cleared off the main thread; clearing it stops an older
        // cached picture being reused.
        AsyncTask.execute { GlideApp.get(this).clearDiskCache() }


    }

}
