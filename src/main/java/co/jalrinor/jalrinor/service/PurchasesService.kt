/*
 * Wraps one Play Billing client for the whole app. It connects, fetches prices for two
 * subscriptions and one lifetime product, reads purchase history, and keeps token ownership in the
 * purchase_tokens collection. The restore path runs from getFreshPurchases through
 * getObjectToVerify to queryPurchases, each step wrapping its callback in a closure object for the
 * next. Purchases made later reach whoever set onUpdateListener. The ownership check and write
 * need a signed-in user in User.myUser.
 */
package co.jalrinor.jalrinor.service

import android.app.Activity
import android.app.AlertDialog
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.structs.User

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.facebook.FacebookSdk
import com.google.firebase.firestore.SetOptions

import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

class PurchasesService private constructor(context: Context) : PurchasesUpdatedListener {

    companion object {
        // Lifetime in-app product; also the users/{uid} field that marks unlimited premium
        const val SKU_UNLIMITED = "unlimited_premium"
        /**
         * Subscription SKUs, queried with SkuType.SUBS.
         */
        const val LITE_SKU_ONE_MONTH = "lite_one_month"
        const val LITE_SKU_SIX_MONTH = "lite_six_month"

        /**
         * Built on first use from the Facebook SDK's application context, so that SDK must be
         * initialised first; JalrinorApplication does so in onCreate. A by lazy delegate is
         * synchronized, so only one instance is made.
         */
        private val service: PurchasesService by lazy { PurchasesService(FacebookSdk.getApplicationContext()) }

        fun getInstance(): PurchasesService = service
    }

    val mBillingClient: BillingClient = BillingClient.newBuilder(context).setListener(this).build()

    var onUpdateListener: ((List<Purchase>?) -> Unit)? = null

    /**
     * Only OK results are forwarded; cancellations and errors are dropped, so the listener never
     * hears of them.
     */
    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            onUpdateListener?.invoke(purchases)
        }
    }

    /**
     * Any setup result other than OK, and any later loss of connection, ends in onDisconnect.
     */
    fun billingClientStartCon(onSkuAvailable: (ArrayList<SkuDetails>) -> Unit, onDisconnect: () -> Unit) {
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    getPurchasesPrice(onSkuAvailable)
                } else {
                    onDisconnect()
                }
            }

            override fun onBillingServiceDisconnected() {
                onDisconnect()
            }
        })
    }

    // Both lists go into one collector, which reports after the second one
    fun getPurchasesPrice(done: (ArrayList<SkuDetails>) -> Unit) {
        val onListUpdate = PurchasesServiceGetPurchasesPriceOnListUpdateClosure(ArrayList(), done)
        getSkuDetailsList(BillingClient.SkuType.SUBS, listOf(LITE_SKU_ONE_MONTH, LITE_SKU_SIX_MONTH), onListUpdate)
        getSkuDetailsList(BillingClient.SkuType.INAPP, listOf(SKU_UNLIMITED), onListUpdate)
    }

    fun getSkuDetailsList(type: String, skus: List<String>, done: (List<SkuDetails>) -> Unit) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build()
        // The answer comes back asynchronously to a closure built around done.
        mBillingClient.querySkuDetailsAsync(params, PurchasesServiceGetSkuDetailsListClosure(done))
    }

    fun queryPurchases(type: String, done: (ArrayList<JSONObject>, ArrayList<JSONObject>) -> Unit) {
        // Starts with two empty lists, which the closure receives along with the type and done.
        mBillingClient.queryPurchaseHistoryAsync(type, PurchasesServiceQueryPurchasesClosure(this, type, arrayListOf(), arrayListOf(), done))
    }

    fun getObjectToVerify(askIfUserWantToRestore: ((Boolean) -> Unit) -> Unit, done: (JSONObject, JSONObject) -> Unit) {
        queryPurchases(
            BillingClient.SkuType.INAPP,
            PurchasesServiceGetObjectToVerifyClosure(this, askIfUserWantToRestore, JSONObject(), JSONObject(), done)
        )
    }

    fun getFreshPurchases(
        context: Context,
        askIfUserWantToRestore: ((Boolean) -> Unit) -> Unit,
        done: (HashMap<String, Any>, String?) -> Unit
    ) {
        // The restore question is passed on unchanged; the closure receives the context and done.
        getObjectToVerify(
            askIfUserWantToRestore,
            PurchasesServiceGetFreshPurchasesClosure(context, AtomicReference<String?>(""), done)
        )
    }

    // purchase_tokens/{token}.owner holds the uid the purchase belongs to
    fun setOwnerToToken(token: String, done: () -> Unit) {
        // The merged set writes only owner and keeps the token document's other fields;
        // User.myUser must be set, or !! throws.
        FirebaseService.myFirebaseService.db.collection("purchase_tokens")
            .document(token)
            .set(mapOf("owner" to User.myUser!!.uid), SetOptions.merge())
            .addOnCompleteListener(SetOwnerTokenListener(done))
    }

    // Gives null when the token has no owner or belongs to the current user, else the other owner's uid
    fun checkIfForCurrentUser(token: String, done: (String?) -> Unit) {
        FirebaseService.myFirebaseService.db.collection("purchase_tokens")
            .document(token)
            .get()
            .addOnCompleteListener { task ->
                val owner = if (task.isSuccessful) task.result?.get("owner")?.toString() else null
                // A failed read counts as no owner. E.g. owner u1 with u1 signed in gives null,
                // and owner u2 gives u2.
                done(if (owner == User.myUser!!.uid) null else owner)
            }
    }

    fun askForRestore(activity: Activity, callback: (Boolean) -> Unit) {
        // A finishing activity gets false at once, with no dialog.
        if (activity.isFinishing) {
            callback(false)
            return
        }
        // The dialog can't be cancelled, so only the two buttons close it, and callback runs once.
        AlertDialog.Builder(activity, R.style.AlertDialogCustom)
            .setTitle("Restore purchases")
            .setMessage("Purchases of this Google Play account are used by another account.\nMove them to this account?")
            .setPositiveButton("restore") { _, _ -> callback(true) }
            .setNegativeButton("cancel") { _, _ -> callback(false) }
            .setCancelable(false)
            .show()
    }

    fun saveUser(activity: AppCompatActivity, update: HashMap<String, Any>, done: () -> Unit) {
        // The update is copied into a map that allows null values before it is handed on.
        val action = SaveUserAction(HashMap<String, Any?>(update), activity, done)
        val user = User.myUser
        // Without a signed-in user the failure action runs; otherwise the user is fetched from the
        // database first.
        if (user == null) {
            SaveUserFailureDialog(action, activity, done).invoke()
        } else {
            User.fetchUserFromDb(user, SaveUserOnLoaded(action, activity, done))
        }
    }
}
