/*
 * Shows the premium plan screen and runs in-app subscription purchases through PurchasesService.
 * onCreate fills btnsArr with both plan buttons, gives them a placeholder listener and starts the
 * billing connection. When SKU details arrive, onSkuAvailable replaces those listeners with ones
 * that launch the billing flow. A purchase goes through setOwnerToToken, then getValidPurchases,
 * then onPurchaseUpdate, which saves the user and opens MainActivity. Every path reads User.myUser
 * with !!, so it must be set before this screen is used.
 */
package co.jalrinor.jalrinor.activitys

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import co.jalrinor.jalrinor.CustomViews.WaitSplash
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.service.PurchasesService
import co.jalrinor.jalrinor.structs.User
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

const val FIRST_TIME_UNLOCKING = "FIRST_TIME_UNLOCKING"

class PlanActivity : BaseActivity() {

    /**
     * Lazy so the root view lookup runs on first use, after setContentView; evaluated earlier,
     * findViewById would return null and the cast would throw.
     */
    internal val waitSplash: WaitSplash by lazy {
        WaitSplash(this, findViewById(R.id.root_view) as ConstraintLayout)
    }

    /**
     * Relabels on every resume, so the text picks up the current LocalService language when the
     * user returns to this screen.
     */
    override fun onResume() {
        super.onResume()
        localizeUI()
    }

    fun localizeUI() {
        findViewById<TextView>(R.id.premium_title_txt).text = LocalService.getInstance().localItem.premium
        findViewById<TextView>(R.id.month_txt).text = LocalService.getInstance().localItem.month
        findViewById<TextView>(R.id.months_txt).text = LocalService.getInstance().localItem.months
        findViewById<TextView>(R.id.description_4).text =
            LocalService.getInstance().localItem.short_stories
        findViewById<TextView>(R.id.description_3).text =
            LocalService.getInstance().localItem.practice_exersizes
        findViewById<TextView>(R.id.description_2).text =
            LocalService.getInstance().localItem.audio_stories
        findViewById<TextView>(R.id.description_5).text =
            LocalService.getInstance().localItem.advanced_vocabulary
        findViewById<TextView>(R.id.description_6).text =
            LocalService.getInstance().localItem.in_app_games
        findViewById<TextView>(R.id.description_7).text =
            LocalService.getInstance().localItem.grammar_and_phrases
        findViewById<TextView>(R.id.description_8).text =
            LocalService.getInstance().localItem.no_ads
        val content = SpannableString(LocalService.getInstance().localItem.no_thanks)
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        findViewById<TextView>(R.id.back_btn).text = content

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan)
        findViewById<TextView>(R.id.premium_title_txt).setOnClickListener {
            // Formats the premium end date in the device's default time zone for a status dialog
            // shown when the title is tapped.
            val date = Date(User.myUser!!.premiumEndDate)
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            formatter.timeZone = TimeZone.getDefault()
            val endDate = formatter.format(date)
            AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle("you have${if (!User.myUser!!.havePremium) "'nt" else ""} premium")
                .setMessage("End: \n$endDate\nHave${if (!User.myUser!!.haveUnlimitedPremium) "'nt" else ""} unlimited premium")
                .setPositiveButton("ok", null).show()
        }
        // Both plan buttons are kept in btnsArr so the placeholder listener below and
        // PlanActivityOnDisconectClosure can reach them.
        btnsArr.addAll(arrayListOf<ConstraintLayout>(findViewById(R.id.three_plan_btn), findViewById(R.id.lite_six_plan_btn)))
        findViewById<TextView>(R.id.back_btn).setOnClickListener { goBack() }
        // Placeholder until SKU details arrive; setUpPaymentBtn later overwrites it on each button
        // whose SKU is found.
        for (btn in btnsArr) {
            btn.setOnClickListener { connIsRuning() }
        }
        PurchasesService.getInstance().billingClientStartCon(
            ::onSkuAvailable,
            ::onDisconect
        )
        // Null or empty updates are ignored; otherwise only the first purchase's token is passed
        // on.
        PurchasesService.getInstance().onUpdateListener = { purchases ->
            if (!purchases.isNullOrEmpty()) {
                waitSplash.show()
                // The steps run in order: the token is tied to its owner, fresh purchases are
                // fetched, and only then is the user saved.
                PurchasesService.getInstance()
                    .setOwnerToToken(purchases[0].purchaseToken) {
                        getValidPurchases { onPurchaseUpdate(it) }
                    }

            }
        }
    }

    fun onPurchaseUpdate(update: HashMap<String, Any>) {
        val i = Intent(this, MainActivity::class.java)
        // Checked before saveUser runs, so the extra reflects the state before this purchase; the
        // literal key equals FIRST_TIME_UNLOCKING.
        if (!User.myUser!!.havePremium) {
            i.putExtra("FIRST_TIME_UNLOCKING", true)
        }
        waitSplash.show()
        // The splash stays up until saving completes, then MainActivity opens; this activity
        // itself is not finished here.
        PurchasesService.getInstance().saveUser(this, update) {
            waitSplash.hide()
            startActivity(i)
        }
    }

    fun onDisconect() {
        // Skipped while the activity is finishing, since the dialog has no live window to attach
        // to.
        if (!isFinishing)
            AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle("on Google Play Service Disconnected")
                .setPositiveButton("cancel", null)
                .setNegativeButton("try again", PlanActivityOnDisconectClosure(this)).show()
    }

    val btnsArr = ArrayList<View>()

    fun onSkuAvailable(skuDetailsList: ArrayList<SkuDetails>) {
        // Only the one-month and six-month SKUs are wired to buttons; any other SKU is ignored,
        // and a missing SKU leaves its button on the placeholder.
        for (skuDetails in skuDetailsList) {
            val sku = skuDetails.sku
            if (sku == PurchasesService.LITE_SKU_ONE_MONTH) {
                val paymentBtn = findViewById<ConstraintLayout>(R.id.three_plan_btn)
                setUpPaymentBtn(skuDetails, paymentBtn)
            } else if (sku == PurchasesService.LITE_SKU_SIX_MONTH) {
                val paymentBtn = findViewById<ConstraintLayout>(R.id.lite_six_plan_btn)
                setUpPaymentBtn(skuDetails, paymentBtn)
            }
        }
        // After the buttons are set, purchases are refreshed and saved with a callback that does
        // nothing.
        getValidPurchases {
            PurchasesService.getInstance().saveUser(this, it, PlanActivityOnSkuAvailableUserSaved)
        }
    }

    fun askForRestore(callback: ((Boolean) -> Unit)) {
        PurchasesService.getInstance().askForRestore(this, callback)
    }

    fun getValidPurchases(done: ((content: HashMap<String, Any>) -> Unit)? = null) {
        // The log argument is dropped; when done is null, the fetched update is discarded.
        PurchasesService.getInstance().getFreshPurchases(
            this,
            ::askForRestore
        ) { update, log ->
            done?.invoke(update)
        }
    }

    fun goBack() {
        // Finishing after starting MainActivity keeps this screen off the back stack.
        val i = Intent(this, MainActivity::class.java)
        startActivity(i)
        finish()
    }

    internal fun connIsRuning() {
        Toast.makeText(this, "Connecting...", Toast.LENGTH_LONG).show()
    }

    override fun onBackPressed() {
        goBack()
    }


    fun setUpPaymentBtn(skuDetails: SkuDetails, btn: View) {
        btn.setOnClickListener {
            // Checked at click time, so it sees the latest user state rather than the state when
            // the button was set up.
            if (User.myUser!!.haveUnlimitedPremium) {
                AlertDialog.Builder(this, R.style.AlertDialogCustom)
                    .setTitle(R.string.err_title)
                    .setMessage("You already have\nUnlimited Premium")
                    .setPositiveButton(android.R.string.ok, null).show()
            } else {
                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
                val responseCode =
                    PurchasesService.getInstance().mBillingClient.launchBillingFlow(this, flowParams)
                // 7 = item already owned
                if (responseCode == 7) {
                    Toast.makeText(this, "You already Purchase it", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
