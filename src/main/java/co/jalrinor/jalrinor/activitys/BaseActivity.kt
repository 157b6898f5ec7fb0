package co.jalrinor.jalrinor.activitys

import androidx.appcompat.app.AppCompatActivity

// Common parent of the app's screens
open class BaseActivity : AppCompatActivity()
