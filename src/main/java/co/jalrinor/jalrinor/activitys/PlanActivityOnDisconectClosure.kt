package co.jalrinor.jalrinor.activitys

import android.content.DialogInterface
import co.jalrinor.jalrinor.service.PurchasesService

class PlanActivityOnDisconectClosure(internal val activity : PlanActivity): DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        for (btn in activity.btnsArr){
            btn.setOnClickListener(PlanActivityOnDisconectSpecialInlinedForEachLambda1x1(this))
        }
        PurchasesService.getInstance().billingClientStartCon(PlanActivityOnDisconectClosure1x2(activity), PlanActivityOnDisconectClosure1x3(activity))
    }
}
