/*
 * Captures a photo with the CameraKit view, or takes one from the gallery, runs Firebase cloud
 * text recognition on it and translates the text between the user's two locales. Camera path:
 * camera_btn calls takePic, whose callback passes the bitmap to proccessBmp; that crops it to the
 * view's aspect ratio and scales it to the view size, then doOCR shows it in taken_img and calls
 * getOCRFrom. Gallery path: onActivityResult sends the picked bitmap straight to getOCRFrom and
 * then translateTextInMono, which shows the result in a dialog. Both paths show waitSplash first,
 * and noTextAlert and the translation callback hide it. fromLocale and toLocale are shared state:
 * the swap button changes them, and setIcons, the recognition hints and the translation all read
 * them.
 */
package co.jalrinor.jalrinor.activitys

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.util.SparseIntArray
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.SimpleAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.CustomViews.GraphicOverlay
import co.jalrinor.jalrinor.CustomViews.WaitSplash
import co.jalrinor.jalrinor.Utills.Lang
import co.jalrinor.jalrinor.service.TranslationService
import co.jalrinor.jalrinor.structs.User

import com.camerakit.CameraKitView
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.FirebaseApp
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.text.FirebaseVisionCloudTextRecognizerOptions
import com.google.firebase.ml.vision.text.FirebaseVisionText

import java.util.Arrays

class OCRActivity : BaseActivity(){
 var cameraKitView : CameraKitView? = null
 val TAG = "OCRActivity"
 private val REQUEST_CAMERA_PERMISSION = 1
 private val RESULT_LOAD_IMG = 2
 private val FRAGMENT_DIALOG = "dialog"
 /**
  * Both locales are read once, when the activity object is built, so a later change to User.myUser
  * does not reach an open screen.
  */
 var fromLocale = User.myUser?.nativeLocale
 var toLocale = User.myUser?.toLearnLocale


 /**
  * Lazy so findViewById for root_view runs on first use, which must come after setContentView in
  * onCreate.
  */
 val waitSplash : WaitSplash by lazy {
  WaitSplash(this,findViewById<ConstraintLayout>(R.id.root_view))
 }


 override fun onCreate(savedInstanceState: Bundle?) {
  super.onCreate(savedInstanceState)
  setContentView(R.layout.activity_ocr)
  cameraKitView = findViewById(R.id.camera_kit_view)

  TranslationService.myTranslationService
  // Returning here also skips wiring the buttons and setIcons, whose !! on the locales would
  // otherwise throw.
  if (User.myUser == null) {
   Log.e(TAG, "user is null")
   finish()
   return
  }


  findViewById<ImageView>(R.id.close_btn).setOnClickListener(object : View.OnClickListener {
   override fun onClick(v: View?) {
    // An alpha of 0 on taken_img means no captured image is shown, so close leaves the screen.
    // Otherwise close only hides the preview and overlay and turns the camera button back on,
    // returning to live capture.
    if (findViewById<ImageView>(R.id.taken_img).alpha == 0f) {
     finish()
    } else {
     findViewById<GraphicOverlay>(R.id.graphic_overlay).clear()
     findViewById<ImageView>(R.id.taken_img).alpha = 0f
     findViewById<ImageView>(R.id.camera_btn).alpha = 1f
     findViewById<ImageView>(R.id.camera_btn).isClickable = true
    }
   }
  })

  findViewById<ImageView>(R.id.camera_btn).setOnClickListener(object : View.OnClickListener {
   override fun onClick(v: View?) {
    this@OCRActivity.takePic()
    // The camera button is dimmed and made unclickable so a second capture cannot start while one
    // is in progress. The close button is what turns it back on.
    findViewById<ImageView>(R.id.camera_btn).alpha = 0.3f
    findViewById<ImageView>(R.id.camera_btn).isClickable = false
    waitSplash.show()

   }
  })

  findViewById<ImageView>(R.id.gallery_btn).setOnClickListener(object : View.OnClickListener {
   override fun onClick(v: View?) {

    this@OCRActivity.pickFromGallery()

   }
  })


  cameraKitView!!.setFlash(1)


  // Swapping the two locales reverses the translation direction and the order of the recognition
  // hints, and setIcons then redraws both flags.
  findViewById<ConstraintLayout>(R.id.swich_btn).setOnClickListener(object : View.OnClickListener {
   override fun onClick(view: View?) {
    val temp = this@OCRActivity.toLocale
    this@OCRActivity.toLocale = this@OCRActivity.fromLocale
    this@OCRActivity.fromLocale = temp
    this@OCRActivity.setIcons()
   }
  })


  setIcons()

  findViewById<ImageView>(R.id.from_s_img).setOnClickListener( OCRActivityPickFromLanguageClick(this) )

  findViewById<ImageView>(R.id.to_s_img).setOnClickListener( OCRActivityPickToLanguageClick(this)  )


 }


 /**
  * Builds a new list on every read, pairing the name at index i of langArrays.first with the icon
  * for the code at the same index of langArrays.second. That relies on second being at least as
  * long as first.
  */
 internal val adapter: SimpleAdapter get() {
  val data: MutableList<Map<String, Any>> = ArrayList()
  for (i in Lang.langArrays.first.indices) {
   val map: MutableMap<String, Any> = HashMap()
   map["text"] = Lang.langArrays.first[i]
   map["image"] = Lang.getLanguageIconId(Lang.langArrays.second.get(i))
   data.add(map)
  }

  return SimpleAdapter(
          this, data,
          R.layout.dialog_item_language,
          arrayOf("text", "image"),
          intArrayOf(R.id.languageText, R.id.languageIcon))
 }


 private fun pickFromGallery() { //Create an Intent with action as ACTION_PICK
  val intent = Intent(Intent.ACTION_PICK) // Sets the type as image/*. This ensures only components of type image are selected
  intent.type = "image/*"
  startActivityForResult(intent, RESULT_LOAD_IMG)
 }




 fun takePic(){
  cameraKitView?.captureImage(object:CameraKitView.ImageCallback{
   override fun onImage(cameraKitView: CameraKitView, bytes: ByteArray?) {
    if(bytes == null){return}
    var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    this@OCRActivity.proccessBmp(bitmap)
   }

  })
 }


 override fun onBackPressed() {
  super.onBackPressed()
  finish()
 }


 private fun setIcons(){
  // Both locales must be non-null here, or the !! throws.
  Lang.setCountryIcon(this , findViewById<ImageView>(R.id.to_s_img)  , toLocale!!)
  Lang.setCountryIcon(this , findViewById<ImageView>(R.id.from_s_img)  , fromLocale!!)
 }


 override fun onResume() {
  // The camera is started after super in onStart and onResume, and stopped before super in onPause
  // and onStop.
  cameraKitView?.onResume()
  super.onResume()
 }

 override fun onStart() {
  super.onStart()
  cameraKitView?.onStart()
 }


 override fun onPause() {
  cameraKitView?.onPause()
  super.onPause()
 }


 override fun onStop() {
  cameraKitView?.onStop()
  super.onStop()
 }




 override fun onActivityResult(
         requestCode: Int,
         resultCode: Int,
         data: Intent?
 ) {
  super.onActivityResult(requestCode, resultCode, data)
  // Only gallery picks come through here. Camera captures arrive in the captureImage callback
  // instead.
  if (requestCode == RESULT_LOAD_IMG
          && resultCode == Activity.RESULT_OK) {
   // Unlike the camera path, the picked image is neither cropped nor shown in taken_img. The
   // recognised text goes straight to translation.
   val bmp = MediaStore.Images.Media.getBitmap(
           this.getContentResolver(), data?.getData())
   waitSplash.show()
   getOCRFrom(bmp){
    val ocrText = it.text
    translateTextInMono(ocrText)
   }

  }
 }








 override fun onRequestPermissionsResult(
         requestCode: Int, permissions: Array<String>, grantResults: IntArray
 ) {
  cameraKitView?.onRequestPermissionsResult(requestCode, permissions, grantResults)

  // An empty result array means the permission request was interrupted, so nothing is decided.
  if (grantResults.size == 0) {
   return
  } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
   if (permissions.size != 1 || grantResults.size != 1) {
   }

   // The screen cannot work without the camera, so a denial closes it.
   if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
    Toast.makeText(
            this, R.string.camera_permission_not_granted,
            Toast.LENGTH_SHORT
    ).show()
    finish()

   }
  }
 }


 fun proccessBmp(bmp : Bitmap) {

  // Ratio of the view's long side to its short side for the current orientation. For example, a
  // 1080x1920 portrait view gives 1920/1080 ≈ 1.778.
  val radio = if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
   cameraKitView!!.height / cameraKitView!!.width.toFloat()
  } else {
   cameraKitView!!.width / cameraKitView!!.height.toFloat()
  }


  var cropped = bmp
  try {


   // Keeps the long side and cuts the short side to match the view's ratio, centred. For example,
   // a 3000x4000 photo with ratio 1.778 keeps 4000/1.778 ≈ 2250 of its width, starting at
   // x=(3000-2250)/2=375.
   cropped = if (cropped.width >= cropped.height) {
    // landscape
    Bitmap.createBitmap(cropped, 0, (cropped.height - (cropped.width / radio).toInt()) / 2, cropped.width, (cropped.width / radio).toInt())
   } else {
    // portrait
    Bitmap.createBitmap(cropped, (cropped.width - (cropped.height / radio).toInt()) / 2, 0, (cropped.height / radio).toInt(), cropped.height)
   }
  } catch (e: Exception) {

  }

  // Scaled to the view's exact pixel size without filtering, so the preview lines up with the
  // view. If cropping failed, the image is stretched.
  val resize = Bitmap.createScaledBitmap(cropped, cameraKitView!!.width, cameraKitView!!.height, false)
  doOCR(resize)

 }


 fun translateTextInMono(text : String ){
  val translationService = TranslationService.myTranslationService
  // The second callback argument is ignored. A null or empty translation is reported as "no text
  // found" instead of opening an empty dialog.
  translationService.translate(text,
          Lang.getISOTwoChars(fromLocale!!),
          Lang.getISOTwoChars(toLocale!!), { translatedText, _ ->
   try {
    waitSplash.hide()
    // The Material alert theme is only requested on API 21 and later.
    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
     AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
    } else {
     AlertDialog.Builder(this)
    }

    if (translatedText == null || translatedText.length == 0) {

     this@OCRActivity.noTextAlert()
     return@translate
    }

    builder.setTitle(this@OCRActivity.getString(R.string.ocr_text_too_big_title))
            .setMessage(translatedText)
            .setPositiveButton(android.R.string.ok, OCRActivityTranslateTextInMonoOkClick)
            .show()

   } catch (e: Exception) {
   }
  })

 }


 /**
  * Both locales are given as language hints, so text in either language can be recognised. A
  * failure, whether reported by the task or thrown while setting up (for example, if no
  * FirebaseApp named "main" exists), ends in noTextAlert. done is reached only through the success
  * listener wrapper.
  */
 fun getOCRFrom(image:Bitmap, done:(FirebaseVisionText)->Unit){
  try{
   val firebaseImage = FirebaseVisionImage.fromBitmap(image)

   val options = FirebaseVisionCloudTextRecognizerOptions.Builder()
           .setLanguageHints(Arrays.asList<String>(
                   Lang.getISOTwoChars(fromLocale!!),
                   Lang.getISOTwoChars(toLocale!!)))
           .build()

   val detector = FirebaseVision.getInstance(FirebaseApp.getInstance("main")).getCloudTextRecognizer(options)


   detector.processImage(firebaseImage).addOnSuccessListener(OCRActivityGetOCRFromClosure(done))
           .addOnFailureListener(object : OnFailureListener{
    override fun onFailure(e: Exception) {
     try {
      this@OCRActivity.noTextAlert()
      waitSplash.hide()
     } catch (ee: Exception) {
     }
    }
   })

  } catch (e : Exception){
   this.noTextAlert()
   waitSplash.hide()
  }

 }




 /**
  * Making taken_img opaque is the state that the close button checks to decide between leaving the
  * screen and resetting the preview.
  */
 fun doOCR(bitmap: Bitmap){
  findViewById<GraphicOverlay>(R.id.graphic_overlay).clear()
  findViewById<ImageView>(R.id.taken_img).setImageBitmap(bitmap)
  findViewById<ImageView>(R.id.taken_img).alpha = 1f

  getOCRFrom(bitmap, OCRActivityDoOCRClosure(this) )
 }






 fun noTextAlert(){
  // Hides the splash itself, so any path that ends here leaves the screen usable again.
  waitSplash.hide()
  val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
   AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
  } else {
   AlertDialog.Builder(this)
  }

  builder.setTitle(this.getString(R.string.ocr_text_not_found_title))
          .setMessage(this.getString(R.string.ocr_text_not_found_msg))
          .setPositiveButton(android.R.string.ok, OCRActivityNoTextAlertClosure)
          .show()

 }




 fun resizeBtm ( image : Bitmap){
 findViewById<GraphicOverlay>(R.id.graphic_overlay).clear()


 }




 private val ORIENTATIONS = SparseIntArray()

 init {
  ORIENTATIONS.append(Surface.ROTATION_0, 90)
  ORIENTATIONS.append(Surface.ROTATION_90, 0)
  ORIENTATIONS.append(Surface.ROTATION_180, 270)
  ORIENTATIONS.append(Surface.ROTATION_270, 180)
 }




}
