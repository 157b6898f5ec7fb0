package co.jalrinor.jalrinor.activitys

import com.android.billingclient.api.SkuDetails

internal class PlanActivityOnDisconectClosure1x2(private val obj: PlanActivity) : Function1<ArrayList<SkuDetails>, Unit> {

    override fun invoke(p1: ArrayList<SkuDetails>) = obj.onSkuAvailable(p1)

}
