/*
 * Builds the app's home screen: it animates the clouds, applies the dark theme, makes sure a user
 * is loaded, and wires each tile to the screen it opens. onCreate runs the setup in order. It
 * loads the user or finishes the activity, reconciles the stored user with the database copy, and
 * either shows the first-run welcome and guide or prompts for a daily goal. It also decides
 * between banner ads and a subscription-restore check. onResume refreshes the daily-goal counter,
 * the localized labels and the banner visibility each time the screen returns. The lazy view
 * fields depend on setContentView having run, so they must not be touched before onCreate lays out
 * the screen.
 */
package co.jalrinor.jalrinor.activitys

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import co.jalrinor.jalrinor.CustomActivities.DubbleToExitActivity
import co.jalrinor.jalrinor.CustomViews.WaitSplash
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.Utills.AssetsUtills
import co.jalrinor.jalrinor.Utills.ScoreUtils
import co.jalrinor.jalrinor.Utills.TestingUtills
import co.jalrinor.jalrinor.blog.blog_screen.BlogPagerActivity
import co.jalrinor.jalrinor.customDataStructs.ParcelableTriple
import co.jalrinor.jalrinor.customDataStructs.TestElement
import co.jalrinor.jalrinor.dailyGoals.DailyGoalFragment
import co.jalrinor.jalrinor.dailyGoals.DailyGoalsService
import co.jalrinor.jalrinor.dailyGoals.DailyTask
import co.jalrinor.jalrinor.dailyGoals.DailyTaskType
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.service.PurchasesService
import co.jalrinor.jalrinor.structs.User
import com.daimajia.easing.Glider
import com.daimajia.easing.Skill
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

class MainActivity : DubbleToExitActivity() {
    /**
     * Request code sent with the language picker launch in initListeners.
     */
    val PICK_LANG_CODE: Int = 223
    /**
     * Lazy so the root view lookup happens after setContentView; it is first used by
     * checkIfHavePremium.
     */
    private val waitSplash: WaitSplash by lazy {
        WaitSplash(this,findViewById<ConstraintLayout>(R.id.root_view))
    }
    /**
     * updateDailyTaskCounter hides all three of these and then re-shows the one that matches
     * today's task type.
     */
    private val highlighters :List<ImageView> by lazy {
        listOf(findViewById<ImageView>(R.id.reading_btn_highlight),findViewById<ImageView>(R.id.blogButton_btn_highlight),findViewById<ImageView>(R.id.vocabulary_btn_highlight))
    }

    /**
     * Attached only for users without banner-free, by configureAdds; onDestroy destroys it.
     */
    private val topAdView :AdView by lazy {
        AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50)
    }
    //Main page guide
    val guideFirstRow:Array<Pair<LinearLayout, ImageView>>
            by lazy {
                // Each pair couples a hint bubble with the button it explains; runGuide fades in
                // one whole row of hints per step.
                arrayOf(
                        Pair(findViewById<LinearLayout>(R.id.grammar_hint),findViewById<ImageView>(R.id.gramma_btn)),
                        Pair(findViewById<LinearLayout>(R.id.vocab_hint),findViewById<ImageView>(R.id.vocabulary_btn)),
                        Pair(findViewById<LinearLayout>(R.id.reading_hint),findViewById<ImageView>(R.id.reading_btn))
                )
            }

    val guideSecRow:Array<Pair<LinearLayout, ImageView>>
            by lazy {
                arrayOf(
                        Pair(findViewById<LinearLayout>(R.id.account_hint),findViewById<ImageView>(R.id.bee_btn)),
                        Pair(findViewById<LinearLayout>(R.id.countrys_hint),findViewById<ImageView>(R.id.countries_btn)),
                        Pair(findViewById<LinearLayout>(R.id.settings_hint),findViewById<ImageView>(R.id.settings_btn))

                )
            }
    val guideThirdRow:Array<Pair<LinearLayout, ImageView>>
            by lazy {
                arrayOf(
                        Pair(findViewById<LinearLayout>(R.id.translate_hint),findViewById<ImageView>(R.id.translation_btn)),
                        Pair(findViewById<LinearLayout>(R.id.blog_hint),findViewById<ImageView>(R.id.blogButton))
                )
            }
    /**
     * The row order here is the order runGuide shows them in, with index 0 first and index 2 last.
     */
    val guideLists: Array<Array<Pair<LinearLayout, ImageView>>> by lazy { arrayOf(guideFirstRow,guideSecRow,guideThirdRow) }

    /**
     * Evaluated once when the activity object is built, before onCreate loads a user. It is true
     * when fewer than 86400000 ms separate now from premiumEndDate, for example when
     * premiumEndDate was 1000 ms ago. It is also true when that date lies in the future, since the
     * difference is then negative. With no user, the date falls back to 0 and the difference is
     * far too large, so it is false.
     */
    val showProgressForPurchases = System.currentTimeMillis() - (User.myUser?.premiumEndDate?:0) < 86400000*1

    private fun launch(target:Class<*>){
        val i = Intent(this,target)
        startActivity(i)
    }


    /**
     * Runs in onResume, so a banner hides once the user gains banner-free; nothing here shows it
     * again.
     */
    private fun hideBannerIfneded(){
        if (User.myUser?.haveBannerFree == true){
            findViewById<LinearLayout>(R.id.topBannerAdd).visibility = View.GONE

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        topAdView.destroy()
    }
    /**
     * Adds the ad view to the top container, requests an ad and makes the container visible, but
     * only for users without banner-free.
     */
    private fun configureAdds() {
        if (User.myUser?.haveBannerFree != true) {
            findViewById<LinearLayout>(R.id.topBannerAdd).addView(topAdView)
            topAdView.loadAd()
            findViewById<LinearLayout>(R.id.topBannerAdd).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_new)

        // These decorative images are hidden in dark mode, and the snowfall image is shown in
        // their place.
        var clouds = arrayListOf<ImageView>(findViewById(R.id.cloudLeft),findViewById(R.id.cloudRight),
                findViewById(R.id.imageView10),findViewById(R.id.imageView19),findViewById(R.id.imageView3),findViewById(R.id.imageView9),findViewById(R.id.imageView6))

        var snowViews = arrayListOf<ImageView>(findViewById(R.id.snowfall))
        // The cloud loop starts before the user check, so it is already running if the activity
        // finishes a few lines later.
        runLayoutAnimation()
        // Same preference key and default as localizeUI reads, so the background and the text
        // colours agree.
        val nightMode = getSharedPreferences("theme_settings", Context.MODE_PRIVATE).getBoolean("dark_mode",false)
        if (nightMode){
            findViewById<ConstraintLayout>(R.id.root_view).setBackgroundResource(R.drawable.bg_main_dark)
            for (img in clouds){
                img.visibility = View.GONE
            }
            for (img in snowViews){
                img.visibility = View.VISIBLE
            }
        }

        // Falls back to the stored user when no in-memory user exists; if storage has none either,
        // the screen closes and none of the code below, which relies on myUser!!, runs.
        if (User.myUser == null){
            User.myUser = User.getUserFromStorage(this)
        }
        if (User.myUser == null){
            finish()
            return
        }
        // The loading callbacks are empty; the goal highlight and counter are drawn from DailyTask
        // in onResume instead.
        DailyGoalsService.loadTodayTask({
        }, {
        }, {
        })
        User.userId = User.myUser?.uid
        // Runs before initListeners, so the welcome overlay and its handlers exist before the tile
        // listeners are set.
        checkIfFirstTime()




        // `it` is the database copy. If the local user holds premium with a later end date than
        // that copy, and the copy lacks unlimited premium, the local user is kept and nothing is
        // saved. For example, a local end date of 2000 against a database value of 1000 returns
        // early. Otherwise the copy replaces myUser unless the intent carries FIRST_TIME_UNLOCKING
        // set to true.
        User.fetchUserFromDb(User.myUser!!) {
            if (User.myUser == null){
                User.myUser = it
            }
            if (!it.haveUnlimitedPremium && it.premiumEndDate < User.myUser!!.premiumEndDate && User.myUser!!.havePremium) {
                return@fetchUserFromDb
            } else {
                if (intent != null) {
                    if (intent.extras != null) {
                        val extras = intent.extras
                        val cameFromUnlocking = extras?.getBoolean("FIRST_TIME_UNLOCKING", false)
                        if (cameFromUnlocking != true) {
                            User.myUser = it
                        }
                    } else {
                        User.myUser = it

                    }
                } else {
                    User.myUser = it
                }
            }
        // Runs in every branch that does not return early, so the database copy is written to
        // storage even when FIRST_TIME_UNLOCKING kept it out of myUser.
        User.saveUserToStorage(this,it)
    }

        initListeners()
        // A global layout listener fires on every layout pass; the zero check keeps only the first
        // non-zero height and its width, and retries while the height is still 0.
        val vto = findViewById<ConstraintLayout>(R.id.root_view).viewTreeObserver
        vto.addOnGlobalLayoutListener {

            if (viewHeight == 0){
                viewHeight = findViewById<ConstraintLayout>(R.id.root_view).height
                viewWidth = findViewById<ConstraintLayout>(R.id.root_view).width

            }

        }

        // Must come after initListeners. When the reading assets are absent for the learned
        // language, this replaces the reading tile's launch listener with a data-not-found
        // handler.
        checkAssets(findViewById(R.id.reading_btn),"reading")

        ScoreUtils.getScore({
        })

        // myUser is non-null here because the null case returned earlier.
        checkIfHavePremium()

    }


    /**
     * Pixels per dp, so at a density of 2.0 a 190 dp padding becomes 380 px.
     */
    val dp : Float
        get() = resources.displayMetrics.density

    @SuppressLint("ObjectAnimatorBinding")
    fun runLayoutAnimation() {
        var circleCloudAnim: (ImageView, Int) -> Unit = { _, _ -> }
        // The last step starts the cloud circle again
        circleCloudAnim = { img, k ->
            runTranslation(img, Point(k * 270, 200), Point(k * -270, 140), 1.0f * 300f, Skill.QuintEaseOut, {
                runTranslation(img, Point(k * 650, -100), Point(k * 270, 200), 2.5f * 300f, Skill.CircEaseInOut, {
                    runTranslation(img, Point(k * 270, 60), Point(k * 650, -100), 1.5f * 300f, Skill.CircEaseInOut, {
                        runTranslation(img, Point(k * 270, 200), Point(k * 270, 60), 1.5f * 300f, Skill.CircEaseInOut, {
                            circleCloudAnim(img, k)
                        })

                    })
                })
            })
        }

        // k = -1 mirrors every x offset, so the right cloud travels the same path flipped
        // horizontally; leftK in runTranslation flips both clouds again on right-to-left layouts.
        circleCloudAnim(findViewById(R.id.cloudRight),-1)
        circleCloudAnim(findViewById(R.id.cloudLeft), 1)

    }
    /**
     * A null localItem leaves every label empty. The progress label gets the pick-a-goal prompt
     * only while empty, which is why onResume fills the counter text first so it is not
     * overwritten.
     */
    fun localizeUI(){
        val localItem = LocalService.getInstance().localItem
        findViewById<TextView>(R.id.grammar_btn_txt).text = localItem?.grammar
        findViewById<TextView>(R.id.game_btn_txt).text = localItem?.game
        findViewById<TextView>(R.id.exerciseSectionTitle).text = localItem?.learning
        findViewById<TextView>(R.id.settingsSectionTitle).text = localItem?.settings
        val inDayMode = !getSharedPreferences("theme_settings", Context.MODE_PRIVATE).getBoolean("dark_mode",false)
        val color = if (inDayMode) Color.BLACK else Color.WHITE
        findViewById<TextView>(R.id.exerciseSectionTitle).setTextColor(color)
        findViewById<TextView>(R.id.settingsSectionTitle).setTextColor(color)
        findViewById<TextView>(R.id.progress_txt).setTextColor(color)
        if (findViewById<TextView>(R.id.progress_txt).text.isEmpty()){
            findViewById<TextView>(R.id.progress_txt).text = localItem?.pickDailyGoal
        }

        findViewById<TextView>(R.id.grammar_hint_txt).text = localItem?.grammar
        findViewById<TextView>(R.id.vocab_hint_txt).text = localItem?.vocabulary
        findViewById<TextView>(R.id.reading_hint_txt).text = localItem?.reading
        findViewById<TextView>(R.id.account_hint_txt).text = localItem?.profile
        findViewById<TextView>(R.id.countrys_hint_txt).text = localItem?.lang_hint
        findViewById<TextView>(R.id.settings_hint_txt).text = localItem?.settings
        findViewById<TextView>(R.id.translate_hint_txt).text = localItem?.translation
        findViewById<TextView>(R.id.blog_hint_txt).text = localItem?.blog

    }
    /**
     * updateDailyTaskCounter must precede localizeUI so a real counter text blocks the placeholder
     * prompt.
     */
    override fun onResume() {
        super.onResume()
        updateDailyTaskCounter()
        localizeUI()
        hideBannerIfneded()
    }

    /**
     * replace, not add, keeps at most one goal fragment in the frame; a non-null task preselects a
     * goal, and the fragment's callback refreshes the counter after a choice.
     */
    fun showDailyGoalDialog(task: String? = null) {
        findViewById<FrameLayout>(R.id.dailyTaskMenuFrame).visibility = View.VISIBLE
        val fragment = DailyGoalFragment()
        fragment.randomGoal = task
        fragment.callback = {
            updateDailyTaskCounter()
        }
        findViewById<FrameLayout>(R.id.dailyTaskMenuFrame).bringToFront()
        supportFragmentManager.beginTransaction().replace(R.id.dailyTaskMenuFrame, fragment,
                "daily_goal_fragment").commit()

    }

    /**
     * Only runs when a task exists for today; the type string picks which tile gets a highlight,
     * and an unknown type leaves all of them hidden.
     */
    fun updateDailyTaskCounter() {
        val todayTask = DailyTask.getTodayTask()
        if (todayTask != null) {
            for (img in highlighters){
                img.visibility = View.INVISIBLE
            }
            when (todayTask.dailyTaskType) {
                DailyTaskType.WORDS.taskTypeStr -> {
                    findViewById<ImageView>(R.id.vocabulary_btn_highlight).visibility = View.VISIBLE

                }
                DailyTaskType.POST.taskTypeStr -> {
                    findViewById<ImageView>(R.id.blogButton_btn_highlight).visibility = View.VISIBLE

                }
                DailyTaskType.READING.taskTypeStr -> {
                    findViewById<ImageView>(R.id.reading_btn_highlight).visibility = View.VISIBLE

                }
            }

            // Progress and goal are parsed to floats for both the label and the bar.
            val current = todayTask.progressInfo.toFloat()
            val max = todayTask.requestedInfo.toFloat()
            val text = if (current < max) {
                "${todayTask.progressInfo}/${todayTask.requestedInfo}"
            }else{
                for (img in highlighters){
                    img.visibility = View.INVISIBLE
                }
                "✓"
            }
            // For example, a task with 3 of 10 done reads "name: 3/10", while a finished one reads
            // "name: ✓" and also hides every highlight.
            findViewById<TextView>(R.id.progress_txt).text =
                    "${todayTask.taskName}: $text"
            // The bar shrinks by right padding. At density 2.0, 3 of 10 gives 380 - 0.3 * 380 =
            // 266 px of padding, and a full goal gives 0.
            val maxPad = 190 * dp
            findViewById<ImageView>(R.id.progressBarImg).setPadding(0, 0, (maxPad - (current / max * maxPad)).toInt(), 0)
        }
    }

    /**
     * Filled once by the layout listener in onCreate.
     */
    private var viewHeight = 0
    private var viewWidth = 0

    /**
     * The FIRST_TIME_KEY extra shows the welcome overlay and returns early, skipping the
     * daily-goal prompt. The empty listeners on the overlay and its background consume taps, so
     * the tiles underneath do not react. The start button disables those clicks, fades the overlay
     * and starts the guide.
     */
    private fun checkIfFirstTime() {
        val intent = this.intent
        val extras = intent.extras
        if (extras != null) {
            if (extras.getBoolean(FIRST_TIME_KEY, false)) {
                findViewById<ConstraintLayout>(R.id.welcome_cl).visibility = View.VISIBLE
                findViewById<TextView>(R.id.start_learging_btn).setOnClickListener {
                    findViewById<ConstraintLayout>(R.id.welcome_cl).isClickable = false
                    findViewById<ImageView>(R.id.popUp_bg_img).isClickable = false
                    findViewById<TextView>(R.id.start_learging_btn).isClickable = false
                    findViewById<ConstraintLayout>(R.id.welcome_cl).animate()
                            .alpha(0f)
                            .setDuration(500)
                    runGuide()

                }
                findViewById<ImageView>(R.id.popUp_bg_img).setOnClickListener {

                }
                findViewById<ConstraintLayout>(R.id.welcome_cl).setOnClickListener {

                }
                return
            }
        }
        // WORDS is listed twice, so a first-day goal is WORDS two times in three and POST one time
        // in three.
        if (DailyTask.getTodayTask() == null) {
            var startingTask = arrayListOf(DailyTaskType.WORDS.taskTypeStr,DailyTaskType.WORDS.taskTypeStr,DailyTaskType.POST.taskTypeStr).random()
            showDailyGoalDialog(startingTask)
        }

    }

    /**
     * Multiplier for x offsets: -1 on right-to-left layouts and 1 otherwise.
     */
    val leftK : Int
        get() {
            return if (resources.getBoolean(R.bool.is_right_to_left)) -1 else 1
        }

    /**
     * Animates translation from oldCoordinate to coordinate in dp, with x mirrored by leftK. For
     * example, at density 2.0 on a left-to-right layout, Point(270, 200) ends at 540 px on X and
     * 400 px on Y. The done callback runs only when the set ends uncancelled and the activity is
     * not destroyed, which ends the cloud loop once the screen is gone.
     */
    fun runTranslation(view: View, coordinate: Point, oldCoordinate: Point, duration: Float, easeMode: Skill = Skill.CubicEaseIn, done: (() -> Unit)? = null) {
        val animationSet = AnimatorSet()
        animationSet.playTogether(Glider.glide(easeMode,duration,ObjectAnimator.ofFloat(
                view, "translationY", dp * oldCoordinate.y, dp * coordinate.y)))
        animationSet.playTogether(Glider.glide(easeMode,duration,ObjectAnimator.ofFloat(
                view, "translationX", dp * oldCoordinate.x * leftK, dp * coordinate.x * leftK)))
        animationSet.duration = duration.toLong()
        animationSet.start()
        animationSet.addListener(object : Animator.AnimatorListener {
            var wasCanceled = false
            override fun onAnimationRepeat(anim: Animator) {
                wasCanceled = false
            }

            override fun onAnimationEnd(anim: Animator) {
                if (!wasCanceled && !isDestroyed) {
                    done?.invoke()
                }
            }

            override fun onAnimationCancel(anim: Animator) {
                wasCanceled = true
            }

            override fun onAnimationStart(anim: Animator) {
                wasCanceled = false
            }
        })

    }



    /**
     * The state lives in the two captured vars. The first call shows row 0, the next tap hides it,
     * and the one after shows row 1. With three rows, the sixth tap finds no row at index 3 and
     * hides the guide background.
     */
    private fun runGuide() {
        var currentListNumber = 0
        var arrayToHide : Array<Pair<LinearLayout,ImageView>>? = null
        // Each tap either hides the shown row of hints or shows the next one
        val nextGuideSlide : () -> Unit = {
            val currentArrayToHide = arrayToHide
            if (currentArrayToHide != null){
                hideEllementsInArr(currentArrayToHide)
                arrayToHide = null
            }
            else{
                var arrayToProcess = guideLists.getOrNull(currentListNumber)
                if (arrayToProcess != null){
                    for (guideEllement in arrayToProcess){
                        // Raising the button's z while its row is shown lifts it above the guide
                        // background, and disabling its click keeps taps going to the background.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            guideEllement.second.translationZ = 4.0F
                        }
                        guideEllement.second.isClickable = false
                        guideEllement.first.alpha = 0f
                        guideEllement.first.visibility = View.VISIBLE
                        guideEllement.first.animate().alpha(1f).setDuration(1000).start()
                    }
                    arrayToHide = arrayToProcess
                    currentListNumber += 1
                } else {
                    findViewById<View>(R.id.guide_bg).visibility = View.GONE
                }
            }

        }
        findViewById<View>(R.id.guide_bg).setOnClickListener {
            nextGuideSlide.invoke()
        }
        findViewById<View>(R.id.guide_bg).visibility = View.VISIBLE
        findViewById<View>(R.id.guide_bg).animate()
                .alpha(1f)
                .setDuration(500)
        nextGuideSlide.invoke()


    }

    /**
     * Undoes runGuide's raise and click block. It then fades each hint out over 100 ms, after
     * which the hint is removed from layout and the button image is set to transparent.
     */
    private fun hideEllementsInArr(rowToHide: Array<Pair<LinearLayout, ImageView>>?) {
        if (rowToHide != null){
            for (guideEllement in rowToHide){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    guideEllement.second.translationZ = 0.0F
                }
                guideEllement.second.isClickable = true
                guideEllement.first.animate().alpha(0f).withEndAction {
                    guideEllement.first.visibility = View.GONE
                    guideEllement.second.setImageResource(android.R.color.transparent)
                    guideEllement.second.invalidate()

                }.setDuration(100)

            }
        }
    }


    private fun initListeners() {
        findViewById<ImageView>(R.id.gramma_btn).setOnClickListener {
            launch(GrammaActivity::class.java)

        }
        findViewById<ImageView>(R.id.game_btn).setOnClickListener {
            launch(GameActivity::class.java)
        }
        findViewById<ImageView>(R.id.reading_btn).setOnClickListener {
            launch(ReadingActivity::class.java)
        }
        findViewById<ImageView>(R.id.translation_btn).setOnClickListener {
            launch(TranslationActivity::class.java)
        }
        findViewById<ImageView>(R.id.bee_btn).setOnClickListener {
            launch(ProfileActivity::class.java)
        }
        findViewById<ImageView>(R.id.vocabulary_btn).setOnClickListener {
            launch(VocabularyActivity::class.java)
        }
        findViewById<ImageView>(R.id.blogButton).setOnClickListener {
            launch(BlogPagerActivity::class.java)
        }

        findViewById<ImageView>(R.id.toefl_btn).setOnClickListener {
            startToefl()
        }
        findViewById<ImageView>(R.id.gre_btn).setOnClickListener {
            startGre()
        }
        // The settings tile also finishes this activity, so this screen is not kept in the back
        // stack.
        findViewById<ImageView>(R.id.settings_btn).setOnClickListener {
            launch(SettingsActivity::class.java)
            finish()
        }
        findViewById<ImageView>(R.id.countries_btn).setOnClickListener {
            val i = Intent(this, LanguageActivity::class.java)
            i.putExtra(PICKED_LANG,true)
            startActivityForResult(i,PICK_LANG_CODE)
        }

        findViewById<View>(R.id.dailyGoalButton).setOnClickListener {
            // Both fields are compared as strings. Progress "2" of "5" opens the dialog, and "5"
            // of "5" or a requested value of "0" shows the completed toast. With no task, both
            // sides are null and equal, and the else branch opens the dialog.
            if (!DailyTask.getTodayTask()?.progressInfo.equals(DailyTask.getTodayTask()?.requestedInfo) && DailyTask.getTodayTask()?.requestedInfo != "0") {
                showDailyGoalDialog()

            } else {
                if (DailyTask.getTodayTask() != null) {
                    Toast.makeText(this, "Daily goal is completed!", Toast.LENGTH_LONG).show()
                }else{
                    showDailyGoalDialog()
                }
            }
        }
    }

    /**
     * Applies only to non-premium users. Inside the time window, a wait splash covers the screen
     * for up to 5000 ms and ads are added only if the restore check reports false. Outside it, ads
     * are added at once, and the restore check still runs but askForRestore answers false
     * immediately.
     */
    private fun checkIfHavePremium() {
        if (!User.myUser!!.havePremium) {
            if (showProgressForPurchases) {
                waitSplash.show()
                Handler().postDelayed({ waitSplash.hide() }, 1000 * 5)
            } else {
                configureAdds()
            }
            checkIfSubscriptionIsRenewed {
                if (showProgressForPurchases) {
                    waitSplash.hide()
                }
                if (showProgressForPurchases && !it) {
                    configureAdds()
                }
            }
        }
    }

    /**
     * A successful billing connection leads to a restore request, and a restored purchase reports
     * true after a 500 ms delay. A failed connection reports false.
     */
    private fun checkIfSubscriptionIsRenewed(done:(Boolean)->Unit) {
        PurchasesService.getInstance().billingClientStartCon({

            askForRestore { didRestore ->
                if (didRestore) {
                    Handler().postDelayed({
                        done(true)
                    }, 500)
                } else {
                    done(false)
                }
            }
        }, {
            done(false)
        })
    }

    /**
     * Restoring is attempted only within the showProgressForPurchases window; outside it the
     * callback gets false straight away.
     */
    fun askForRestore(callback: ((Boolean) -> Unit)) {
        if (showProgressForPurchases) {
            PurchasesService.getInstance().askForRestore(this, callback)
        }else{
            callback(false)
        }
    }

    /**
     * Passes askForRestore as the restore hook and forwards only the purchases map, dropping the
     * callback's second argument.
     */
    fun getValidPurchases(done:((HashMap<String,Any>)->Unit)? = null) {
        PurchasesService.getInstance().getFreshPurchases(this, this::askForRestore) { purchases, _ ->
            done?.invoke(purchases)
        }
    }

    private fun startGre() {
        var resultPairs = arrayListOf<Pair<String,Any>>()
        // Each asset line is expected as word|translation; lines with any other number of fields
        // are skipped, and a file yielding no pairs returns without starting a test.
        AssetsUtills.processAssets(this,"english/gre/GRE.txt" ,{ entry ->
            val splitEntry = entry.split("|")
            if (splitEntry.size == 2){
                val wordWithTranslation = Pair(splitEntry[0],splitEntry[1])
                resultPairs.add(wordWithTranslation)
            }

        })
        if (resultPairs.isEmpty()){
            return
        }
        val resultsWithRandomTranslation = AssetsUtills.getArrWithRandom(resultPairs)
        var prepared : ArrayList<TestElement> = arrayListOf()
        for (el in resultsWithRandomTranslation){
            val word = el.first
            val transation = el.second
            // GRE entries carry empty fake answers; only the word and its translation matter.
            val dummy = ParcelableTriple("", "", "")
            prepared.add(TestElement("GRE",data = word as String,translation = transation as String,fakeData = dummy))
        }
        TestingUtills.fireTesting(this,prepared)

    }

    private fun startToefl() {
        var resultPairs = arrayListOf<Pair<String,Any>>()
        // Each line must have exactly four fields. For example, "a|b|c|d" becomes data "a" with
        // fake answers ("b", "c", "d") and an empty translation.
        AssetsUtills.processAssets(this,"english/toefl/Toefl.txt" ,{ entry ->
            val splitEntry = entry.split("|")
            if (splitEntry.size == 4){
                val wordWithTranslation = Pair(splitEntry[0],Triple(splitEntry[1],splitEntry[2],splitEntry[3]))
                resultPairs.add(wordWithTranslation)
            }

        })
        if (resultPairs.isEmpty()){
            return
        }
        val resultsWithRandomTranslation = AssetsUtills.getArrWithRandom(resultPairs)
        var prepared : ArrayList<TestElement> = arrayListOf()
        for (el in resultsWithRandomTranslation){
            val word = el.first
            val transation = el.second as Triple<*,*,*>
            val dummy = ParcelableTriple(transation.first as String, transation.second as String, transation.third as String)
            prepared.add(TestElement("TOEFL",data = word as String,translation = "",fakeData = dummy))
        }
        TestingUtills.fireTesting(this,prepared)
    }

    /**
     * The checked path is the learned-language folder plus filepath, such as
     * "<languageToLearn>/reading".
     */
    private fun checkAssets(view: View, filepath: String) {
        if (!assetsContains(filepath)){
            view.setOnClickListener {
                AssetsUtills.dataNotFound(this)
            }
        }
    }

    /**
     * A path that lists no entries, or that throws while listing, counts as missing.
     */
    private fun assetsContains(filename : String) : Boolean{
        return try {
            val entries = this@MainActivity.assets.list("${User.myUser!!.languageToLearn}/${filename}")
            entries != null && entries.isNotEmpty()
        } catch (_: Exception) {
            false
        }
    }

}
