/*
 * Given a package prefix, aims the shared intent at the first resolved activity whose package
 * starts with it and sets the shared flag to true.
 */
package co.jalrinor.jalrinor.activitys

import android.content.Intent
import android.content.pm.ResolveInfo
import java.util.concurrent.atomic.AtomicReference

class ProfileActivityCreateSocialPostClosure(
    private val resolvedInfoList: List<ResolveInfo>,
    private val socialIntent: Intent,
    private val resolved: AtomicReference<Boolean?>
) : (String) -> Unit {
    override fun invoke(pkg: String) {
        for (resolveInfo in resolvedInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            if (packageName.startsWith(
                    pkg
                )
            ) {
                socialIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name)
                resolved.set(true)
                // The first match wins; with no match, the intent and the flag are left unchanged.
                break
            }
        }
    }
}
