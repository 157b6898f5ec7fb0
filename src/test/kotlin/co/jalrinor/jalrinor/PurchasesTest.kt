/*
 * Tests PlanActivity and PurchasesService.saveUser. BillingClient.testPurchases acts as the
 * store's list of purchases, and a purchase verifier is started before each test. The plan screen
 * sends purchases to the verifier on another thread and then replaces User.myUser with a freshly
 * fetched user. For that reason, waitForCheck waits for myUser to become a different object, not
 * for any value to change. The store list is emptied before and after each test, so a purchase set
 * by one test does not leak into the next.
 */
package co.jalrinor.jalrinor

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.activitys.PlanActivity
import co.jalrinor.jalrinor.activitys.StartActivity
import co.jalrinor.jalrinor.service.PurchasesService
import co.jalrinor.jalrinor.structs.User

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.SetOptions

import example.purchaseverifier.PurchaseVerifierStandIn

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchasesTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the db of the current service instance.
     */
    private val db get() = FirebaseService.myFirebaseService.db

    @Before
    fun unpaidStore() {
        BillingClient.testPurchases = emptyMap()
        PurchaseVerifierStandIn.start()
    }

    @After
    fun noPurchasesLeft() {
        BillingClient.testPurchases = emptyMap()
    }

    /**
     * The store holds one subscription whose JSON gives the product id and purchase token.
     */
    private fun storeHas(sku: String, token: String) {
        BillingClient.testPurchases = mapOf(BillingClient.SkuType.SUBS to
                listOf(Purchase("""{"productId":"$sku","purchaseToken":"$token"}""")))
    }

    // PlanActivity, as Profile and Settings start it (no extras)
    private fun openPlan(): PlanActivity =
        Robolectric.buildActivity(PlanActivity::class.java, Intent(app, PlanActivity::class.java)).setup().get()

    // the plan screen sends the purchases to the verifier (another thread), then fetches the user again and saves the answer
    private fun waitForCheck(user: User?) {
        for (i in 1..200) {
            TestUsers.idle()
            // Compares by identity: the check ends once myUser has been replaced. The wait is at
            // most 200 tries of 100 ms, and the final idle lets saves queued after the fetch
            // finish.
            if (User.myUser !== user) break
            Thread.sleep(100)
        }
        TestUsers.idle()
    }

    /**
     * Read through toString and toLong, so a number or a string both work; a missing field makes
     * toLong throw.
     */
    private fun premiumEnd(uid: String) = db.collection("users").document(uid).get().result!!.get("premium_end_date").toString().toLong()

    @Test
    fun plansListedNothingRestoredAndUnpaidPurchaseBuysNothing() {
        val user = TestUsers.signIn()
        val plan = openPlan()
        waitForCheck(user)
        plan.findViewById<View>(R.id.three_plan_btn).performClick()
        TestUsers.idle()
        assertNull(ShadowToast.getTextOfLatestToast())  // not "Connecting...": the plan has its product
        // An unpaid purchase starts nothing.
        assertNull(shadowOf(plan).nextStartedActivity)
        assertFalse(User.myUser!!.havePremium)
        // The premium end date stays 0.
        assertEquals(0L, premiumEnd(user.uid))
    }

    @Test
    fun planAlreadyOwnedOrUnlimitedIsNotBoughtAgain() {
        storeHas("lite_six_month", "tok6")
        val user = TestUsers.signIn()
        val plan = openPlan()
        waitForCheck(user)
        // Another plan can still be tapped without a toast; only the plan the store already holds
        // is refused.
        plan.findViewById<View>(R.id.three_plan_btn).performClick()
        assertNull(ShadowToast.getTextOfLatestToast())
        plan.findViewById<View>(R.id.lite_six_plan_btn).performClick()
        assertEquals("You already Purchase it", ShadowToast.getTextOfLatestToast())

        // Set directly on the current user; any plan tap then answers with a dialog instead.
        User.myUser!!.haveUnlimitedPremium = true
        plan.findViewById<View>(R.id.three_plan_btn).performClick()
        assertEquals("You already have\nUnlimited Premium", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun purchaseInStoreRestoresPremium() {
        storeHas("lite_one_month", "tok1")
        val user = TestUsers.signIn()
        openPlan()
        waitForCheck(user)
        // 86400000 ms per day; the one-month product gives 30 days from now.
        val days = (premiumEnd(user.uid) - System.currentTimeMillis()) / 86400000.0
        assertEquals(30.0, days, 0.01)
        assertTrue(User.myUser!!.havePremium)
        // The premium flag is also saved to local storage.
        assertTrue(User.getUserFromStorage(app)!!.havePremium)
    }

    @Test
    fun purchaseOfAnotherAccountMovesOnlyWhenAllowed() {
        storeHas("lite_one_month", "tok1")
        val bob = TestUsers.signIn(email = "bob@example.com").uid
        // The other account gets 30 days of premium and is recorded as owner of token tok1.
        db.collection("users").document(bob).update("premium_end_date", System.currentTimeMillis() + 86400000L * 30)
        db.collection("purchase_tokens").document("tok1").set(mapOf("owner" to bob))
        val user = TestUsers.signIn()
        val owner = { db.collection("purchase_tokens").document("tok1").get().result!!.get("owner") }

        // The token belongs to someone else, so opening the plan screen asks to restore. myUser is
        // captured before the answer, so waitForCheck can tell when a new fetch has replaced it.
        fun answerRestore(button: Int) {
            openPlan()
            TestUsers.idle()
            val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertEquals("Restore purchases", shadowOf(ask).title)
            val before = User.myUser
            ask.getButton(button).performClick()
            waitForCheck(before)
        }
        // Declining leaves the token with its owner and gives no premium.
        answerRestore(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(bob, owner())
        assertFalse(User.myUser!!.havePremium)

        // Accepting moves the token, ends the other account's premium at or before now, and gives
        // the current user a future end date.
        answerRestore(DialogInterface.BUTTON_POSITIVE)
        assertEquals(user.uid, owner())
        assertTrue(premiumEnd(bob) <= System.currentTimeMillis())
        assertTrue(premiumEnd(user.uid) > System.currentTimeMillis())
    }

    /** The cloud store offline for writes: merged saves fail. */
    @Implements(DocumentReference::class)
    class OfflineSaves {
        /**
         * Replaces DocumentReference.set(data, SetOptions) with an already failed task. The
         * instrumentedPackages entry lets Robolectric shadow the Firestore class.
         */
        @Implementation
        fun set(data: Any, options: SetOptions): Task<Void> = Tasks.forException(Exception("offline"))
    }

    @Test
    @Config(shadows = [OfflineSaves::class], instrumentedPackages = ["com.google.firebase.firestore"])
    fun failedSaveEndsOnceOnCancelAndNotOnRetry() {
        // Counts how many times saveUser calls its completion.
        var done = 0
        User.myUser = null
        val a = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        fun tap(button: Int) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            TestUsers.idle()
        }
        // With nobody signed in the save fails; cancelling the failure dialog completes once.
        PurchasesService.getInstance().saveUser(a, hashMapOf()) { done++ }  // nobody signed in
        tap(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, done)
        TestUsers.signIn()
        PurchasesService.getInstance().saveUser(a, hashMapOf()) { done++ }
        TestUsers.idle()
        // Retrying with the writes still failing opens the dialog again without completing. Only
        // the cancel after it takes the count from 1 to 2.
        tap(DialogInterface.BUTTON_POSITIVE)  // the retry fails again
        assertEquals(1, done)
        tap(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, done)
    }
}
