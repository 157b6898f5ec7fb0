/*
 * Declares two top-level string constants, each equal to its own name.
 */
package co.jalrinor.jalrinor.activitys

const val USER_KEY = "USER_KEY"
const val USER_DATA = "USER_DATA"
