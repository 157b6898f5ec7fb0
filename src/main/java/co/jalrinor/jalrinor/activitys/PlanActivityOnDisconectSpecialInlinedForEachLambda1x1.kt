package co.jalrinor.jalrinor.activitys

import android.view.View

internal class PlanActivityOnDisconectSpecialInlinedForEachLambda1x1(private val closure: PlanActivityOnDisconectClosure) : View.OnClickListener {

    override fun onClick(v: View) {
        closure.activity.connIsRuning()
    }
}
