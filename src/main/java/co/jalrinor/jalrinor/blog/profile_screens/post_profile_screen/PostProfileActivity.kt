/*
 * Shows a two-page swipe screen: page 0 is a FeedFragment created with FEED_TYPE_MY_POSTS, and
 * page 1 is a SubscriptionsFragment for User.userId. onCreate inflates the layout and attaches the
 * pager adapter. That adapter's getItem and getPageTitle map each position to a fragment and a
 * localized title. Back presses move the pager back one page until page 0, where the activity
 * handles back as usual.
 */
package co.jalrinor.jalrinor.blog.profile_screens.post_profile_screen

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.activitys.BaseActivity
import co.jalrinor.jalrinor.blog.blog_screen.FEED_TYPE_MY_POSTS
import co.jalrinor.jalrinor.blog.blog_screen.FeedFragment
import co.jalrinor.jalrinor.blog.profile_screens.post_profile_screens.subscriptions_screen.SubscriptionsFragment
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User
import kotlinx.android.synthetic.main.activity_post_profile.*

private const val NUM_PAGES = 2

class PostProfileActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_profile)

        initViews()
    }

    private fun initViews() {
        // The adapter uses supportFragmentManager, so this activity's fragment manager creates and
        // keeps the pages, and getCount fixes their number at NUM_PAGES.
        postProfilePager.adapter = ScreenSlidePagerAdapter()
    }

    override fun onBackPressed() {
        if (postProfilePager.currentItem == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed()
        } else {
            // Otherwise, select the previous step.
            postProfilePager.currentItem = postProfilePager.currentItem - 1
        }
    }

    private inner class ScreenSlidePagerAdapter : FragmentStatePagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    FeedFragment.newInstance(FEED_TYPE_MY_POSTS)
                }
                1 -> {
                    // When User.userId is null an empty id is passed, and SubscriptionsFragment
                    // then skips both its adapter and its fetch, leaving the list empty.
                    SubscriptionsFragment.newInstance(User.userId ?: "")
                }
                else -> Fragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                // Titles come from the LocalService localized strings, and any position beyond 1
                // falls back to the first page's title.
                0 -> LocalService.instance.localItem.post_profile
                1 -> LocalService.instance.localItem.subscriptions
                else -> LocalService.instance.localItem.post_profile
            }
        }

        override fun getCount(): Int = NUM_PAGES

    }
}
