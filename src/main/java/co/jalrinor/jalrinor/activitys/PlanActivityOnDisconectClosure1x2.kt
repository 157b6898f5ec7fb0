package co.jalrinor.jalrinor.activitys

import com.android.billingclient.api.SkuDetails
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PlanActivityOnDisconectClosure1x2(obj: PlanActivity) : FunctionReference(1, obj), Function1<ArrayList<SkuDetails>, Unit> {

    override val name = "onSkuAvailable"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(PlanActivity::class.java)
    override fun getSignature(): String = "onSkuAvailable(Ljava/util/ArrayList;)V"

    override fun invoke(p1: ArrayList<SkuDetails>) = (receiver as PlanActivity).onSkuAvailable(p1)

}
