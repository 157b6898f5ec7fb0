/*
 * Function object that builds a TestElement whose three strings and ParcelableTriple values are
 * all empty strings.
 */
package co.jalrinor.jalrinor.activitys

import co.jalrinor.jalrinor.customDataStructs.ParcelableTriple
import co.jalrinor.jalrinor.customDataStructs.TestElement

internal object GrammaActivityStartPracticeEmptyElement : () -> TestElement {
    override fun invoke(): TestElement {
        return TestElement("", "", "", ParcelableTriple("", "", ""))
    }
}
