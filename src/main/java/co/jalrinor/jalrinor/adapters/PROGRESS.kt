/*
 * Holds progress codes 0 to 2, which outside code can read but never reassign.
 */
package co.jalrinor.jalrinor.adapters

object PROGRESS {
    val FORGOT = 0
    var LEARN = 1
        private set
    var STUDY = 2
        private set
}
