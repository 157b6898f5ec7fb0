package co.jalrinor.jalrinor.activitys

import android.view.View

internal object GameActivityOnCreateClosure2 : View.OnClickListener {
    override fun onClick(v: View?) { }
}
