/*
 * Function object that passes a SkuDetails list straight to the activity's onSkuAvailable.
 */
package co.jalrinor.jalrinor.activitys

import com.android.billingclient.api.SkuDetails

internal class PlanActivityRetryOnSkuAvailable(private val activity: PlanActivity) : Function1<ArrayList<SkuDetails>, Unit> {

    override fun invoke(skuDetailsList: ArrayList<SkuDetails>) = activity.onSkuAvailable(skuDetailsList)

}
