package co.jalrinor.jalrinor.service

import com.android.billingclient.api.SkuDetails

internal class PurchasesServiceGetPurchasesPriceOnListUpdateClosure(
    val skuDetailsList: ArrayList<SkuDetails>,
    val done: (ArrayList<SkuDetails>) -> Unit
    ) : (List<SkuDetails>)-> Unit{

    override fun invoke(list: List<SkuDetails>) {
        // done is only called once an earlier list has already been collected
        val hadResults = !skuDetailsList.isEmpty()
            skuDetailsList.addAll(list)
        if(hadResults){
            done(skuDetailsList)
        }
    }

}
