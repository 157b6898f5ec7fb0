/*
 * Robolectric tests of the blog feed and of writing posts against the main database, with a fresh
 * signed-in user and a users document for "bob" made in setUp. Posts go straight into the blog
 * collection with a chosen time. texts reads postText from the laid-out rows taller than 1 pixel
 * in screen order, while item and TestUsers.waitFor poll until a row or condition shows up. Most
 * tests then act through the views and check blog and blog-data documents, started intents, toasts
 * or dialogs.
 */
package co.jalrinor.jalrinor

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.activitys.TranslationActivity
import co.jalrinor.jalrinor.blog.blog_screen.BlogPagerActivity
import co.jalrinor.jalrinor.blog.blog_screen.FeedFragment
import co.jalrinor.jalrinor.blog.blog_screen.TAG_FEED_FRAGMENT
import co.jalrinor.jalrinor.blog.post_screen.PostActivity
import co.jalrinor.jalrinor.blog.profile_screens.post_profile_screen.PostProfileActivity
import co.jalrinor.jalrinor.model.PostEntity
import co.jalrinor.jalrinor.structs.User

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 22 (the blog feed) and 23 (writing a post). */
@RunWith(RobolectricTestRunner::class)
class BlogTest {

    /**
     * The main database, looked up on each use.
     */
    private val db get() = FirebaseService.myFirebaseService.db
    private lateinit var me: User

    @Before
    fun setUp() {
        me = TestUsers.signIn()
        // bob's profile, so that posts by "bob" can show the name Bob.
        db.collection("users").document("bob").set(User("bob", "bob@example.com", "Bob", "english", "spanish").toMap())
    }

    /**
     * The other PostEntity fields are empty strings; result is read at once, so the add must be
     * complete by then, and its id is returned.
     */
    private fun post(author: String, text: String, time: Long): String =
        db.collection("blog").add(PostEntity("", author, "", text, time).toMap()).result.id

    /**
     * path is "collection/id", split at its first slash, e.g. "blog-data/bob".
     */
    private fun doc(path: String) = db.collection(path.substringBefore('/')).document(path.substringAfter('/')).get().result

    /**
     * Only attached children are read, and rows of 1 pixel or less are left out, so a collapsed
     * row does not count.
     */
    private fun texts(a: Activity): List<String> {
        val list = a.findViewById<RecyclerView>(R.id.blogRecycler)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.height > 1 }
            .map { it.findViewById<TextView>(R.id.postText).text.toString() }
    }

    companion object {
        /**
         * Polls until a view holder exists for pos, then returns its item view; it lives in the
         * companion so it can be called as BlogTest.item.
         */
        fun item(a: Activity, pos: Int): View {
            var view: View? = null
            TestUsers.waitFor("post $pos") {
                view = a.findViewById<RecyclerView>(R.id.blogRecycler)?.findViewHolderForAdapterPosition(pos)?.itemView
                view != null
            }
            return view!!
        }

        /**
         * Opens the blog screen, taken through create, start and resume.
         */
        fun openBlog(): Activity = Robolectric.buildActivity(BlogPagerActivity::class.java).setup().get()
    }

    /**
     * 35 posts at times 1000 to 35000: the top row shows "post 35", the newest, with Bob's name;
     * scrolling to the end again and again must page in all 35, ending with "post 1".
     */
    @Test
    fun feedPagesPostsNewestFirst() {
        for (i in 1..35) post("bob", "post $i", i * 1000L)
        val blog = openBlog()
        TestUsers.waitFor("feed") { texts(blog).isNotEmpty() }
        assertEquals("post 35", texts(blog)[0])
        assertEquals("Bob", item(blog, 0).findViewById<TextView>(R.id.postAuthorName).text)
        val list = blog.findViewById<RecyclerView>(R.id.blogRecycler)
        TestUsers.waitFor("the last page") {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == 35 && texts(blog).last() == "post 1"
        }
    }

    /**
     * Subscribed to bob and blocked carl: the main feed drops carl's post and keeps newest first,
     * and dropdown option 1 shows only subscriptions.
     */
    @Test
    fun subscriptionsFeedAndBlockedAuthors() {
        db.collection("blog-data").document(me.uid).set(mapOf("subscriptions" to mapOf("bob" to 1L), "blocked_users" to mapOf("carl" to 1L)))
        post("bob", "from Bob", 1000)
        post("carl", "from Carl", 2000)
        post("dave", "from Dave", 3000)
        val blog = openBlog()
        TestUsers.waitFor("feed") { texts(blog) == listOf("from Dave", "from Bob") }
        blog.findViewById<Spinner>(R.id.feedDropdown).setSelection(1)
        TestUsers.waitFor("subscriptions") { texts(blog) == listOf("from Bob") }
    }

    /**
     * Newest first, dave's posts from 69000 down to 40000 come before bob's "new", then 39000 down
     * to 1000 before "old", so the subscriptions feed must keep loading past posts that are none
     * of bob's.
     */
    @Test
    fun subscriptionsFeedGoesPastPagesWithoutThem() {
        db.collection("blog-data").document(me.uid).set(mapOf("subscriptions" to mapOf("bob" to 1L)))
        for (i in 1..69) post("dave", "from Dave", i * 1000L)
        post("bob", "new", 39_500) // after the first 30 posts, none Bob's
        post("bob", "old", 0) // after 39 more
        val blog = openBlog()
        blog.findViewById<Spinner>(R.id.feedDropdown).setSelection(1)
        TestUsers.waitFor("Bob's posts") { texts(blog) == listOf("new", "old") }
    }

    /**
     * My posts at 100000 and 0 enclose 35 of bob's; the profile screen must page to my old post by
     * itself, and the blog feed must still load its own next page, to 35 + 2 = 37 items.
     */
    @Test
    fun feedsPageOnTheirOwn() {
        post(me.uid, "mine", 100_000)
        for (i in 1..35) post("bob", "post $i", i * 1000L)
        post(me.uid, "mine old", 0)
        val blog = openBlog()
        TestUsers.waitFor("feed") { texts(blog).isNotEmpty() }
        User.userId = me.uid
        val profile = Robolectric.buildActivity(PostProfileActivity::class.java).setup().get()
        TestUsers.waitFor("my posts, paged to the end") { texts(profile) == listOf("mine", "mine old") }
        val list = blog.findViewById<RecyclerView>(R.id.blogRecycler)
        TestUsers.waitFor("the blog's own next page") {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.adapter!!.itemCount == 37
        }
    }

    /**
     * Dropdown option 1 is picked, and the main looper runs one task at a time until the feed
     * fragment's type is 1; the activity is destroyed before the data comes and the pending work
     * is idled, which must not throw.
     */
    @Test
    fun leavingBeforeTheFeedLoads() {
        val blog = Robolectric.buildActivity(BlogPagerActivity::class.java).setup()
        blog.get().findViewById<Spinner>(R.id.feedDropdown).setSelection(1)
        val feed = { blog.get().supportFragmentManager.findFragmentByTag(TAG_FEED_FRAGMENT) as FeedFragment }
        while (feed().type != 1) shadowOf(Looper.getMainLooper()).runOneTask() // its blog data asked for, not come yet
        blog.pause().stop().destroy()
        TestUsers.idle()
    }

    @Test
    fun myPostsFeedAndDelete() {
        val mine = post(me.uid, "mine", 2000)
        post("bob", "from Bob", 1000)
        User.userId = me.uid
        val profile = Robolectric.buildActivity(PostProfileActivity::class.java).setup().get()
        TestUsers.waitFor("my posts") { texts(profile) == listOf("mine") }
        item(profile, 0).findViewById<View>(R.id.postMenuButton).performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        menu.performItemClick(menu.getChildAt(0), 0, 0)
        TestUsers.waitFor("deleted") { texts(profile).isEmpty() }
        assertFalse(doc("blog/$mine").exists())
    }

    /**
     * Hive and hug put my uid into the post's hiveBy and hugsBy arrays and show a count of 1; a
     * second hive click empties hiveBy again.
     */
    @Test
    fun hiveAndHug() {
        val id = post("bob", "hello", 1000)
        val blog = openBlog()
        val hive = item(blog, 0).findViewById<View>(R.id.blogHiveButton)
        hive.performClick()
        TestUsers.idle()
        assertEquals(listOf(me.uid), doc("blog/$id")["hiveBy"])
        assertEquals("1", item(blog, 0).findViewById<TextView>(R.id.hive_count_txt).text)
        hive.performClick()
        TestUsers.idle()
        assertEquals(listOf<String>(), doc("blog/$id")["hiveBy"])
        item(blog, 0).findViewById<View>(R.id.blogHugsButton).performClick()
        TestUsers.idle()
        assertEquals(listOf(me.uid), doc("blog/$id")["hugsBy"])
        assertEquals("1", item(blog, 0).findViewById<TextView>(R.id.hug_count_txt).text)
    }

    /**
     * Subscribing writes both sides, bob in my subscriptions and me in bob's subscribed_by; a
     * second click removes bob from my subscriptions.
     */
    @Test
    fun subscribeAndUnsubscribe() {
        post("bob", "hello", 1000)
        val button = item(openBlog(), 0).findViewById<View>(R.id.subscribeButton)
        button.performClick()
        TestUsers.idle()
        assertEquals(setOf("bob"), (doc("blog-data/${me.uid}")["subscriptions"] as Map<*, *>).keys)
        assertEquals(setOf(me.uid), (doc("blog-data/bob")["subscribed_by"] as Map<*, *>).keys)
        button.performClick()
        TestUsers.idle()
        assertEquals(emptySet<String>(), (doc("blog-data/${me.uid}")["subscriptions"] as Map<*, *>).keys)
    }

    /**
     * Newest first, my post (2000) is row 0 and bob's row 1: blocking my own post opens no dialog,
     * while confirming bob's block hides his post, lists him in blocked_users and sets his
     * block_count to 1.
     */
    @Test
    fun blockAnAuthorButNotMyself() {
        post("bob", "from Bob", 1000)
        post(me.uid, "mine", 2000)
        val blog = openBlog()
        TestUsers.waitFor("feed") { texts(blog).size == 2 }
        item(blog, 0).findViewById<View>(R.id.blogBlockButton).performClick()
        assertNull(ShadowDialog.getLatestDialog())
        item(blog, 1).findViewById<View>(R.id.blogBlockButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestUsers.waitFor("Bob hidden") { texts(blog) == listOf("mine") }
        assertEquals(setOf("bob"), (doc("blog-data/${me.uid}")["blocked_users"] as Map<*, *>).keys)
        assertEquals(1L, doc("blog-data/bob")["block_count"])
    }

    /**
     * Translate starts TranslationActivity with the post's text in the "to_translate" extra.
     */
    @Test
    fun translateOpensTranslator() {
        post("bob", "hola amigos", 1000)
        val blog = openBlog()
        item(blog, 0).findViewById<View>(R.id.translateButton).performClick()
        val started = shadowOf(blog).nextStartedActivity
        assertEquals(TranslationActivity::class.java.name, started.component!!.className)
        assertEquals("hola amigos", started.getStringExtra("to_translate"))
    }

    /**
     * The writer is built from the intent the blog started; sending stores the post under my id
     * and sets result code 123, which, fed back to the blog, puts the new post first.
     */
    @Test
    fun writtenPostIsStoredAndShownFirst() {
        post("bob", "older", 1000)
        val blog = openBlog()
        TestUsers.waitFor("feed") { texts(blog) == listOf("older") }
        blog.findViewById<View>(R.id.sendPostButton).performClick()
        val intent = shadowOf(blog).nextStartedActivity
        val writer = Robolectric.buildActivity(PostActivity::class.java, intent).setup().get()
        writer.findViewById<EditText>(R.id.postInput).setText("Hello all")
        // Clicking the writer's postText view sends the post.
        writer.findViewById<View>(R.id.postText).performClick()
        TestUsers.idle()
        val stored = db.collection("blog").get().result.documents.map { it["postText"] to it["authorId"] }
        assertEquals(setOf("older" to "bob", "Hello all" to me.uid), stored.toSet())
        assertEquals(123, shadowOf(writer).resultCode)
        // Hands the writer's result back to the blog as the answer to the intent it started.
        shadowOf(blog).receiveResult(intent, 123, shadowOf(writer).resultIntent)
        TestUsers.waitFor("the new post first") { texts(blog) == listOf("Hello all", "older") }
    }

    /**
     * A text of spaces only is refused with a toast and nothing is stored; with block_count 5 the
     * send button shows the banned toast and starts nothing.
     */
    @Test
    fun emptyPostAndBannedUserAreRefused() {
        val writer = Robolectric.buildActivity(PostActivity::class.java).setup().get()
        writer.findViewById<EditText>(R.id.postInput).setText("  ")
        writer.findViewById<View>(R.id.postText).performClick()
        TestUsers.idle()
        assertEquals(writer.getString(R.string.error_empty_post), ShadowToast.getTextOfLatestToast())
        assertEquals(0, db.collection("blog").get().result.documents.size)

        db.collection("blog-data").document(me.uid).set(mapOf("block_count" to 5L))
        val blog = openBlog()
        // Waits until the recycler has an adapter before pressing the send button.
        TestUsers.waitFor("feed") { blog.findViewById<RecyclerView>(R.id.blogRecycler)?.adapter != null }
        blog.findViewById<View>(R.id.sendPostButton).performClick()
        assertEquals("You have been banned", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(blog).nextStartedActivity)
    }
}
