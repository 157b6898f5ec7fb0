package co.jalrinor.jalrinor

import android.app.Application

import com.facebook.FacebookSdk

import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

class JalrinorApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // the default app is the old project that sign-in migrates users from; "main" is the app's own
        FirebaseApp.initializeApp(this)
        FirebaseApp.initializeApp(this, FirebaseOptions.Builder().setApplicationId("jalrinor-main").build(), "main")
        FacebookSdk.sdkInitialize(this)
    }
}
