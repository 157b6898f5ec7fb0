/*
 * Click listener that calls connIsRuning on the activity held by the given retryListener.
 */
package co.jalrinor.jalrinor.activitys

import android.view.View

internal class PlanActivityConnectingClick(private val retryListener: PlanActivityOnDisconectClosure) : View.OnClickListener {

    override fun onClick(v: View) {
        retryListener.activity.connIsRuning()
    }
}
