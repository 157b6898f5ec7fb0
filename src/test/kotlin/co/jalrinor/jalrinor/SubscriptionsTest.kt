/*
 * Seeds two followed users, Bob and Carl, with their blog-data subscribed_by maps, and gives the
 * signed-in user a subscriptions map. It then opens PostProfileActivity on its subscriptions page.
 * Declining the unsubscribe dialog must change neither the list nor Bob's subscribers. Confirming
 * it must drop Bob from the list and from the Firestore maps on both sides.
 */
package co.jalrinor.jalrinor

import android.app.Activity
import android.content.DialogInterface
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.blog.profile_screens.post_profile_screen.PostProfileActivity
import co.jalrinor.jalrinor.structs.User

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 24: a profile's subscriptions, listed, and one unsubscribed. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsTest {

    private val db get() = FirebaseService.myFirebaseService.db

    private fun names(a: Activity): List<String> {
        val list = a.findViewById<RecyclerView>(R.id.subscriptions_list)
        // Reads only the rows the RecyclerView has laid out as children, so this is the visible
        // rows rather than the adapter's full data.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.subscriptionUserName).text.toString() }
    }

    /**
     * Keys of the subscribed_by map in blog-data/{id}; the cast throws if the field is missing.
     */
    private fun subscribers(id: String) = (db.collection("blog-data").document(id).get().result["subscribed_by"] as Map<*, *>).keys

    /**
     * Presses unsubscribe in the row whose name matches, then the given dialog button, and waits
     * until the dialog stops showing; first throws when no row has that name.
     */
    private fun answer(a: Activity, name: String, button: Int) {
        val list = a.findViewById<RecyclerView>(R.id.subscriptions_list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.subscriptionUserName).text == name }
            .findViewById<TextView>(R.id.unsubscribeButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        TestUsers.waitFor("the answer") { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun subscriptionsListedAndOneUnsubscribed() {
        val me = TestUsers.signIn()
        for ((id, name) in listOf("bob" to "Bob", "carl" to "Carl")) {
            db.collection("users").document(id).set(User(id, "$id@example.com", name, "english", "spanish").toMap())
            db.collection("blog-data").document(id).set(mapOf("subscribed_by" to mapOf(me.uid to 1L)))
        }
        // The expected order below, Carl then Bob, follows these values ascending: 1000 before
        // 2000.
        db.collection("blog-data").document(me.uid).set(mapOf("subscriptions" to mapOf("bob" to 2000L, "carl" to 1000L)))
        User.userId = me.uid  // MainActivity sets it

        val profile = Robolectric.buildActivity(PostProfileActivity::class.java).setup().get()
        // Page 1 of the pager holds the list, which loads off the main thread, so the check polls
        // with waitFor rather than idling once.
        profile.findViewById<ViewPager>(R.id.postProfilePager).currentItem = 1
        TestUsers.waitFor("the list") { names(profile) == listOf("Carl", "Bob") }

        answer(profile, "Bob", DialogInterface.BUTTON_NEGATIVE)
        // BUTTON_NEGATIVE declines, so the list and Bob's subscribed_by map stay as they were.
        assertEquals(listOf("Carl", "Bob"), names(profile))
        assertEquals(setOf(me.uid), subscribers("bob"))

        answer(profile, "Bob", DialogInterface.BUTTON_POSITIVE)
        // Removal also arrives asynchronously, so the list is polled before the two Firestore maps
        // are read.
        TestUsers.waitFor("Bob gone") { names(profile) == listOf("Carl") }
        assertEquals(setOf("carl"), (db.collection("blog-data").document(me.uid).get().result["subscriptions"] as Map<*, *>).keys)
        assertEquals(emptySet<String>(), subscribers("bob"))
    }
}
