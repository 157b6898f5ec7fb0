/*
 * Shows the users in a list as RecyclerView rows, each with an unsubscribe button whose label
 * comes from LocalService. Pressing the button opens a yes/no dialog. Confirming it removes that
 * user from the shared list, calls BlogService.changeSubscription with the user's uid, the
 * adapter's userId and true, and then animates the row away.
 */
package co.jalrinor.jalrinor.blog.profile_screens.post_profile_screens.subscriptions_screen.subscriptions_list

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.service.BlogService
import co.jalrinor.jalrinor.service.LocalisationService.LocalService
import co.jalrinor.jalrinor.structs.User

/**
 * userList is edited in place by the dialog, and getItemCount reads its size.
 */
class SubscriptionsListAdapter(private val userId: String, private val userList: ArrayList<User>) : 
    RecyclerView.Adapter<SubscriptionsListViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionsListViewHolder =
        SubscriptionsListViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_subscription, parent, false)
        )

    override fun getItemCount(): Int = userList.size

    override fun onBindViewHolder(viewHolder: SubscriptionsListViewHolder, position: Int) {
        val user: User = userList[position]
        viewHolder.bind(user)

        viewHolder.itemView.findViewById<TextView>(R.id.unsubscribeButton).text = 
            LocalService.getInstance().localItem.unsubscribe

        // The listener captures the holder rather than position, so the row is looked up only when
        // the dialog is confirmed, after any earlier removals have shifted it.
        viewHolder.itemView.findViewById<TextView>(R.id.unsubscribeButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                val context: Context = viewHolder.itemView.context
                val builder = AlertDialog.Builder(context, R.style.SubscriptionAlertDialogStyle)

                val onClickListener = DialogInterface.OnClickListener { dialog, which ->
                    // A holder with no adapter position any more has no user to remove
                    val pos: Int = viewHolder.adapterPosition
                    if (pos < 0) return@OnClickListener
                    // For example, with five users and pos 2, removeAt leaves four and
                    // getItemCount then returns 4, which is the count notifyItemRemoved expects.
                    val mUser: User = userList.removeAt(pos)
                    BlogService.changeSubscription(mUser.uid, userId, true)
                    notifyItemRemoved(pos)
                }

                builder.setMessage(R.string.unsubscribe_dialog_text)
                    .setPositiveButton(R.string.yes, onClickListener)
                    .setNegativeButton(R.string.no) { dialog, which -> }
                builder.show()
            }
        })
    }

}
