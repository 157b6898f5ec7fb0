/*
 * Shows a bottom sheet in which the user picks a daily goal, either a words target of 5, 10 or 15
 * or a posts target of 1, 2 or 3. Tapping a category button fades out the category chooser and
 * fades in that category's target panel. Tapping a target passes the type and number to
 * DailyGoalsService.createDailyGoal, whose synchronous callback runs onCreationResult. The host
 * sets callback, which runs once before dismissal, and may set randomGoal before the view exists
 * to skip the chooser and open a panel directly.
 */
package co.jalrinor.jalrinor.dailyGoals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_daily_goals_picker.view.*

const val DAILY_GOAL_FRAGMENT_TAG = "daily_goal_fragment"

class DailyGoalFragment : BottomSheetDialogFragment() {

    /**
     * Run by onCreationResult, then set to null there, so a later tap on a target or on the root
     * view does not run it a second time.
     */
    var callback: (() -> Unit)? = null
    /**
     * Read only in onViewCreated, so it must be set before the view is created to have any effect.
     */
    var randomGoal: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_daily_goals_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (randomGoal != null) {
            // Only the WORDS type string opens the words panel; any other non-null value opens the
            // posts panel.
            val viewToShow = if (this.randomGoal == DailyTaskType.WORDS.taskTypeStr) {
                requireView().dailyGoalWords
            } else {
                requireView().dailyGoalPosts
            }
            viewToShow.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the chooser's space in the layout, so the panel
            // sits where the chooser was.
            requireView().pick_goal_cl.visibility = View.INVISIBLE
        }
        requireView().title_post_per_day.text = LocalService.instance.localItem.postsPerDay
        requireView().title_words.text = LocalService.instance.localItem.wordsPerDay
        requireView().daily_goal_title.text = LocalService.instance.localItem.pickDailyGoal
        initListeners()
    }
    private fun initListeners() {
        requireView().wordsTask5.setOnClickListener {
            createDailyGoal(5, DailyTaskType.WORDS)
        }
        requireView().wordsTask10.setOnClickListener {
            createDailyGoal(10, DailyTaskType.WORDS)
        }
        requireView().wordsTask15.setOnClickListener {
            createDailyGoal(15, DailyTaskType.WORDS)
        }

        requireView().postTask1.setOnClickListener {
            createDailyGoal(1, DailyTaskType.POST)
        }
        requireView().postTask2.setOnClickListener {
            createDailyGoal(2, DailyTaskType.POST)
        }
        requireView().postTask3.setOnClickListener {
            createDailyGoal(3, DailyTaskType.POST)
        }
        requireView().daily_vocabulary_btn.setOnClickListener { v ->
            showGoalPicker(requireView().dailyGoalWords)

        }
        requireView().daily_blogButton.setOnClickListener { v ->
            showGoalPicker(requireView().dailyGoalPosts)
        }
        // Tapping outside the options also runs the callback and dismisses, even when no goal was
        // created.
        requireView().root_daily_goals_view.setOnClickListener {
            onCreationResult()
        }
    }

    /**
     * The chooser fades to transparent over 200 ms and becomes INVISIBLE only when that fade ends.
     * The target panel is reset to alpha 0 first, so its fade-in always starts from transparent.
     */
    fun showGoalPicker(view: View) {
        requireView().pick_goal_cl.animate().alpha(0f).withEndAction {
            requireView().pick_goal_cl.visibility = View.INVISIBLE
        }.setDuration(200)
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f)
    }

    private fun onCreationResult() {
        callback?.invoke()
        callback = null
        dismiss()
    }

    /**
     * For example, wordsTask10 leads to a call with the WORDS type string, "10" as the target, "0"
     * as the progress and the localised learn-words text. onCreationResult runs right after the
     * task is stored through DailyTask, without waiting for the Firestore write.
     */
    private fun createDailyGoal(targetNumber: Int, taskType: DailyTaskType) {
        val taskName = when (taskType) {
            DailyTaskType.WORDS -> LocalService.instance.localItem.learn_words
            // No button in this sheet creates a READING goal; the branch is there because a when
            // used as an expression must cover every case.
            DailyTaskType.READING -> LocalService.instance.localItem.read_books
            DailyTaskType.POST -> LocalService.instance.localItem.post_on_blog
        }
        DailyGoalsService.createDailyGoal(
            taskType.taskTypeStr,
            targetNumber.toString(),
            "0",
            taskName,
            { onCreationResult() })
    }

}
