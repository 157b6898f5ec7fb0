/*
 * Hosts the blog feed as a FeedFragment that is swapped whenever an entry is picked from a
 * dropdown, with a banner ad above it for users who are neither banner-free nor premium. The
 * fragment is always added under TAG_FEED_FRAGMENT so the send button and onActivityResult can
 * look it up and read its userBlogData, type and posts. Posting is allowed only while the user's
 * blockCount is below 5. After PostActivity reports an added post, a daily POST goal is advanced
 * and, in the common feed only, the fragment's list is rebuilt with the new post first.
 */
package co.jalrinor.jalrinor.blog.blog_screen

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.activitys.BaseActivity
import co.jalrinor.jalrinor.blog.blog_screen.post_list.userCache
import co.jalrinor.jalrinor.blog.post_screen.POST_ACTIVITY_REQUEST
import co.jalrinor.jalrinor.blog.post_screen.POST_ADDED
import co.jalrinor.jalrinor.blog.post_screen.PostActivity
import co.jalrinor.jalrinor.dailyGoals.DailyGoalsService
import co.jalrinor.jalrinor.dailyGoals.DailyTaskType
import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User

import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import kotlinx.android.synthetic.main.activity_blog_pager.*

const val TAG_FEED_FRAGMENT = "feedFragment"

class BlogPagerActivity : BaseActivity() {

    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog_pager)

        // Empties the shared userCache from the post list package, so this screen starts without
        // entries from an earlier visit.
        userCache.clear()

        configureAdds()
        initViews()
        initListeners()
    }

    /**
     * The dropdown position is used directly as the feed type, so the order of the dropdown
     * entries must match the feed type values.
     */
    private fun changeFragment(feedType: Int) {
        val fragmentManager = supportFragmentManager.beginTransaction()

        fragmentManager.replace(
            R.id.feedFrame,
            FeedFragment.newInstance(feedType),
            TAG_FEED_FRAGMENT
        )
        fragmentManager.commit()

    }

    private fun initViews() {
        feedDropdown.adapter = ArrayAdapter(
            this,
            R.layout.dropdown_item_feed,
            LocalService.getInstance().localItem.feed_dropdown)

        feedDropdown.setPopupBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.blog_dropdown_bg))
    }

    override fun onResume() {
        super.onResume()

        // Runs on each resume, so a banner-free status gained after onCreate hides the banner even
        // though configureAdds ran earlier.
        hideBannerIfneded()
    }

    private fun hideBannerIfneded() {
        val user = User.myUser

        if (user != null && user.haveBannerFree) {
            topBannerAdd.visibility = View.GONE
        }
    }

    /**
     * Banner-free and premium users get no ad view at all; everyone else gets a 50dp banner added
     * to topBannerAdd and loaded at once.
     */
    private fun configureAdds() {
        val myUser = User.myUser

        if (myUser != null && myUser.haveBannerFree) return
        if (myUser?.havePremium == true) return

        topBannerAdd.visibility = View.VISIBLE
        adView = AdView(this, "AD_PLACEMENT_ID_PLACEHOLDER", AdSize.BANNER_HEIGHT_50)
        topBannerAdd.addView(adView)
        adView?.loadAd()
    }

    private fun initListeners() {
        feedDropdown.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            // A Spinner also reports its initial selection, which is what loads the first feed.
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                changeFragment(position)
            }

        }

        sendPostButton.setOnClickListener {
            val fragment = supportFragmentManager.findFragmentByTag(TAG_FEED_FRAGMENT)

            if (fragment != null && fragment is FeedFragment) {
                // A null blockCount counts as 0; e.g. blockCount 4 opens PostActivity while 5 or
                // more shows the ban toast. With no FeedFragment present the tap does nothing.
                if (fragment.userBlogData?.blockCount?:0 < 5) {
                    val intent = Intent(this, PostActivity::class.java)
                    startActivityForResult(intent, POST_ACTIVITY_REQUEST)
                } else {
                    Toast.makeText(this, "You have been banned",Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun onDestroy() {
        // Releases the banner created in configureAdds; it stays null when no ad was shown.
        adView?.destroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == POST_ACTIVITY_REQUEST && resultCode == POST_ADDED) {
            if (data != null) {
                data.getParcelableExtra<PostEntity>("post")?.let {

                    // The goal increment runs 200 ms later on the main thread's looper, after this
                    // result has been handled.
                    Handler().postDelayed({
                        DailyGoalsService.taskProgressIncrement(DailyTaskType.POST,this)
                        Log.d("TASK_CHECK","+")
                    },200)

                    val fragment = supportFragmentManager.findFragmentByTag(TAG_FEED_FRAGMENT)

                    if (fragment != null && fragment is FeedFragment) {
                        // Only the common feed gets the new post put in front; other feed types
                        // keep their current list.
                        if (fragment.type == FEED_TYPE_COMMON) {
                            val newList = fragment?.posts?.value?.snapshot()?.let { ArrayList(it) }
                            newList?.add(0, it)

                            if (newList != null) {
                                fragment?.userBlogData?.let { sdata ->
                                    fragment?.initRecycler(userBlogData = sdata, toLoad = newList)
                                }
                            }
                            // Finds the recycler that the fragment's layout put into this
                            // activity's view tree and scrolls to the top where the new post sits.
                            findViewById<RecyclerView>(R.id.blogRecycler)?.smoothScrollToPosition(0)
                        }
                    }
                }
            }
        }
    }

}
