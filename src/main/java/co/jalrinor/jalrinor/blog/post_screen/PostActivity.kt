/*
 * Shows a screen for writing a new post. onCreate inflates the layout, wires the save control,
 * then applies localized texts. Tapping the save text rejects blank input with a toast and
 * otherwise hands the text to PostPresenter.makePost.
 */
package co.jalrinor.jalrinor.blog.post_screen

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.activitys.BaseActivity
import co.jalrinor.jalrinor.service.LocalisationService.LocalService

const val POST_ADDED = 123
const val EXTRA_POST = "post"
const val EXTRA_DOC_ID = "doc_id"
const val POST_ACTIVITY_REQUEST = 12

class PostActivity : BaseActivity() {

    private val presenter = PostPresenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)
        initListeners()
        localizeUI()
    }

    fun localizeUI() {
        // The title, hint and save label come from the shared LocalService instance and replace
        // whatever text the layout set.
        findViewById<TextView>(R.id.postTitle).text = LocalService.getInstance().localItem.new_post
        findViewById<EditText>(R.id.postInput).hint = LocalService.getInstance().localItem.enter_text
        findViewById<TextView>(R.id.postText).text = LocalService.getInstance().localItem.save

    }

    private fun initListeners() {
        findViewById<TextView>(R.id.postText).setOnClickListener {
            // isNullOrBlank also treats whitespace-only input such as "   " as empty, so it shows
            // the error toast and never reaches the presenter.
            if (findViewById<EditText>(R.id.postInput).text.isNullOrBlank()) Toast.makeText(
                this,
                getString(R.string.error_empty_post),
                Toast.LENGTH_SHORT
            ).show() else {
                presenter.makePost(findViewById<EditText>(R.id.postInput).text.toString())
            }
        }
    }
}
