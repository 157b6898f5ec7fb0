/*
 * Handles the "try again" button of the disconnect dialog: resets each plan button's listener,
 * then restarts the billing connection with retry callbacks bound to the activity.
 */
package co.jalrinor.jalrinor.activitys

import android.content.DialogInterface
import co.jalrinor.jalrinor.service.PurchasesService

class PlanActivityOnDisconectClosure(internal val activity : PlanActivity): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        for (btn in activity.btnsArr){
            btn.setOnClickListener(PlanActivityConnectingClick(this))
        }
        PurchasesService.getInstance().billingClientStartCon(PlanActivityRetryOnSkuAvailable(activity), PlanActivityRetryOnDisconect(activity))
    }
}
