/*
 * Shows the users that a given user subscribes to, as a vertical list with dividers. onViewCreated
 * reads the user id from the arguments that newInstance sets, builds the RecyclerView with an
 * adapter over the shared userList, then starts fetchUsers. fetchUsers loads that user's blog-data
 * document and looks up each subscribed id, appending every user found to userList. Once every
 * lookup has reported back, it sorts the list and refreshes the adapter. Both steps are skipped
 * when the id is null or blank.
 */
package co.jalrinor.jalrinor.blog.profile_screens.post_profile_screens.subscriptions_screen

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.jalrinor.jalrinor.FirebaseService.FirebaseService
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.blog.profile_screens.post_profile_screens.subscriptions_screen.subscriptions_list.SubscriptionsListAdapter
import co.jalrinor.jalrinor.model.UserBlogData
import co.jalrinor.jalrinor.structs.User

/**
 * Bundle key under which newInstance stores the id and onViewCreated reads it back.
 */
const val ARG_USER_ID = "user_id"

class SubscriptionsFragment : Fragment() {

    private var userId: String? = null
    private var subscriptionsListAdapter: SubscriptionsListAdapter? = null
    /**
     * The adapter is given this same list instance, so users appended by fetchUsers appear once
     * notifyDataSetChanged runs.
     */
    private var userList = arrayListOf<User>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscriptions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userId = arguments?.getString(ARG_USER_ID)

        //initializers
        initViews()
        // initViews must run first so that the adapter already exists when the fetch callbacks
        // call notifyDataSetChanged.
        fetchUsers()
    }

    private fun initDecorations() {
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        val dividerDrawable = context?.let { ContextCompat.getDrawable(it, R.drawable.blog_recycler_view_divider) }
        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable)
        }

        // requireView works here because this runs from onViewCreated, after the view has been
        // created.
        requireView().findViewById<RecyclerView>(R.id.subscriptions_list).addItemDecoration(dividerItemDecoration)
    }

    private fun initViews() {
        //decorations
        initDecorations()

        //list
        val list = requireView().findViewById<RecyclerView>(R.id.subscriptions_list)
        list.layoutManager = LinearLayoutManager(list.context, RecyclerView.VERTICAL, false)
        if (!userId.isNullOrBlank()) {
            subscriptionsListAdapter = SubscriptionsListAdapter(userId!!, userList)
            list.adapter = subscriptionsListAdapter
        }
    }

    private fun fetchUsers() {
        Log.d("SUBSCRIPTIONS_LIST", "1")

        if (!userId.isNullOrBlank()) {
            FirebaseService.myFirebaseService.db.collection("blog-data")
                    .document(userId!!)
                    .get()
                    .addOnSuccessListener {
                        Log.d("SUBSCRIPTIONS_LIST", "2")
                        val userData = UserBlogData.parseDoc(it)
                        // All lookup callbacks share this counter, because the lookups report back
                        // separately and only the count shows when the last one has arrived.
                        var i = 0
                        for (item in userData.subscriptions) {
                            User.fetchUserFromDbByID(
                                    item.key,
                                    {
                                        userList.add(it)
                                    }
                            ) {
                                // Sort and refresh once every subscription has been fetched
                                i += 1
                                Log.d("SUBSCRIPTIONS_LIST", "$i/${userData.subscriptions.size}")
                                // With an empty subscriptions map the loop never starts, so this
                                // point is never reached and the list stays empty with no refresh.
                                if (i == userData.subscriptions.size) {
                                    if (userList.size > 1) {
                                        // Sorts in ascending order by each user's value in the
                                        // subscriptions map, using 0 when the uid is absent; for
                                        // example, values a=300 and b=100 put b before a.
                                        userList.sortBy { user ->
                                            userData.subscriptions[user.uid] ?: 0L
                                        }
                                    }
                                    subscriptionsListAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
        }
    }

    companion object {

        fun newInstance(userId: String) =
                SubscriptionsFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_USER_ID, userId)
                    }
                }
    }

}
