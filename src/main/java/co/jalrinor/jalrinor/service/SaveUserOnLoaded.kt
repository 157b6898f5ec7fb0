/*
 * Callback for a loaded User: stores it in the shared User.myUser first, then runs action, so
 * action sees it set.
 */
package co.jalrinor.jalrinor.service

import androidx.appcompat.app.AppCompatActivity

import co.jalrinor.jalrinor.structs.User

internal class SaveUserOnLoaded(private val action: () -> Unit, private val activity: AppCompatActivity, private val done: () -> Unit) : (User) -> Unit {
    override fun invoke(loadedUser: User) {
        User.myUser = loadedUser
        action()
    }
}
