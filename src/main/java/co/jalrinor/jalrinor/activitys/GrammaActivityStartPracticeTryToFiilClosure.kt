package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.customDataStructs.ParcelableTriple
import co.jalrinor.jalrinor.customDataStructs.TestElement

internal object GrammaActivityStartPracticeTryToFiilClosure : () -> TestElement {
    override fun invoke(): TestElement {
        return TestElement("", "", "", ParcelableTriple("", "", ""))
    }
}
