/*
 * Answers whether purchases held by other owners may be restored. An empty list gives false, a
 * stored answer is reused, and otherwise the user is asked and the reply is stored.
 */
package co.jalrinor.jalrinor.service

import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

internal class CheckRestoreFunction(
    val handler: PurchasesServiceGetObjectToVerifyClosure,
    val grandAccessToRestore: AtomicReference<Boolean?>
) : (ArrayList<JSONObject>, (Boolean) -> Unit)-> Unit{

    override fun invoke(arr: ArrayList<JSONObject>, done: (Boolean) -> Unit) {

        if(arr.isEmpty()){
            done(false)

        }else if (grandAccessToRestore.get() != null){
            done(grandAccessToRestore.get()!!)

        }else {
            class RestoreAnswerCallback(val done: (Boolean)-> Unit) : (Boolean) -> Unit{

                override fun invoke(allowed: Boolean) {
                    // The reply is stored before done runs, so the next check on the same
                    // reference reuses it without prompting again.
                    grandAccessToRestore.set(allowed)
                    done(allowed)
                }
            }
            handler.askIfUserWantToRestore.invoke(RestoreAnswerCallback(done))
        }
    }
}
