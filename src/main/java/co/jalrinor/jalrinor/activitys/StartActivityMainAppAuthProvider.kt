/*
 * Supplies the FirebaseAuth instance of the FirebaseApp registered under the name "main".
 */
package co.jalrinor.jalrinor.activitys

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

internal object StartActivityMainAppAuthProvider : () -> FirebaseAuth {

    override fun invoke() = FirebaseAuth.getInstance(FirebaseApp.getInstance("main"))

}
