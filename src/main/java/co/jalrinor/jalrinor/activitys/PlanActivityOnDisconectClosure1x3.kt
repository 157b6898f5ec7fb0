package co.jalrinor.jalrinor.activitys

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PlanActivityOnDisconectClosure1x3(obj: PlanActivity) : FunctionReference(0, obj), Function0<Unit> {

    override val name = "onDisconect"
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(PlanActivity::class.java)
    override fun getSignature(): String = "onDisconect()V"

    override fun invoke() = (receiver as PlanActivity).onDisconect()

}
