/*
 * Fills one row of the subscriptions list with a user's avatar and name. The avatar comes from a
 * Glide request on the storage reference built from the user's uid.
 */
package co.jalrinor.jalrinor.blog.profile_screens.post_profile_screens.subscriptions_screen.subscriptions_list

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.jalrinor.jalrinor.FirestoreService.FirestorageService
import co.jalrinor.jalrinor.FirestoreService.GlideApp
import co.jalrinor.jalrinor.FirestoreService.GlideRequest
import co.jalrinor.jalrinor.R
import co.jalrinor.jalrinor.structs.User

import de.hdodenhof.circleimageview.CircleImageView

class SubscriptionsListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    fun bind(user: User){
        // The same blank square is set as placeholder and error image, so the row shows it while
        // loading and if the image cannot be fetched.
        val request: GlideRequest<Drawable> = GlideApp.with(itemView.context)
            .load(FirestorageService.getUserImageRef(user.uid))
            .error(R.drawable.com_facebook_profile_picture_blank_square)
            .placeholder(R.drawable.com_facebook_profile_picture_blank_square)

        request.into(itemView.findViewById<CircleImageView>(R.id.subscriptionUserAvatar))

        itemView.findViewById<TextView>(R.id.subscriptionUserName).text = user.name

    }

}
