package co.jalrinor.jalrinor.CustomActivities

import android.widget.Toast

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.activitys.BaseActivity

// The first back press only warns, a second one within EXIT_DELAY leaves the screen
open class DubbleToExitActivity : BaseActivity() {

    private var lastBackPressTime = 0L

    override fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - lastBackPressTime < EXIT_DELAY) {
            super.onBackPressed()
        } else {
            lastBackPressTime = now
            Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private const val EXIT_DELAY = 2000L
    }
}
