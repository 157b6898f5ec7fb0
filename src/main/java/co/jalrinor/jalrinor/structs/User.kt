/*
 * Models a learner's profile and converts it between three forms: Firestore documents, Gson JSON
 * kept in the "USER_DATA" shared preferences, and maps written back to Firestore. parseDocument
 * and toMap share the Firestore key names, some of them snake_case, while saveUserToStorage and
 * getUserFromStorage share the Kotlin property names that Gson emits. The companion caches the
 * current user in myUser, whose getter falls back to the stored JSON. The stored copy is only
 * returned while an account is signed in on the "main" Firebase app, so logOut signs out before it
 * removes the key and clears the cache.
 */
package co.jalrinor.jalrinor.structs

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.Utills.Lang
import co.jalrinor.jalrinor.activitys.StartActivity
import co.jalrinor.jalrinor.dailyGoals.DailyTask
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class User(var uid: String,
           var email: String,
           var name: String,
           var languageToLearn: String,
           var nativeLanguage: String,
           var age: Int = 0,
           var haveUnlimitedPremium: Boolean = false,
           var premiumEndDate: Long = 0,
           var gameDifficult: Int = 0,
           var creationDate: Long = 0L,
           var bannerFreeEndDate: Long = 0L,
           var notificationTime: Long? = null

           ) {

    /**
     * Not a constructor parameter, so every User built by parseDocument or getUserFromStorage
     * starts at "0", and toMap leaves it out.
     */
    var score = "0"

    companion object CREATOR {



        var userId: String? = null



        /**
         * Returns null when the document has no data, for example when it does not exist. Missing
         * keys fall back to defaults. Each value goes through toString, so numbers and numeric
         * strings both parse, but a non-numeric string throws and callers must catch it. The uid
         * comes from the document id, not from a field.
         */
        fun parseDocument(doc: DocumentSnapshot): User? {
            val hashMap: Map<String, Any?> = doc.data ?: return null
            val email = (hashMap["email"] ?: "").toString()
            val name = (hashMap["name"] ?: "Anonymous").toString()
            val languageToLearn = (hashMap["languageToLearn"] ?: "").toString()
            val nativeLanguage = (hashMap["nativeLanguage"] ?: "").toString()
            // Parsing through Float accepts both 30 and 30.0: "30.0" becomes 30.0f, which becomes
            // 30.
            val age = (hashMap["age"] ?: "0").toString().toFloat().toInt()
            val unlimitedPremium = (hashMap["unlimited_premium"] ?: "false").toString().toBoolean()
            val premiumEndDate = (hashMap["premium_end_date"] ?: "0").toString().toLong()
            val gameDifficult = (hashMap["game_difficult"] ?: "0").toString().toInt()
            val creationDate = (hashMap["creationDate"] ?: "0").toString().toLong()
            val bannerFreeEndDate = (hashMap["banner_free_end_date"] ?: "0").toString().toLong()
            // Left null when the key is absent, matching toMap, which only writes this key for a
            // non-null value.
            val notificationTime =
                ((hashMap["notification_time"])?.toString()?.toLong())
            val uid = doc.id
            return User(
                uid,
                email,
                name,
                languageToLearn,
                nativeLanguage,
                age,
                unlimitedPremium,
                premiumEndDate,
                gameDifficult,
                creationDate,
                bannerFreeEndDate,
                notificationTime
            )
        }

        // Falls back to the copy kept in shared preferences when nothing is cached in memory
        var myUser: User? = null
            get() {
                // The storage result is not assigned to the field, so every read made while
                // nothing is cached parses the preferences again.
                return field ?: getUserFromStorage(FacebookSdk.getApplicationContext())
            }


        /**
         * The getter still falls back to storage, so clearing the cache alone does not make myUser
         * null while a stored copy and a signed-in account exist.
         */
        fun clear(){
            if(myUser != null)
                myUser = null
        }

        /**
         * After sign-out, getUserFromStorage returns null at once, even before the stored key is
         * removed. The start screen is launched before this activity finishes.
         */
        fun logOut(activity: AppCompatActivity) {
            FirebaseAuth.getInstance(
                FirebaseApp.getInstance("main")
            ).signOut()
            ContextCompat.startActivity(activity, Intent(activity, StartActivity::class.java), null)


            val prf = activity.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE)
            // apply writes to disk in the background, but later reads of these preferences in this
            // process already miss the key.
            prf.edit().remove("USER_KEY").apply()

            clear()

            DailyTask.clearTaskPrefs()
            activity.finish()
        }


        /**
         * Calls done exactly once. It gets the freshly parsed user when the read succeeds and
         * parses. It gets the user passed in when the task fails, the document is missing or
         * parsing throws. Exceptions thrown by done itself are swallowed.
         */
        fun fetchUserFromDb(user: User, done: (user: User) -> Unit) {
            FirebaseService.myFirebaseService.db.collection("users").document(user.uid).get()
                .addOnCompleteListener { task ->
                    try {
                        if (task.isSuccessful) {
                            val result = task.result
                            (try { parseDocument(result) } catch (e: Exception) { null })?.let { user ->
                                done(user)
                                // Returning here keeps the fallback call below from invoking done
                                // a second time.
                                return@addOnCompleteListener
                            }
                        }
                        done(user)


                    } catch (e: Exception) { }


                }
        }

        /**
         * onSuccess receives the parsed user. onError runs when the request fails or the document
         * is missing or unparseable. onComplete runs after either outcome.
         */
        fun fetchUserFromDbByID(
            uid: String,
            onSuccess: (newUser:User) -> Unit,
            onError: () -> Unit = { },
            onComplete: () -> Unit = { }
        ) {
            FirebaseService.myFirebaseService.db.collection("users").document(uid).get()
                .addOnSuccessListener { result ->
                    try {

                        val user = try { parseDocument(result) } catch (e: Exception) { null }
                        if (user != null) {
                            onSuccess(user)
                        } else {
                            onError()
                        }

                    } catch (e: Exception) { }


                }.addOnFailureListener {
                    onError()
                }
                .addOnCompleteListener {
                    onComplete()
                }
        }

        /**
         * Gson names the JSON keys after the properties, such as uid or gameDifficult, and
         * getUserFromStorage reads those names. commit writes synchronously on the calling thread.
         */
        fun saveUserToStorage(context: Context, user: User) {
            try {
                val prf = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE)
                val value = Gson().toJson(user).toString()
                prf.edit().putString("USER_KEY", value).commit()
            } catch (e: JSONException) { }
        }

        /**
         * Returns null when nothing is stored, when no Firebase user is signed in on "main", or
         * when the string is not valid JSON.
         */
        fun getUserFromStorage(context: Context): User? {
            val prf = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE)
            val string =
                prf.getString("USER_KEY", null) ?: return null

            val mAuth = FirebaseAuth.getInstance(
                FirebaseApp.getInstance("main")
            )
            if (mAuth.currentUser == null) {
                return null
            }

            val obj: JSONObject =
                try {
                    JSONObject(string)
                } catch (e: Exception) {
                    return null
                }


            // These four keys fall back to defaults when absent. The keys read after them (uid
            // through premiumEndDate) have no fallback, so getString, getInt, getBoolean and
            // getLong throw JSONException if one is missing.
            val gameDifficult = try {
                obj.getInt("gameDifficult")
            } catch (e: Exception) { 0 }

            val creationDate = try {
                obj.getLong("creationDate")
            } catch (e: Exception) { 0L }

            val bannerFreeEndDate = try {
                obj.getLong("bannerFreeEndDate")
            } catch (e: Exception) { 0L }

            // By default Gson omits null properties, so a user saved with no notification time has
            // no such key; getLong then throws and this yields null.
            val notificationTime = try {
                obj.getLong("notificationTime")
            } catch (e: Exception) { null }


            val uid = obj.getString("uid") ?: ""
            val email = obj.getString("email") ?: ""
            val name = obj.getString("name") ?: ""
            val languageToLearn = obj.getString("languageToLearn") ?: ""
            val nativeLanguage = obj.getString("nativeLanguage") ?: ""
            val age = obj.getInt("age")
            val haveUnlimitedPremium = obj.getBoolean("haveUnlimitedPremium")
            val premiumEndDate = obj.getLong("premiumEndDate")

            return try {
                User(uid, email,
                    name,
                    languageToLearn,
                    nativeLanguage,
                    age,
                    haveUnlimitedPremium,
                    premiumEndDate,
                    gameDifficult,
                    creationDate,
                    bannerFreeEndDate,
                    notificationTime
                    )
            } catch (e: JSONException) {
                Log.d("Log Act On Create Err:", " $e")
                null
            }
        }
    }

    /**
     * premiumEndDate is compared with System.currentTimeMillis, so it holds epoch milliseconds.
     * With the default 0, premium depends only on the unlimited flag.
     */
    val havePremium: Boolean get() {
        return this.haveUnlimitedPremium ||
                this.premiumEndDate > System.currentTimeMillis()
    }


    /**
     * Uses the same epoch-millisecond comparison; the default 0 means no banner-free period.
     */
    val haveBannerFree: Boolean get() {
        return this.bannerFreeEndDate > System.currentTimeMillis()
    }


    /**
     * Recomputed from the stored language string on every read.
     */
    val nativeLocale: Locale get() {
        return Lang.getLocation(this.nativeLanguage)
    }

    val toLearnLocale: Locale get() {
        return Lang.getLocation(this.languageToLearn)
    }


    /**
     * Lists only identity, language and premium fields. Age, difficulty, dates, notification time
     * and score are not shown.
     */
    override fun toString(): String {
        return "\nuid:${this.uid}" +
                "\nemail:${this.email}" +
                "\nname:${this.name}" +
                "\nlanguageToLearn:${this.languageToLearn}" +
                "\nnativeLanguage:${this.nativeLanguage}" +
                "\npremiumEndDate:${this.premiumEndDate}" +
                "\nhaveUnlimitedPremium:${this.haveUnlimitedPremium}"
    }


    /**
     * Uses the key names parseDocument reads, so a written map parses back to the same values. uid
     * is left out because it is the document id.
     */
    fun toMap(): HashMap<String,Any> {

        return hashMapOf<String, Any>(
            "email" to this.email,
            "name" to this.name,
            "languageToLearn" to this.languageToLearn,
            "nativeLanguage" to this.nativeLanguage,
            "age" to this.age,
            "unlimited_premium" to this.haveUnlimitedPremium,
            "premium_end_date" to this.premiumEndDate,
            "game_difficult" to this.gameDifficult,
            "creationDate" to this.creationDate,
            "banner_free_end_date" to this.bannerFreeEndDate,
        ).also {
            // The property is copied to a local first so it can be smart-cast from Long? to Long.
            val notificationTime = this.notificationTime
            if (notificationTime != null) {
                it["notification_time"] = notificationTime
            }
        }
    }
}
